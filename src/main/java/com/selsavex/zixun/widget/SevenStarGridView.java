package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The onboarding label grid (userlabel's AbsGirdViewFragment binds it as grid_view): a GridView.
 */
public class SevenStarGridView extends GridView {

    public SevenStarGridView(Context context) {
        super(context);
    }

    public SevenStarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
