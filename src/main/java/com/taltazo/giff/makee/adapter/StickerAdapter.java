package com.taltazo.giff.makee.adapter;

import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;

import java.util.List;

public class StickerAdapter extends a<String, BaseViewHolder> {

    public StickerAdapter(List<String> names) {
        super(R.layout.item_sticker, names);
    }

    @Override
    protected void i(BaseViewHolder helper, String name) {
        try {
            int id = p().getResources().getIdentifier(name, "raw", p().getPackageName());
            helper.setImageResource(R.id.iv_item, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
