package com.selsavex.common.fresco.drawee_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A {@link JiaSimpleDraweeView} for viewing a photo: pinch to zoom (1x to 3x), double tap to zoom
 * in or back, and tap listeners that tell whether the photo itself or the space around it was hit.
 */
public class JiaPhotoDraweeView extends JiaSimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    /** A tap on the photo, at x and y as fractions (0..1) of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** A tap anywhere on the view, at x and y in pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public JiaPhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public JiaPhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF photo = new RectF();
                getHierarchy().getActualImageBounds(photo);
                // The point on the unzoomed photo that the zoomed drawing shows under the finger.
                float x = getWidth() / 2f + (e.getX() - getWidth() / 2f) / scale;
                float y = getHeight() / 2f + (e.getY() - getHeight() / 2f) / scale;
                if (photoTapListener != null && photo.width() > 0 && photo.contains(x, y)) {
                    photoTapListener.onPhotoTap(JiaPhotoDraweeView.this,
                            (x - photo.left) / photo.width(), (y - photo.top) / photo.height());
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(JiaPhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale > 1f ? 1f : MAX_SCALE / 2);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public float getScale() {
        return scale;
    }

    /** Zooms the photo about its centre, kept between 1x and 3x, inside the view's own bounds. */
    public void setScale(float scale) {
        this.scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
