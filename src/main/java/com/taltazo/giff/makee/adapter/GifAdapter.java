package com.taltazo.giff.makee.adapter;

import android.graphics.Color;

import androidx.core.content.a;

import com.bumptech.glide.b_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import d.d.a.p.DensityUtils;

import java.util.List;

public class GifAdapter extends SingleSelectAdapter<String, BaseViewHolder> {

    public GifAdapter(List<String> paths) {
        super(R.layout.item_gif, paths);
        selectedPosition = 0;
    }

    @Override
    protected void i(BaseViewHolder helper, String path) {
        QMUIRadiusImageView2 imageView = helper.getView(R.id.qiv2_item);
        b_2.t(p()).t(path).r0(imageView);
        if (selectedPosition == z(path)) {
            imageView.setBorderWidth(DensityUtils.dp2px(p(), 1));
            imageView.setBorderColor(a.b(p(), R.color.colorPrimary));
            imageView.setColorFilter(Color.parseColor("#80000000"));
            helper.setVisible(R.id.iv_item, true);
        } else {
            imageView.setBorderWidth(0);
            imageView.setColorFilter(0);
            helper.setVisible(R.id.iv_item, false);
        }
    }

}
