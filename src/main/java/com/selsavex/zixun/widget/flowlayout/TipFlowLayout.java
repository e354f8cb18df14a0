/*
 * Rebuilds its children from a TipAdapter: setAdapter links the adapter back so its
 * notifyDataChanged can call fill, and each fill drops all child views and adds one new view per
 * item, in order.
 */
package com.selsavex.zixun.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** A flow layout whose children are the views its adapter makes. */
public class TipFlowLayout extends FlowLayout {
    private TipAdapter adapter;

    public TipFlowLayout(Context context) {
        super(context);
    }

    public TipFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TipAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        fill();
    }

    @SuppressWarnings("unchecked")
    void fill() {
        removeAllViews();
        // The adapter is read without a check, so this runs only after setAdapter has set it.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
