package com.quavavo.o2o.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavavo.o2o.R;

import java.util.List;

/**
 * A list adapter whose rows all come from one cell (R.layout.o2o_more_item: icon, title, text and
 * the row's right-hand parts); subclasses show or hide the parts in {@link #bindView}.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> list;

    public BaseItemAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public abstract void bindView(View convertView, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.o2o_more_item, parent, false);
        }
        bindView(convertView, position);
        return convertView;
    }
}
