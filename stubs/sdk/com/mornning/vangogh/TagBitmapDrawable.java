/*
 * Stand-in for the VanGogh image loader (com.mornning.vangogh), written from this project's callers:
 * a bitmap drawable marked in its top-left corner with the colour of its source (memory green, disk
 * blue, network red).
 */
package com.mornning.vangogh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class TagBitmapDrawable extends BitmapDrawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float size;

    public TagBitmapDrawable(Context context, Bitmap bitmap, From from) {
        super(context.getResources(), bitmap);
        size = 16 * context.getResources().getDisplayMetrics().density;
        paint.setColor(from == From.Memory ? Color.GREEN : from == From.Disk ? Color.BLUE : Color.RED);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        Path corner = new Path();
        corner.moveTo(bounds.left, bounds.top);
        corner.lineTo(bounds.left + size, bounds.top);
        corner.lineTo(bounds.left, bounds.top + size);
        corner.close();
        canvas.drawPath(corner, paint);
    }
}
