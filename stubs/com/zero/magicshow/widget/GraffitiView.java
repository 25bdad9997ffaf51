// Stand-in for the MagicShow library's GraffitiView: finger drawing into a bitmap of the view's size.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GraffitiView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Bitmap paintBit;
    private Canvas canvas;
    private float graffitiWidth = 10f;
    private float eraserWidth = 30f;
    private boolean eraser;
    private boolean drawn;
    private float lastX;
    private float lastY;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(paintBit);
            drawn = false;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (paintBit != null) {
            c.drawBitmap(paintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        paint.setXfermode(eraser ? clear : null);
        paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
        canvas.drawLine(lastX, lastY, x, y, paint);
        drawn |= !eraser;
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setGraffitiWidth(float width) {
        graffitiWidth = width;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    // Whether anything was drawn since the last clear.
    public boolean c() {
        return drawn;
    }

    // Clears the drawing.
    public void d() {
        if (paintBit != null) {
            paintBit.eraseColor(Color.TRANSPARENT);
        }
        drawn = false;
        invalidate();
    }

    public Bitmap getPaintBit() {
        return paintBit;
    }
}
