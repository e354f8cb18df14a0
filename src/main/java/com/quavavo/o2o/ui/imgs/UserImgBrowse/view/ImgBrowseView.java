/*
 * Declares what a picture browsing screen offers its caller: current page, a picture menu, title
 * and info text, favorite state, loading, toasts, button, header and edit switches, an empty
 * state, a PicPagerAdapter through getPresenter, and its Activity.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.view;

import android.app.Activity;
import android.view.View;

import com.quavavo.o2o.ui.imgs.UserImgBrowse.callback.PicPagerAdapter;

public interface ImgBrowseView {
    void setCurrentPage(int position);

    void showPicMenu(View parent, String src, String type);

    void showTitle(String title);

    void showInfo(String linkUrl, String desc);

    void setPicFavorite(String liked, boolean isFavorite);

    void setLoading(boolean loading);

    PicPagerAdapter getPresenter();

    void showToast(String message);

    void setRightButtonVisible(boolean isVisible);

    void setFavoriteEnabled(boolean isEnabled);

    void setEditable(boolean isEnabled);

    void setHeaderVisible(boolean isVisible);

    void showEmpty();

    Activity getActivity();
}
