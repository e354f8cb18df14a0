/*
 * Draws section headers from a ViewHolderProvider that gives each row a header id. A row starts a
 * section when its id differs from the row before. getItemOffsets reserves a header's height above
 * each section's first row, and onDrawOver paints the headers into that room, pinning the topmost
 * one. Both use headerFor, which rebinds and remeasures a single header holder for every position.
 */
package com.selsavex.zixun;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers of a ViewHolderProvider: room above the first row of each section, the header
 * drawn there, and the current section's header held at the top of the list.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private final ViewHolderProvider provider;
    /**
     * One holder serves every header and is created on first use. Each draw rebinds it, so a
     * header must not rely on state left by an earlier bind.
     */
    private RecyclerView.ViewHolder header;

    public SectionDecoration(ViewHolderProvider provider) {
        this.provider = provider;
    }

    private boolean startsSection(int position) {
        // Header ids 5, 5, 7 make rows 0 and 2 section starts.
        return position == 0 || provider.getHeaderId(position) != provider.getHeaderId(position - 1);
    }

    /** The header bound for the row at position and measured to the list's width. */
    private View headerFor(RecyclerView parent, int position) {
        if (header == null) {
            header = provider.createHeaderViewHolder(parent);
        }
        provider.bindHeaderViewHolder(header, position);
        View view = header.itemView;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // With match_parent the width is the list's width less its horizontal padding. The height
        // is unconstrained, so a wrap_content header takes its natural height.
        view.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(height, 0, view.getLayoutParams().height));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < provider.getItemCount() && startsSection(position)) {
            outRect.top = headerFor(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= provider.getItemCount()) continue;
            // Apart from section starts, only the first visible child gets a header, so a section
            // scrolled partly off the top keeps its header.
            if (i != 0 && !startsSection(position)) continue;
            View view = headerFor(parent, position);
            int top = child.getTop() - view.getHeight();
            if (i == 0) {
                // The section at the top keeps its header in view until the next section's pushes it up.
                top = Math.max(0, top);
                if (i + 1 < count) {
                    View next = parent.getChildAt(i + 1);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && nextPosition < provider.getItemCount() && startsSection(nextPosition)) {
                        // The next section's header is drawn from next.getTop() - height, so the
                        // pinned one is capped a full height above that. With height 40 and the
                        // next top at 70, the cap is -10, and the pinned header's bottom meets the
                        // next header's top at 30.
                        top = Math.min(top, next.getTop() - 2 * view.getHeight());
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
