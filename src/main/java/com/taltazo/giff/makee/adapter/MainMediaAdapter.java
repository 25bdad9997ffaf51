/*
 * Shows media items as Glide-loaded images from each model's path, with no selection or click
 * handling of its own.
 */
package com.taltazo.giff.makee.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.entity.MediaModel;

import java.util.List;

public class MainMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MainMediaAdapter(List<MediaModel> list) {
        super(R.layout.item_main, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel model) {
        ImageView imageView = helper.getView(R.id.iv_item);
        // Glide loads into the recycled ImageView, so a new load for this path replaces whatever
        // the view last showed.
        Glide.with(getContext()).load(model.getPath()).into(imageView);
    }

}
