package com.taltazo.giff.makee.adapter;

import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.entity.MediaModel;

import java.util.List;

public class MainMediaAdapter extends a<MediaModel, BaseViewHolder> {

    public MainMediaAdapter(List<MediaModel> list) {
        super(R.layout.item_main, list);
    }

    @Override
    protected void i(BaseViewHolder helper, MediaModel model) {
        ImageView imageView = helper.getView(R.id.iv_item);
        b_2.t(p()).t(model.getPath()).r0(imageView);
    }

}
