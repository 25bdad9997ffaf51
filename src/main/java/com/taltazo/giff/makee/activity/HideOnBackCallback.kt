package com.taltazo.giff.makee.activity

import android.view.View
import com.taltazo.giff.makee.view.EditorApplyCallback
import d.d.a.p.e_2
import d.d.a.p.n

internal class HideOnBackCallback constructor(
    val activity: GifEditorActivity,
    val view: View,
) : EditorApplyCallback {
    /**
     * HideAnimationListener does the follow-up work for this view once its animation ends.
     */
    override fun onBack() {
        n.h(view, 200, HideAnimationListener(this), true, e_2.BOTTOM_TO_TOP)
    }
}
