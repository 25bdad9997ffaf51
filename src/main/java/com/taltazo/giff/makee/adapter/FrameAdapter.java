/*
 * Lists the preset canvas frames as icons, keeping the chosen index at the first frame from the
 * start.
 */
package com.taltazo.giff.makee.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.entity.CanvasFrameModel;
import com.taltazo.giff.makee.util.PresetLists;

public class FrameAdapter extends SingleSelectAdapter<CanvasFrameModel, BaseViewHolder> {

    public FrameAdapter() {
        super(R.layout.item_canvas_frame, PresetLists.getFrameModels());
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, CanvasFrameModel model) {
        // The icon is the same whether or not the row is chosen, so the chosen frame is not drawn
        // any differently here.
        helper.setImageResource(R.id.iv_item, model.getIcon());
    }

}
