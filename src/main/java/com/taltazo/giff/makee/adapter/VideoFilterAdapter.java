/*
 * Lists the built-in video filter models in a single-choice list starting at the first, showing
 * each model's icon and name and a marker only on the chosen row.
 */
package com.taltazo.giff.makee.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.entity.VideoFilterModel;

public class VideoFilterAdapter extends SingleSelectAdapter<VideoFilterModel, BaseViewHolder> {

    public VideoFilterAdapter() {
        super(R.layout.item_filter, VideoFilterModel.getModels());
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoFilterModel model) {
        // Sets the marker on every bind, both shown and hidden, so rebinding the old and new rows
        // on a selection change moves the mark.
        helper.setVisible(R.id.iv_item, getItemPosition(model) == selectedPosition);
        helper.setImageResource(R.id.qiv2_item, model.getIcon());
        helper.setText(R.id.tv_item, model.getName());
    }

}
