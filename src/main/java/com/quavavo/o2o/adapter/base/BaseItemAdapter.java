package com.quavavo.o2o.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavavo.o2o.R;

import java.util.List;

/**
 * A list adapter whose rows all come from one cell (R.layout.o2o_more_item: icon, title, text and
 * the row's right-hand parts); subclasses show or hide the parts in {@link #bindView(View, int)}.
 */
public abstract class BaseItemAdapter<T> extends BaseListAdapter<T> {

    public BaseItemAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public abstract void bindView(View convertView, int position);

    @Override
    public void bindView(View itemView, int position, ViewGroup parent) {
        bindView(itemView, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.o2o_more_item;
    }
}
