/*
 * Closes the history feedback screen: each click on the view this listener is attached to finishes
 * the activity given at construction.
 */
package com.quavavo.o2o.ui.more;

import android.view.View;

/**
 * Description : 历史反馈---关闭监听
 */
final class HistoryFeedbackCloseListener implements View.OnClickListener {

    /*
 * 暴露一个activity的引用
 */
    private final HistoryFeedbackActivity activity;

    HistoryFeedbackCloseListener(final HistoryFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
            this.activity.finish();
    }
}
