/*
 * Shows media in a picker where taps toggle items in and out of an ordered selection, up to a set
 * maximum. The adapter registers itself as its own item-click listener, and each toggle rebinds
 * only the tapped cell so its radio button follows the selection. getSelectedItems returns the
 * live list rather than a snapshot. Flag 1 items show a fixed audio icon instead of a loaded
 * thumbnail, and any nonzero flag shows the duration text.
 */
package com.taltazo.giff.makee.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    private final int maxSelectable;

    /**
     * Kept in tap order; contains and remove match by MediaModel equality.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();

    public MediaPickerAdapter(List<MediaModel> list, int max) {
        super(R.layout.item_picker_media, list);
        setOnItemClickListener(this);
        maxSelectable = max;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel model) {
        QMUIRadiusImageView2 imageView = helper.getView(R.id.qiv2_item);
        // Scale type and visibility are set in every branch because holders are recycled across
        // items with different flags.
        if (model.getFlag() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_audio);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(model.getPath()).into(imageView);
        }

        RadioButton radioButton = helper.getView(R.id.rb_item);
        radioButton.clearFocus();
        // The check state comes only from selectedItems, so a click changes it only through
        // onItemClick and the notifyItemChanged that follows.
        radioButton.setChecked(selectedItems.contains(model));

        TextView textView = helper.getView(R.id.tv_item);
        if (model.getFlag() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(model.getDuration());
        }
    }

    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        // Deselecting always works, even at the limit.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            // When the selection is full, tapping an unselected item shows a dialog with the limit
            // and a word chosen by the item's flag (0, 1 or any other), and the selection stays as
            // it was. For example, with a maximum of 9 and 9 selected, the tenth tap is refused;
            // with a maximum of 0, every tap is refused.
            if (selectedItems.size() >= maxSelectable) {
                String tip;
                if (item.getFlag() == 0) {
                    tip = "张图片";
                } else if (item.getFlag() == 1) {
                    tip = "个音频";
                } else {
                    tip = "个视频";
                }
                com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(getContext());
                builder.setMessage("最多" + maxSelectable + tip + "！");
                builder.addAction("确定", (dialog, index) -> dialog.dismiss());
                builder.show();
                return;
            }
            selectedItems.add(item);
        }
        notifyItemChanged(position);
    }

}
