/*
 * Turns a long click from the picture pager into presenter.updateFavorite(true) and returns false
 * to the callback's caller.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.view.impl;

import com.quavavo.o2o.ui.imgs.UserImgBrowse.callback.PicPagerAdapter;

class ImgCollectionBrowseActivity$3 implements PicPagerAdapter.LongClickCallback {
    final ImgCollectionBrowseActivity this$0;

    ImgCollectionBrowseActivity$3(ImgCollectionBrowseActivity imgCollectionBrowseActivity) {
        this.this$0 = imgCollectionBrowseActivity;
    }

    @Override
    public boolean onLongClick() {
        this.this$0.presenter.updateFavorite(true);
        return false;
    }
}
