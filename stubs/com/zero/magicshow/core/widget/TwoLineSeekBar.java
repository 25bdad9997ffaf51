// Stand-in for the MagicShow library's TwoLineSeekBar: a slider whose span from its default value is highlighted.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {

    public interface a {
        // The value changed.
        void a(float value, float max);

        // Tracking stopped.
        void b(float value, float max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min;
    private float max = 100f;
    private float defaultValue;
    private float step = 1f;
    private float value;
    private a listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    // Resets the bar to 0..100 at 0.
    public void w() {
        x(0, 100, 0, 1f);
    }

    public void x(int min, int max, int defaultValue, float step) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.step = step;
        setValue(defaultValue);
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnSeekChangeListener(a listener) {
        this.listener = listener;
    }

    private float xOf(float v) {
        return radius + (v - min) / (max - min) * (getWidth() - 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(xOf(defaultValue), y, xOf(value), y, paint);
        canvas.drawCircle(xOf(value), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float v = min + (event.getX() - radius) / (getWidth() - 2 * radius) * (max - min);
        setValue(Math.round(v / step) * step);
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                listener.b(value, max);
            } else {
                listener.a(value, max);
            }
        }
        return true;
    }
}
