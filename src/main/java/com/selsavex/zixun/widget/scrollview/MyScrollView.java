/*
 * Calls the listener after every scroll change, passing the new and old offsets.
 */
package com.selsavex.zixun.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view that tells its listener each change of its scroll position. */
public class MyScrollView extends ScrollView {

    public interface OnMyScrollViewListener {
        void onMyScrollChanged(MyScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnMyScrollViewListener scrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stops the notifications, because onScrollChanged checks for it.
     */
    public void setScrollViewListener(OnMyScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first; only then is the listener told, with l and t as the new
        // offsets and oldl and oldt as the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onMyScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
