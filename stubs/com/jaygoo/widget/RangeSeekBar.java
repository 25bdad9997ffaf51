// Stand-in for the RangeSeekBar library: a track with two thumbs that select a range.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min;
    private float max = 100f;
    private float minInterval;
    private SeekBar dragged;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 10 * density;
        paint.setStrokeWidth(3 * density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        rightSeekBar.value = max;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    // Sets the range and the least distance between the thumbs.
    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setProgress(leftSeekBar.value, rightSeekBar.value);
    }

    // Sets both thumbs' values.
    public void setProgress(float left, float right) {
        rightSeekBar.value = Math.max(min + minInterval, Math.min(max, right));
        leftSeekBar.value = Math.max(min, Math.min(rightSeekBar.value - minInterval, left));
        changed(false);
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, fromUser);
        }
    }

    private float xOf(float value) {
        return radius + (max > min ? (value - min) / (max - min) : 0f) * (getWidth() - 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - radius;
        float left = xOf(leftSeekBar.value);
        float right = xOf(rightSeekBar.value);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, radius, paint);
        canvas.drawCircle(right, y, radius, paint);
        paint.setColor(Color.WHITE);
        drawLabel(canvas, leftSeekBar.indicator, left, y - radius * 1.5f);
        drawLabel(canvas, rightSeekBar.indicator, right, y - radius * 1.5f);
    }

    // A thumb's label, centred over it but kept inside the view.
    private void drawLabel(Canvas canvas, String text, float x, float y) {
        float half = paint.measureText(text) / 2;
        canvas.drawText(text, Math.max(half, Math.min(getWidth() - half, x)), y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float left = xOf(leftSeekBar.value);
                float right = xOf(rightSeekBar.value);
                dragged = Math.abs(x - left) < Math.abs(x - right) || (left == right && x < left)
                        ? leftSeekBar : rightSeekBar;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragged == leftSeekBar);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float value = min + (x - radius) / (getWidth() - 2 * radius) * (max - min);
                if (dragged == leftSeekBar) {
                    leftSeekBar.value = Math.max(min, Math.min(rightSeekBar.value - minInterval, value));
                } else {
                    rightSeekBar.value = Math.max(leftSeekBar.value + minInterval, Math.min(max, value));
                }
                changed(true);
                break;
            default:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, dragged == leftSeekBar);
                }
        }
        return true;
    }
}
