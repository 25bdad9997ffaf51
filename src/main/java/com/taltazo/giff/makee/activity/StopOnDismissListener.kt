package com.taltazo.giff.makee.activity

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/**
 * Sets the flag shared with FramePlayer, which stops before its next frame.
 */
internal class StopOnDismissListener(
    private val stopped: Ref.BooleanRef,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        stopped.element = true
    }
}
