/*
 * Shows one frame path in the preview dialog's image view through Glide. The frame already on
 * screen is used as the placeholder, so the view does not go blank while the next frame loads.
 */
package com.taltazo.giff.makee.activity

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.taltazo.giff.makee.ViewIds

internal class FrameUpdater(
    private val path: String,
    private val player: FramePlayer,
) : Runnable {
    override fun run() {
        Glide.with(player.activity).load(path)
            .placeholder(player.dialog.findViewById<ImageView>(ViewIds.iv_gif).drawable)
            .into(player.dialog.findViewById<ImageView>(ViewIds.iv_gif))
    }
}
