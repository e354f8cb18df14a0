/*
 * Both passes walk the children in the same order with the same wrapping rule, so a child lands on
 * the same line number in each, as long as the measured and laid-out widths agree. onMeasure
 * stores the total line count but adds only the heights of lines up to maxShowLines. onLayout
 * places those lines and gives every child on a later line an empty frame. GONE children are
 * skipped in both passes, and the layout-params overrides make children carry the
 * MarginLayoutParams that both passes cast to.
 */
package com.selsavex.zixun.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when one does not fit. With a maximum
 * of lines (-1: no maximum) the children past it are not shown; getLineCounts tells how many lines
 * all the children take.
 */
public class FlowLayout extends ViewGroup {
    /**
     * A negative value means no limit. Zero hides every line, since both passes count a line as
     * shown only while its number is at most this value.
     */
    private int maxShowLines = -1;
    /**
     * Set by each onMeasure to the number of lines that the non-GONE children need, hidden lines
     * included; zero when there are none.
     */
    private int lineCounts;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
        // The limit changes both the measured height and which children get placed, so a full
        // measure and layout pass is requested.
        requestLayout();
    }

    public int getLineCounts() {
        return lineCounts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the available width is Integer.MAX_VALUE, so every child stays on
        // the first line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int shownHeight = 0;
        int widest = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No used space is passed, so each child is measured against the full width rather
            // than the room left on its line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child starts a new line when it is the first one or would overflow. For example,
            // with 300 available, a line already holding 250 and a child 80 wide, 330 > 300, so it
            // wraps. A child wider than the available width still gets a line of its own.
            if (lines == 0 || lineWidth + childWidth > available) {
                // At this point lines is still the number of the line just finished, so that
                // line's height counts only if it is within the limit.
                if (lines > 0 && (maxShowLines < 0 || lines <= maxShowLines)) {
                    shownHeight += lineHeight;
                }
                lines++;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            widest = Math.max(widest, lineWidth);
        }
        // The loop closes a line only when a new one starts, so the last line's height is added
        // here under the same limit.
        if (lines > 0 && (maxShowLines < 0 || lines <= maxShowLines)) {
            shownHeight += lineHeight;
        }
        lineCounts = lines;
        // EXACTLY uses the given size; otherwise the widest line plus horizontal padding, capped
        // by the size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(shownHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as onMeasure, with x measured from the left padding.
            if (line == 0 || x - getPaddingLeft() + childWidth > available) {
                if (line > 0) {
                    y += lineHeight;
                }
                line++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // Children past the limit get a zero-size frame at the origin, so they cover no area.
            if (maxShowLines >= 0 && line > maxShowLines) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The child's own box sits inside its margins; x then advances by its width including
            // margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * When a child is added, params failing this check are converted by
     * generateLayoutParams(LayoutParams), which keeps the MarginLayoutParams casts in onMeasure
     * and onLayout valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
