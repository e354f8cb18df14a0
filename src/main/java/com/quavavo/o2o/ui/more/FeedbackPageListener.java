/*
 * Hides the soft keyboard on every scroll callback of the feedback screen's ViewPager, using the
 * view the activity supplies; page selection and scroll-state changes do nothing.
 */
package com.quavavo.o2o.ui.more;

import android.support.v4.view.ViewPager;

import com.quavavo.o2o.util2.KeyboardUtil;

/**
 * 意见反馈--整个界面 ViewPager的ViewPager.OnPageChangeListener监听
 */

final class FeedbackPageListener implements ViewPager.OnPageChangeListener {

    /*
     * 暴露一个activity的引用
     */
    private final FeedbackActivity activity;

    FeedbackPageListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        // Any Throwable from hiding the keyboard is swallowed, so a page scroll never fails
        // because of it.
        try {
            //强制关闭键盘
            KeyboardUtil.hideKeyboard(activity.getKeyboardHost());
        } catch (Throwable e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
