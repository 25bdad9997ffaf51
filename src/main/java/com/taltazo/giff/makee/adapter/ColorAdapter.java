/*
 * Shows the preset canvas colours as tinted swatches in a single-choice list, and only the chosen
 * swatch shows its marker; the no-argument constructor chooses the first colour.
 */
package com.taltazo.giff.makee.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.util.PresetLists;

public class ColorAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public ColorAdapter() {
        this(0);
    }

    public ColorAdapter(int selected) {
        super(R.layout.item_canvas_bg, PresetLists.getCanvasColors());
        selectedPosition = selected;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer color) {
        ImageView iconView = helper.getView(R.id.iv_item2);
        iconView.setColorFilter(color);
        // getItemPosition finds the colour by equality in the data list, so if the preset list
        // held the same colour twice, both swatches would map to the first one's index.
        helper.setVisible(R.id.iv_item1, getItemPosition(color) == selectedPosition);
    }

}
