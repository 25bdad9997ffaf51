/*
 * Lists the given image filters in a single-choice list starting at the first, drawing each row's
 * icon and name through FilterHelper and showing the marker view only on the chosen row.
 */
package com.taltazo.giff.makee.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;

import com.zero.magicshow.core.filter.utils.FilterHelper;
import com.zero.magicshow.core.filter.utils.FilterModel;

import java.util.List;

public class FilterAdapter extends SingleSelectAdapter<FilterModel, BaseViewHolder> {

    public FilterAdapter(List<FilterModel> models) {
        super(R.layout.item_filter, models);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel model) {
        // The marker is set on every bind, both shown and hidden, so a recycled row never keeps
        // the mark of the row it last showed.
        helper.setVisible(R.id.iv_item, getItemPosition(model) == selectedPosition);
        helper.setImageResource(R.id.qiv2_item, FilterHelper.getIcon(model));
        helper.setText(R.id.tv_item, FilterHelper.getName(model));
    }

}
