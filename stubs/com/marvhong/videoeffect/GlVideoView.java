// Stand-in for the video effects library's GlVideoView, a GL renderer of filtered video. This plain
// stand-in renders nothing: it hands out a texture for the player and stores the chosen filter.
package com.marvhong.videoeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

import com.marvhong.videoeffect.helper.MagicFilterType;

public class GlVideoView extends View {

    private MagicFilterType filter = MagicFilterType.NONE;

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Hands a new texture to the callback once the view runs its posted work.
    public void init(IVideoSurface callback) {
        post(() -> callback.onCreated(new SurfaceTexture(0)));
    }

    public void setFilter(MagicFilterType filter) {
        this.filter = filter;
    }
}
