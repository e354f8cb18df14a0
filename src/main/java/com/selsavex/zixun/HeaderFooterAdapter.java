/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them. Positions fall into three ranges set by the header count and the inner adapter's
 * count, and each range maps to its own view type and position offset. Header and footer view
 * types are the SparseArray keys, so onCreateViewHolder tells them apart from inner types by
 * lookup.
 */
package com.selsavex.zixun;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private RecyclerView.Adapter innerAdapter;
    private SparseArray<View> headers = new SparseArray<>();
    private SparseArray<View> footers = new SparseArray<>();

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getInnerCount();
    }

    public void addHeader(View view) {
        // Keys start at 100000 and grow with the count, so the first header gets type 100000 and
        // the second 100001; an inner view type in that range would be taken for a header.
        headers.put(headers.size() + 100000, view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        if (headers.get(i) != null) {
            return BaseViewHolder.create(group.getContext(), headers.get(i));
        } else if (footers.get(i) != null) {
            return BaseViewHolder.create(group.getContext(), footers.get(i));
        }
        return innerAdapter.onCreateViewHolder(group, i);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headers.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Subtracting both counts turns the adapter position into a footer index; with 2
            // headers and 5 inner items, position 7 gives footer index 0.
            return footers.keyAt(position - getHeaderCount() - getInnerCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getInnerCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(viewHolder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerCount();
    }

}
