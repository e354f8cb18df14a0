/*
 * Closes the recommended screen: each click on the view this listener is attached to finishes the
 * activity given at construction.
 */
package com.quavavo.o2o.ui.more;

import android.view.View;

/**
 * Description : 推荐界面-关闭响应监听
 */
final class RecommendedCloseListener implements View.OnClickListener {

    /*
 * 暴露一个activity的引用
 */
    private final RecommendedActivity activity;

    RecommendedCloseListener(final RecommendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
            this.activity.finish();
    }
}
