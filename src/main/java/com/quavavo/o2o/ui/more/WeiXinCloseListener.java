/*
 * Closes the WeiXin screen: each click on the view this listener is attached to finishes the
 * activity given at construction.
 */
package com.quavavo.o2o.ui.more;

import android.view.View;

/**
 * Description :  微信界面-关闭响应监听
 */
final class WeiXinCloseListener implements View.OnClickListener {

    /*
     * 暴露一个activity引用
     */
    private final WeiXinActivity activity;

    WeiXinCloseListener(final WeiXinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
            this.activity.finish();
    }
}
