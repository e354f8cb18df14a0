package com.quavavo.o2o.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The page frame of a pull-to-refresh screen: it scrolls up only as far as its main scroll view
 * (the target) does, so a pull at the top of that view reaches the refresh layout.
 */
public class LayoutWithMain extends FrameLayout {

    private View targetView;

    public LayoutWithMain(Context context) {
        super(context);
    }

    public LayoutWithMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return targetView != null ? targetView.canScrollVertically(direction) : super.canScrollVertically(direction);
    }
}
