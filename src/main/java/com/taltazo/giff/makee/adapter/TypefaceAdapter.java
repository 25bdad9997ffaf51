/*
 * Lists font asset paths as sample text, with the first row in the system default font. Every
 * other row loads its font from assets on a new background thread each time it binds, and hands
 * the font to a TypefaceHandler on the main looper. The handler applies the font only if the
 * view's tag still holds the same path. The chosen row is marked through the TextView's selected
 * state.
 */
package com.taltazo.giff.makee.adapter;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltazo.giff.makee.R;

import java.util.List;

public class TypefaceAdapter extends SingleSelectAdapter<String, BaseViewHolder> {

    public TypefaceAdapter(List<String> typefaces) {
        super(R.layout.item_typeface, typefaces);
    }

    @Override
    protected void convert(BaseViewHolder helper, String type) {
        TextView textView = helper.getView(R.id.tv_item);
        int position = getItemPosition(type);
        // A late font load applies only while the recycled view still shows this row.
        textView.setTag(type);
        // Row 0 is matched by position, not by path, so whatever path comes first in the list
        // always shows the default font.
        if (position == 0) {
            textView.setText("系统字体");
            textView.setTypeface(Typeface.DEFAULT);
        } else {
            textView.setText("示例文字");
            // Starts one thread per bind, so scrolling a row back into view loads its font again.
            new Thread(() -> applyTypeface(type, textView)).start();
        }
        textView.setSelected(position == selectedPosition);
    }

    private void applyTypeface(String type, TextView textView) {
        AssetManager manager = getContext().getAssets();
        Typeface typeface = Typeface.createFromAsset(manager, type);
        TypefaceHandler handler = new TypefaceHandler(this, Looper.getMainLooper(), textView, typeface);
        // The path sent as the message object is what the handler compares with the view's tag.
        handler.obtainMessage(0, type).sendToTarget();
    }

}
