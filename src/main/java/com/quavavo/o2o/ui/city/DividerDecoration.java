/*
 * Draws a 1 px line in color 0xFFE5E5E5 under every visible child of a RecyclerView and reserves
 * that pixel through the item offsets. Of the four values given to setPadding, only left and right
 * are kept, and they inset the line.
 */
package com.quavavo.o2o.ui.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line under each row, inset by the left padding.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int paddingLeft;
    private int paddingRight;

    public DividerDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves one pixel under each item so the line drawn in onDraw does not cover the next
        // row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line runs from paddingLeft to the list width minus paddingRight, in the pixel
            // row just below the child.
            c.drawRect(paddingLeft, child.getBottom(), parent.getWidth() - paddingRight, child.getBottom() + 1, paint);
        }
    }
}
