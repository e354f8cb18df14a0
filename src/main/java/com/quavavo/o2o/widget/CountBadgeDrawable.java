/*
 * Wraps an icon loaded through AppCompatResources and, when the count is positive, draws a red
 * circle with the white count over the icon's top-right corner. Size, bounds, alpha and color
 * filter are passed to the icon, so only the badge is drawn here. setCount stores the new count
 * and asks for a redraw.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

/**
 * An icon with a red count badge at its top right; a count of 0 shows the icon alone.
 */
public class CountBadgeDrawable extends Drawable {
    private final Drawable icon;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public CountBadgeDrawable(Context context, int count, int iconRes) {
        icon = AppCompatResources.getDrawable(context, iconRes);
        this.count = count;
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        icon.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        icon.draw(canvas);
        if (count <= 0) {
            return;
        }
        Rect b = getBounds();
        // The badge radius is a quarter of the shorter side, and the circle touches the top and
        // right edges. For 48×40 bounds the radius is 10, so the centre sits 10 in from the right
        // and 10 down from the top.
        float radius = Math.min(b.width(), b.height()) / 4f;
        float cx = b.right - radius;
        float cy = b.top + radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        // The text size scales with the badge at 1.4 times the radius, for example 14 for a radius
        // of 10.
        textPaint.setTextSize(radius * 1.4f);
        // Counts above 99 are capped and shown as "99+".
        String text = count > 99 ? "99+" : String.valueOf(count);
        // Subtracting half of descent plus ascent shifts the baseline so the text's vertical
        // centre lands on cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the icon's own opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
