/*
 * Draws a filled triangle across its bounds with one paint, pointing down in grey and up in orange
 * while the selected state is on. Being stateful, it hears its host view's state changes;
 * onStateChange flips the direction and colour and redraws only when the selected flag differs
 * from the current one.
 */
package com.selsavex.zixun.widget.filter;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The small triangle beside a filter tab's name: it points down, and up while its tab is open
 * (state selected).
 */
public class FilterCellDrawable extends Drawable {

    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Whether state_selected was in the last state set; starts false, so the triangle first points
     * down.
     */
    private boolean open;

    public FilterCellDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(0xFF999999);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean selected = false;
        // A state set lists only the states that are on, so an absent id means off and an empty
        // set closes the triangle.
        for (int s : state) {
            if (s == android.R.attr.state_selected) selected = true;
        }
        // Returning false when nothing changed tells the host no redraw is needed.
        if (selected == open) return false;
        open = selected;
        paint.setColor(open ? 0xFFFF6600 : 0xFF999999);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path path = new Path();
        if (open) {
            path.moveTo(b.left, b.bottom);
            path.lineTo(b.right, b.bottom);
            // Apex at top centre: with bounds 10 wide and 6 high from the origin, the corners are
            // (0,6), (10,6) and (5,0).
            path.lineTo(b.exactCenterX(), b.top);
        } else {
            path.moveTo(b.left, b.top);
            path.lineTo(b.right, b.top);
            path.lineTo(b.exactCenterX(), b.bottom);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
