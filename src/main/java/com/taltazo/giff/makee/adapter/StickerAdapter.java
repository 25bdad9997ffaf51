/*
 * Shows stickers whose names match raw resources in the app's package, looking each id up by name
 * when a row is bound.
 */
package com.taltazo.giff.makee.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;

import java.util.List;

public class StickerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StickerAdapter(List<String> names) {
        super(R.layout.item_sticker, names);
    }

    @Override
    protected void convert(BaseViewHolder helper, String name) {
        try {
            // getIdentifier returns 0 when no raw resource has that name; any exception from
            // setting the image is printed and leaves the row as it was.
            int id = getContext().getResources().getIdentifier(name, "raw", getContext().getPackageName());
            helper.setImageResource(R.id.iv_item, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
