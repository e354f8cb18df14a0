/*
 * getSize widens the line's metrics so a tall image fits, and draw places the image's middle at
 * the middle of the text.
 */
package com.selsavex.zixun.widget.textview.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in a line of text, centred on the text's height rather than sitting on its baseline. */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // Ascent is negative, so the centre lies above the baseline; with ascent -20 and
            // descent 6 it is -7.
            int textCenter = (textFm.descent + textFm.ascent) / 2;
            int half = drawable.getBounds().height() / 2;
            // With a 40 px image, half is 20, so ascent becomes min(-20, -27) = -27 and descent
            // becomes max(6, 13) = 13.
            fm.ascent = Math.min(textFm.ascent, textCenter - half);
            fm.descent = Math.max(textFm.descent, textCenter + half);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The drawable's bounds give the span's width.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline; with y 100, centre -7 and half 20, the image's top is at 73, so its
        // middle falls at 93.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
