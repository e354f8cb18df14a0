/*
 * An ImageView whose four corners are cut into transparent quarter-ellipses. Each draw renders the
 * normal image into an offscreen bitmap. Each corner is then drawn over that bitmap with a DST_OUT
 * paint, which clears the pixels it covers. The result is copied onto the real canvas. The corner
 * radii come from layout attributes, falling back to 36dp.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavavo.o2o.R;

public class RoundAngleImageView extends ImageView {

    private Paint paint;
    private Paint bitmapPaint;

    /**
     * Pixel radii of the corner ellipse, horizontal and vertical; readAttributes replaces these
     * defaults with the density-scaled 36dp value.
     */
    private int radiusX = 36;
    private int radiusY = 36;

    public RoundAngleImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        radiusX = dpToPx(context);
        radiusY = dpToPx(context);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RoundAngleImageView);
            // Styleable index 1 supplies the horizontal radius and index 0 the vertical one;
            // either one falls back to the 36dp default when absent.
            radiusX = typedArray.getDimensionPixelSize(1, radiusX);
            radiusY = typedArray.getDimensionPixelSize(0, radiusY);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT erases the destination wherever this paint draws, so its colour does not matter,
        // and anti-aliasing softens the curved edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvasOriginal) {
        // Bitmap.createBitmap rejects a zero size, so an unmeasured view gets a 1x1 bitmap; a new
        // bitmap is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 1, getHeight() > 0 ? getHeight() : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        super.draw(canvas);
        Path path1 = new Path();
        // Each path runs from one end of the arc to the corner point, along to the other end, then
        // around the quarter arc back again, enclosing only the area outside the rounded edge;
        // here the arc sweeps from top (-90°) to left (180°).
        path1.moveTo(0, radiusY);
        path1.lineTo(0, 0);
        path1.lineTo(radiusX, 0);
        path1.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path1.close();
        canvas.drawPath(path1, paint);

        Path path2 = new Path();
        path2.moveTo(getWidth(), radiusY);
        path2.lineTo(getWidth(), 0);
        path2.lineTo(getWidth() - radiusX, 0);
        path2.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2 + 0), -90, 90);
        path2.close();
        canvas.drawPath(path2, paint);

        Path path3 = new Path();
        path3.moveTo(0, getHeight() - radiusY);
        path3.lineTo(0, getHeight());
        path3.lineTo(radiusX, getHeight());
        path3.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2 + 0, getHeight()), 90, 90);
        path3.close();
        canvas.drawPath(path3, paint);

        Path path4 = new Path();
        path4.moveTo(getWidth() - radiusX, getHeight());
        path4.lineTo(getWidth(), getHeight());
        path4.lineTo(getWidth(), getHeight() - radiusY);
        path4.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
        path4.close();
        canvas.drawPath(path4, paint);

        // bitmapPaint has no xfermode, so the masked bitmap is composited normally over whatever
        // is already on the canvas.
        canvasOriginal.drawBitmap(bitmap, 0, 0, bitmapPaint);

        bitmap.recycle();
    }

    private static int dpToPx(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 36dp to pixels, rounded: at density 2 this gives 72.5, truncated to 72.
        return (int) (36.0f * density + 0.5f);
    }
}
