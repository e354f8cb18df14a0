/*
 * Forwards ViewPager scroll offsets, and the index passed to b, straight to the activity's
 * presenter. The presenter is read at each call, so it follows whatever the activity holds then; a
 * ignores its argument.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.view.impl;

import android.support.v4.view.ViewPager;

class ImgCollectionBrowseActivity$1 implements ViewPager.OnPageChangeListener {
    final ImgCollectionBrowseActivity this$0;

    ImgCollectionBrowseActivity$1(ImgCollectionBrowseActivity imgCollectionBrowseActivity) {
        this.this$0 = imgCollectionBrowseActivity;
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        this.this$0.presenter.onPageScrolled(i, f, i2);
    }

    @Override
    public void b(int i) {
        this.this$0.presenter.onPageSelected(i);
    }
}
