/*
 * Lists the preset canvas crop shapes in a single-choice list that starts with the first shape
 * chosen, showing each shape's checked icon when chosen and its plain icon otherwise.
 */
package com.taltazo.giff.makee.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.entity.CanvasCropModel;
import com.taltazo.giff.makee.util.PresetLists;

public class CropAdapter extends SingleSelectAdapter<CanvasCropModel, BaseViewHolder> {

    public CropAdapter() {
        super(R.layout.item_canvas_crop, PresetLists.getCropModels());
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, CanvasCropModel model) {
        // Only the icon changes with the choice, so setSelectedPosition's rebinding of the old and
        // new rows is enough to swap both icons.
        helper.setImageResource(R.id.iv_item, getItemPosition(model) == selectedPosition ? model.getCheckIcon() : model.getIcon());
    }

}
