// Stand-in for the MagicShow library's CropImageView: an image with a draggable crop window.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zero.magicshow.crop.a.a.a;

public class CropImageView extends ImageView {

    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final float touchRange;
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private float ratio = 1f;
    private a dragged;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRange = 24 * getResources().getDisplayMetrics().density;
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetWindow();
        }
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    // Sets the aspect ratio x:y of the window.
    public void u(int x, int y) {
        ratio = (float) x / y;
        resetWindow();
    }

    // The bitmap's pixels under the crop window.
    public Bitmap getCroppedImage() {
        RectF image = imageRect();
        float scale = bitmap.getWidth() / image.width();
        int left = Math.max(0, Math.round((a.LEFT.g() - image.left) * scale));
        int top = Math.max(0, Math.round((a.TOP.g() - image.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((a.RIGHT.g() - image.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((a.BOTTOM.g() - image.top) * scale));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    // Where the image is drawn in the view.
    private RectF imageRect() {
        if (getDrawable() == null) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    // The window covers the image, or the largest centred part of it at the fixed ratio.
    private void resetWindow() {
        RectF rect = imageRect();
        if (fixedAspectRatio) {
            float w = Math.min(rect.width(), rect.height() * ratio);
            float h = w / ratio;
            rect.inset((rect.width() - w) / 2, (rect.height() - h) / 2);
        }
        a.LEFT.set(rect.left);
        a.TOP.set(rect.top);
        a.RIGHT.set(rect.right);
        a.BOTTOM.set(rect.bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = a.LEFT.g();
        float t = a.TOP.g();
        float r = a.RIGHT.g();
        float b = a.BOTTOM.g();
        canvas.drawRect(0, 0, getWidth(), t, shade);
        canvas.drawRect(0, b, getWidth(), getHeight(), shade);
        canvas.drawRect(0, t, l, b, shade);
        canvas.drawRect(r, t, getWidth(), b, shade);
        canvas.drawRect(l, t, r, b, border);
    }

    // A free window's edges are dragged one by one; otherwise the whole window moves.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                if (!fixedAspectRatio) {
                    for (a edge : a.values()) {
                        float position = edge == a.LEFT || edge == a.RIGHT ? x : y;
                        if (Math.abs(position - edge.g()) < touchRange) {
                            dragged = edge;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                RectF image = imageRect();
                if (dragged == a.LEFT) {
                    a.LEFT.set(clamp(x, image.left, a.RIGHT.g() - touchRange));
                } else if (dragged == a.RIGHT) {
                    a.RIGHT.set(clamp(x, a.LEFT.g() + touchRange, image.right));
                } else if (dragged == a.TOP) {
                    a.TOP.set(clamp(y, image.top, a.BOTTOM.g() - touchRange));
                } else if (dragged == a.BOTTOM) {
                    a.BOTTOM.set(clamp(y, a.TOP.g() + touchRange, image.bottom));
                } else {
                    float dx = clamp(x - lastX, image.left - a.LEFT.g(), image.right - a.RIGHT.g());
                    float dy = clamp(y - lastY, image.top - a.TOP.g(), image.bottom - a.BOTTOM.g());
                    a.LEFT.set(a.LEFT.g() + dx);
                    a.RIGHT.set(a.RIGHT.g() + dx);
                    a.TOP.set(a.TOP.g() + dy);
                    a.BOTTOM.set(a.BOTTOM.g() + dy);
                }
                invalidate();
                break;
            default:
                dragged = null;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
