/*
 * Back handler for an editor tool panel. It slides the panel for 200 ms from bottom to top and
 * leaves the rest of the view changes to HideAnimationListener when the animation ends.
 */
package com.taltazo.giff.makee.activity

import android.view.View
import com.taltazo.giff.makee.view.EditorApplyCallback
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper

internal class HideOnBackCallback constructor(
    val activity: GifEditorActivity,
    val view: View,
) : EditorApplyCallback {
    override fun onBack() {
        QMUIViewHelper.slideIn(view, 200, HideAnimationListener(this), true, QMUIDirection.BOTTOM_TO_TOP)
    }
}
