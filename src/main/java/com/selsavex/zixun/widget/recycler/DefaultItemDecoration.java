package com.selsavex.zixun.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line below each row of a vertical list (colours and height in pixels): the gap spans
 * the list's width in the background colour, the line runs between the list's paddings.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint backgroundPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final int dividerHeight;

    public DefaultItemDecoration(int backgroundColor, int dividerColor, int dividerHeight) {
        backgroundPaint.setColor(backgroundColor);
        dividerPaint.setColor(dividerColor);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect bounds = new Rect();
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int bottom = bounds.bottom;
            c.drawRect(0, bottom - dividerHeight, parent.getWidth(), bottom, backgroundPaint);
            c.drawRect(parent.getPaddingLeft(), bottom - dividerHeight,
                    parent.getWidth() - parent.getPaddingRight(), bottom, dividerPaint);
        }
    }
}
