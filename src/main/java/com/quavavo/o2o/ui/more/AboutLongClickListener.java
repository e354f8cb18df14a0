/*
 * Opens the log viewer on a long press only when the title reads about_me and the WebView sits at
 * its bottom; false is always returned, so the press is never consumed.
 */
package com.quavavo.o2o.ui.more;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.common.LogViewActivity;

/**
 * Description : 关于页面-长按事件（用于跳至查看日志界面）
 */
final class AboutLongClickListener implements View.OnLongClickListener {

    /*
     * 暴露一个activity引用
     */
    private final AboutAcitivity activity;

    AboutLongClickListener(final AboutAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {

        // 只有标题为 about_me 时长按才有效
        if ((activity.getString(R.string.about_me)).equals(activity.titleView.getText().toString())) {

            // 还要保证 WebView页面是在底部
            if (activity.webView.getContentHeight() * activity.webView.getScale()
                    - (activity.webView.getHeight() + activity.webView.getScrollY()) < 10) {
                // Reached when the scaled content height minus the viewport's bottom edge is under
                // 10, e.g. 1000 × 2.0 = 2000, minus 800 + 1195, leaves 5.
                Intent intent = new Intent(activity, LogViewActivity.class);
                activity.startActivity(intent);
            }
        }

        return false;
    }

}
