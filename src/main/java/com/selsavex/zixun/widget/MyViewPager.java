/*
 * Adds nothing to ViewPager: both constructors pass straight to the superclass, so it behaves
 * exactly like one wherever it is used.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the large-image viewer. */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
