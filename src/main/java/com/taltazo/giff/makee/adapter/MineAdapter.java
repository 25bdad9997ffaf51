package com.taltazo.giff.makee.adapter;

import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;

import java.util.List;

public class MineAdapter extends a<Integer, BaseViewHolder> {

    public MineAdapter(List<Integer> list) {
        super(R.layout.item_mine, list);
    }

    @Override
    protected void i(BaseViewHolder helper, Integer icon) {
        helper.setImageResource(R.id.iv_item, icon);
    }

}
