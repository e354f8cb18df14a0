/*
 * Turns an array into rows for a spinner wheel. setItemResource names the row layout, and
 * setItemTextResourceId names the text view inside it. When the text id stays 0, the row view must
 * itself be a TextView.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/**
 * A wheel's rows from an array: each row is the item layout with the item's text in its text view.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResourceId;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResourceId(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..length-1 gives null; for two items, index 2 returns null.
        if (index < 0 || index >= items.length) {
            return null;
        }
        // A recycled convertView is reused and only its text is reset; otherwise a row is inflated
        // from itemResource.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = itemTextResourceId == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        // String.valueOf shows each item's toString, and a null item shows as the text null.
        text.setText(String.valueOf(items[index]));
        return view;
    }
}
