/*
 * Implemented by the browser screen and driven by GalleryPresenter implementations such as
 * DefaultGalleryPresenter. The presenter reaches the pager's items through getAdapter, moves pages
 * with setCurrentPage and reports outcomes with showToast, showSaveResult and setCollected.
 * getActivity supplies the context for intents and image loading.
 */
package com.quavavo.o2o.ui.imgs.tuku.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavavo.o2o.ui.imgs.tuku.adapter.GalleryAdapter;

/**
 * The big-picture browser as its presenter drives it.
 */
public interface GalleryView {

    void showMessage(String message);

    /** The title and the "n/total" progress of the current picture. */
    void showInfo(String title, String progress);

    void share(View sourceView, String url, String imageUrl);

    void showLoading(boolean show);

    void showToast(String message, boolean success);

    void showSaveResult(boolean succeed);

    void setBottomBarVisible(boolean visible);

    boolean isBottomBarVisible();

    void setCurrentPage(int position, boolean smoothScroll);

    void setTitle(String text);

    GalleryAdapter getAdapter();

    ViewPager getViewPager();

    void setSaveVisible(boolean visible);

    Activity getActivity();

    void close();

    void setCollected(boolean isCollected);
}
