/*
 * Adds nothing to RecyclerView: both constructors pass straight to the superclass, so it behaves
 * exactly like one wherever layouts use it.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The list view of the answer page. */
public class JiaRecyclerView extends RecyclerView {

    public JiaRecyclerView(Context context) {
        super(context);
    }

    public JiaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
