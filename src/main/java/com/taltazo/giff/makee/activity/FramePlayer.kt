/*
 * Plays the editor's frames as an animation in a preview dialog. For each frame path it posts a
 * FrameUpdater to the UI thread and then waits, until the shared flag set by StopOnDismissListener
 * turns true.
 */
package com.taltazo.giff.makee.activity

import android.app.Dialog
import android.widget.SeekBar
import com.taltazo.giff.makee.ViewIds
import kotlin.jvm.internal.Ref

internal class FramePlayer constructor(
    val activity: GifEditorActivity,
    private val stopped: Ref.BooleanRef,
    val dialog: Dialog,
) : Runnable {
    override fun run() {
        // Loops over all frames until the preview dialog is dismissed
        while (!stopped.element) {
            for (path in activity.gifAdapter.data) {
                if (stopped.element) {
                    break
                }
                activity.runOnUiThread(FrameUpdater(path, this))
                // The wait is the seek bar's progress plus 50 ms, so progress 0 gives 50 ms per
                // frame and progress 150 gives 200 ms.
                Thread.sleep((activity.findViewById<SeekBar>(ViewIds.sb_editor).progress + 50).toLong())
            }
        }
    }
}
