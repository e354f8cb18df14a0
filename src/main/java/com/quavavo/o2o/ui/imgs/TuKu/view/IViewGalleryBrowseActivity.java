/*
 * Declares what a gallery browse screen offers its handlers: titles, paging through the adapter
 * and ViewPager, dialogs for sharing, loading, collecting and saving, and full-screen and float
 * toggles.
 */
package com.quavavo.o2o.ui.imgs.TuKu.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavavo.o2o.ui.imgs.TuKu.adapter.CollectionViewPageAdapter;
import com.quavavo.o2o.ui.imgs.TuKu.base.IView;

/**
 * 查看图库视图展示接口
 */
public interface IViewGalleryBrowseActivity extends IView {

    /**
     * 设置大标题
     */
    void setTitle(String title);
    /**
     * 跳转指定下标
     *
     * @param idx    下标
     * @param smooth true-平滑滚动
     */
    void toIndex(int idx, boolean smooth);

    /**
     * 返回
     */
    void goBack();

    /**
     * 分享
     *
     * @param v,title,url
     */
    void shareDialog(View v, String title, String url);

    CollectionViewPageAdapter getAdapter();

    ViewPager getViewPager();

    /**
     * ImgTtGalleryBrowseHandler passes null for both arguments to clear the labels.
     */
    void setSmallTitle(String title, String num);

    void showHint(String hint);

    void showLoadDialog(boolean isShow);

    void collectionImgDialog(String result, boolean collection);

    void fullScreenSwitch(boolean isFullScreen);

    void collectionIocSwitch(boolean isCollectionIoc);

    void saveImgDialog(boolean success);

    /**
     * Called by ImgTtGalleryBrowseHandler.switchImgFloat with the requested open state.
     */
    void saveFloatView(boolean isOpen);
}
