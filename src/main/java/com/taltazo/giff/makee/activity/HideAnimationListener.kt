/*
 * Finishes hiding an editor tool panel once its slide animation ends. It hides the editor area and
 * the export button. Then it enables what the closed panel needs: the graffiti panel reveals the
 * drawing view, and the adjust panel switches the image view to the adjust filter.
 */
package com.taltazo.giff.makee.activity

import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import com.taltazo.giff.makee.ViewIds
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.widget.GraffitiView
import com.zero.magicshow.core.filter.utils.MagicFilterType

internal class HideAnimationListener(
    private val owner: HideOnBackCallback,
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        owner.activity.findViewById<ConstraintLayout>(ViewIds.cl_editor).visibility = View.INVISIBLE
        owner.activity.exportBtn.visibility = View.INVISIBLE
        // Matches the panel held by the owning callback against each panel looked up in the
        // activity. Any other panel gets only the hiding done above.
        when (owner.view) {
            owner.activity.findViewById<ConstraintLayout>(ViewIds.cl_graffiti) -> {
                owner.activity.findViewById<GraffitiView>(ViewIds.graffiti_view).visibility = View.VISIBLE
            }
            owner.activity.findViewById<ConstraintLayout>(ViewIds.cl_adjust) -> {
                owner.activity.findViewById<MagicImageView>(ViewIds.magic_image_view).setFilter(MagicFilterType.IMAGE_ADJUST)
            }
        }
    }

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
