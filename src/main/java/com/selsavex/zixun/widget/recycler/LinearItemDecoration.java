package com.selsavex.zixun.widget.recycler;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows of a linear list: a line of the given colour and thickness after each
 * row (below it in a vertical list, right of it in a horizontal one), optionally indented from the
 * left. Colour and sizes are resource ids.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int orientation;
    private boolean hasFootView;

    public LinearItemDecoration(Resources res, int dividerColorRes, int sizeRes, int orientation) {
        this(res, dividerColorRes, sizeRes, 0, orientation);
    }

    public LinearItemDecoration(Resources res, int dividerColorRes, int sizeRes, int marginLeftRes, int orientation) {
        paint.setColor(res.getColor(dividerColorRes));
        paint.setStyle(Paint.Style.FILL);
        this.size = res.getDimensionPixelSize(sizeRes);
        this.marginLeft = marginLeftRes == 0 ? 0 : res.getDimensionPixelSize(marginLeftRes);
        this.orientation = orientation;
    }

    /** The list ends in a footer row: it gets no divider after it. */
    public void setHasFootView(boolean hasFootView) {
        this.hasFootView = hasFootView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasFootView && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Rows that a subclass gives no offset get no line either.
            Rect own = new Rect();
            getItemOffsets(own, child, parent, state);
            if (own.bottom == 0 && own.right == 0) {
                continue;
            }
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int bottom = offsets.bottom;
                c.drawRect(parent.getPaddingLeft() + marginLeft, bottom - size,
                        parent.getWidth() - parent.getPaddingRight(), bottom, paint);
            } else {
                int right = offsets.right;
                c.drawRect(right - size, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
