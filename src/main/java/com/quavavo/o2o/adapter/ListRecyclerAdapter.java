/*
 * Base RecyclerView adapter that owns its item list, which callers fill through appendItems,
 * replaceItems or clearItems. Each of these ends with notifyDataSetChanged, so the whole list
 * redraws. Its ViewHolder caches child views by id. It also holds an item and a position that
 * change only through its setters, for subclasses to fill in while binding.
 */
package com.quavavo.o2o.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ListRecyclerAdapter<E>
        extends RecyclerView.Adapter<ListRecyclerAdapter.ViewHolder<E>> {

    protected Context context;

    protected List<E> items = new ArrayList<>();

    public ListRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void appendItems(List<E> data) {

        // Null or empty input adds nothing, but the list is still refreshed.
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }

        notifyDataSetChanged();
    }

    public final void clearItems() {
        items.clear();

        notifyDataSetChanged();
    }

    public final void replaceItems(List<E> data) {
        // Clears first, so null or empty input leaves the adapter empty.
        items.clear();

        if (data != null && data.size() > 0) {
            items.addAll(data);
        }

        notifyDataSetChanged();
    }

    public static final class ViewHolder<E> extends RecyclerView.ViewHolder {

        private View itemView;

        private int position;

        private E item;

        private SparseArray<View> views;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            views = new SparseArray<>();
        }

        /**
         * Each id is searched once per holder and then served from the cache; the cast is
         * unchecked.
         */
        public final <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }

            return (T) view;
        }

        public final <T extends View> T getItemView() {
            return (T) itemView;
        }

        public final E getItem() {
            return item;
        }

        public final void setItem(E item) {
            this.item = item;
        }

        public final int getItemPosition() {
            return position;
        }

        public final void setItemPosition(int position) {
            this.position = position;
        }
    }

}
