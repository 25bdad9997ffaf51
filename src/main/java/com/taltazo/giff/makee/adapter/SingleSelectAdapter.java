/*
 * Base for lists with one chosen row. It holds the chosen index, which subclasses set in their
 * constructors and compare in convert to draw the highlight. setSelectedPosition rebinds only the
 * old and new rows, and replaceSelectedItem puts a new item at the chosen index.
 */
package com.taltazo.giff.makee.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void replaceSelectedItem(T item) {
        setData(selectedPosition, item);
    }

    /**
     * Returns false and rebinds nothing when the row is already chosen, so callers can tell a
     * repeat tap apart; the index is not range-checked. For example, going from 2 to 5 rebinds
     * rows 2 and 5 and returns true.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }
        int origin = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(origin);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
