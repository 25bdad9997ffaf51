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

import com.zero.magicshow.crop.cropwindow.edge.Edge;

public class CropImageView extends ImageView {

    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final float touchRange;
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private float ratio = 1f;
    private Edge dragged;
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
    public void setAspectRatio(int x, int y) {
        ratio = (float) x / y;
        resetWindow();
    }

    // The bitmap's pixels under the crop window.
    public Bitmap getCroppedImage() {
        RectF image = imageRect();
        float scale = bitmap.getWidth() / image.width();
        int left = Math.max(0, Math.round((Edge.LEFT.getCoordinate() - image.left) * scale));
        int top = Math.max(0, Math.round((Edge.TOP.getCoordinate() - image.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((Edge.RIGHT.getCoordinate() - image.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((Edge.BOTTOM.getCoordinate() - image.top) * scale));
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
        Edge.LEFT.setCoordinate(rect.left);
        Edge.TOP.setCoordinate(rect.top);
        Edge.RIGHT.setCoordinate(rect.right);
        Edge.BOTTOM.setCoordinate(rect.bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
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
                    for (Edge edge : Edge.values()) {
                        float position = edge == Edge.LEFT || edge == Edge.RIGHT ? x : y;
                        if (Math.abs(position - edge.getCoordinate()) < touchRange) {
                            dragged = edge;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                RectF image = imageRect();
                if (dragged == Edge.LEFT) {
                    Edge.LEFT.setCoordinate(clamp(x, image.left, Edge.RIGHT.getCoordinate() - touchRange));
                } else if (dragged == Edge.RIGHT) {
                    Edge.RIGHT.setCoordinate(clamp(x, Edge.LEFT.getCoordinate() + touchRange, image.right));
                } else if (dragged == Edge.TOP) {
                    Edge.TOP.setCoordinate(clamp(y, image.top, Edge.BOTTOM.getCoordinate() - touchRange));
                } else if (dragged == Edge.BOTTOM) {
                    Edge.BOTTOM.setCoordinate(clamp(y, Edge.TOP.getCoordinate() + touchRange, image.bottom));
                } else {
                    float dx = clamp(x - lastX, image.left - Edge.LEFT.getCoordinate(), image.right - Edge.RIGHT.getCoordinate());
                    float dy = clamp(y - lastY, image.top - Edge.TOP.getCoordinate(), image.bottom - Edge.BOTTOM.getCoordinate());
                    Edge.LEFT.setCoordinate(Edge.LEFT.getCoordinate() + dx);
                    Edge.RIGHT.setCoordinate(Edge.RIGHT.getCoordinate() + dx);
                    Edge.TOP.setCoordinate(Edge.TOP.getCoordinate() + dy);
                    Edge.BOTTOM.setCoordinate(Edge.BOTTOM.getCoordinate() + dy);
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
