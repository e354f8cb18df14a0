package com.quavavo.o2o.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavavo.o2o.R;

import java.util.List;

/**
 * A list adapter over a list of items: each cell is inflated from {@link #getItemLayoutId()} (by
 * default the picture cell: an image with a close button) and filled by {@link #bindView}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void bindView(View itemView, int position, ViewGroup parent);

    protected int getItemLayoutId() {
        return R.layout.item_grid_image;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        }
        bindView(convertView, position, parent);
        return convertView;
    }
}
