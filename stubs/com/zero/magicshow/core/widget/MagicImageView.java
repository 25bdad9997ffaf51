// Stand-in for the MagicShow library's MagicImageView, which renders its image through GPU filters.
// This is a plain stand-in for that renderer: an ImageView that shows and hands back the bitmap it
// was given; filters and adjust values are taken and not rendered.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends ImageView {

    private Bitmap bitmap;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setFilter(MagicFilterType filter) {
    }

    // Adjusts the given filter's strength.
    public void h(float value, MagicFilterType filter) {
    }

    // Applies the filter to the image: with no renderer there is nothing to apply.
    public void i() {
    }

    // Resets the filter.
    public void k() {
    }

    // Called after a new image is set: with no renderer there is nothing to refresh.
    public void g() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getOriginBitmap() {
        return bitmap;
    }

    // The renderer's surface ordering: an ImageView has none.
    public void setZOrderOnTop(boolean onTop) {
    }
}
