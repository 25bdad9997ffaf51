/*
 * Main-looper handler that holds one loaded typeface for one TextView and applies it when its
 * message arrives, but only if the message's object equals the view's current tag; a recycled view
 * now showing another font path keeps its font.
 */
package com.taltazo.giff.makee.adapter;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

class TypefaceHandler extends Handler {

    final TextView textView;

    final Typeface typeface;

    TypefaceHandler(TypefaceAdapter adapter, Looper looper, TextView textView, Typeface typeface) {
        super(looper);
        this.textView = textView;
        this.typeface = typeface;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj is the font path that TypefaceAdapter sends, and it is compared with the tag set
        // in that adapter's convert.
        if (msg.obj.equals(textView.getTag())) {
            textView.setTypeface(typeface);
        }
    }
}
