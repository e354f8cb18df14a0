/*
 * Adds load-more paging on top of the footer adapter. Binding a row near the end posts a request
 * to the listener, and subclasses supply the content types, holders and binding. The footer type
 * is reported once the position passes the headers and list items.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持加载更多的Adapter
 * <p>
 * 支持添加header(通过 {@link #getHeaderCount()}
 */
public abstract class LoadMoreAdapter<T> extends BaseFooterAdapter<T> implements Runnable {

    /**
     * How many rows before the end binding starts a load: with 20 rows, binding position 16
     * triggers since 16 + 4 >= 20, while position 15 does not.
     */
    private int prefetchDistance = 4;

    private LoadMoreListener listener;

    /**
     * Held between attach and detach so that binding can reach the RecyclerView; null while
     * detached.
     */
    private RecyclerView recyclerView;

    public LoadMoreAdapter(Context context, LoadMoreListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindContentViewHolder(holder, position);

        if (!footerShown && position + prefetchDistance >= getItemCount() && listener.canLoadMore()) {
            final RecyclerView recycler = recyclerView;
            if (null != recycler && recycler.removeCallbacks(this)) {
                // The adapter's own run(), which calls onLoadMore, is posted through the item view
                // instead of being called during the bind.
                holder.itemView.post(this);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // the footer follows the headers and the list items
        if (position >= (mList.size() + getHeaderCount()) && footerShown) {
            // This is the type for which BaseFooterAdapter inflates the progress layout.
            return 15001;
        }

        return getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // The footer adapter returns a holder only for the footer type, so a null here means a
        // content row.
        if (viewHolder == null) {
            return createContentViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void run() {
        listener.onLoadMore();
    }

    public abstract int getItemType(int position);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * Headers are counted before list items when deciding where the footer type starts.
     */
    public int getHeaderCount() {
        return 0;
    }

    public static interface LoadMoreListener {

        void onLoadMore();

        boolean canLoadMore();

    }

}
