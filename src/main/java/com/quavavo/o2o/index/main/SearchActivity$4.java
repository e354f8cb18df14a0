package com.quavavo.o2o.index.main;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

final class SearchActivity$4 implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchActivity activity;
    final View view;

    SearchActivity$4(SearchActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int i = rect.bottom - rect.top;
        int height = view.getHeight();
        Log.w("info", "rawHeight is " + height + " displayHeight is " + i);
        int i1 = height - i;
        if (i1 > 300) {
            activity.setLoading(false, false);
        }
    }
}
