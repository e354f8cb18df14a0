/*
 * Base for ListView adapters that keep their own copy of the item list. getView inflates the
 * subclass layout once per recycled row and stores a ViewHolder in the row's tag. It hands both to
 * the subclass bindView, and the view that bindView returns is what the list shows. setItems swaps
 * the contents in place and refreshes the list.
 */
package com.quavavo.o2o.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // Copies the given list, so later changes by the caller do not reach the adapter; null
        // gives an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
    }

    public abstract int getLayoutId();

    public abstract View bindView(int position, View convertView, ViewHolder viewHolder);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, getLayoutId(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the ViewHolder that was stored when it was inflated above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return bindView(position, convertView, viewHolder);
    }

    public final class ViewHolder {

        private View root;

        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View root) {
            this.root = root;
        }

        /**
         * Each id is looked up once per row and then served from the cache; the cast is unchecked,
         * so the caller's expected type must match the real view.
         */
        @SuppressWarnings("unchecked")
        public final <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

    }

    public final void setItems(List<T> items) {
        // items must not be null here; the old contents are cleared first, and
        // notifyDataSetChanged then redraws the list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
