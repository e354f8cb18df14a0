package com.selsavex.zixun.widget.flowlayout;

import android.view.View;

import java.util.List;

/** Makes the views of a TipFlowLayout, one for each item of its list. */
public abstract class TipAdapter<T> {
    private final List<T> data;
    private TipFlowLayout layout;

    public TipAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Makes the layout's views again from the list. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.fill();
        }
    }

    void attach(TipFlowLayout layout) {
        this.layout = layout;
    }
}
