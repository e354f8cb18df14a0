/*
 * Closes the about screen: each click on the view this listener is attached to finishes the
 * activity given at construction.
 */
package com.quavavo.o2o.ui.more;

import android.view.View;

/**
 * Description : 关于页面-关闭的点击事件
 */
final class AboutCloseListener implements View.OnClickListener {

    /*
     * activity的引用
     */
    private final AboutAcitivity activity;

    AboutCloseListener(final AboutAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
