/*
 * Shows GIF paths as Glide-loaded thumbnails in a single-choice strip starting at the first; the
 * chosen thumbnail gets a 1dp primary-colour border, a half-dark overlay and a visible marker
 * view.
 */
package com.taltazo.giff.makee.adapter;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class GifAdapter extends SingleSelectAdapter<String, BaseViewHolder> {

    public GifAdapter(List<String> paths) {
        super(R.layout.item_gif, paths);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String path) {
        QMUIRadiusImageView2 imageView = helper.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(path).into(imageView);
        // The chosen and unchosen branches set the same three things, border, overlay and marker,
        // so a recycled view carries nothing over from the row it last showed.
        if (selectedPosition == getItemPosition(path)) {
            imageView.setBorderWidth(QMUIDisplayHelper.dp2px(getContext(), 1));
            imageView.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            imageView.setColorFilter(Color.parseColor("#80000000"));
            helper.setVisible(R.id.iv_item, true);
        } else {
            imageView.setBorderWidth(0);
            // Passing 0 clears the overlay that the chosen branch set.
            imageView.setColorFilter(0);
            helper.setVisible(R.id.iv_item, false);
        }
    }

}
