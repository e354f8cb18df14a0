package com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.ui.map.lifecycle.Action;

/**
 * Presenter for the image browse screen. Indexes are pager positions. The implementations use
 * perform() from Action to drop the view and release the presenter or model they hold.
 */
public interface ImgBrowsePresenter extends Action {

    /**
     * 显示或隐藏头部
     */
    void setHeaderVisible(boolean visible);

    /**
     * 初始化页面
     *
     * @param intent 获取intent  根据intent传递过来的信息 进行相应的初始化操作
     */
    void loadData(Intent intent);

    /**
     * pager　滑动事件回调
     *
     * @param position 当前位置
     */
     void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 用户点击收藏按钮　实现收藏与取消收藏
     */
    void toggleFavorite();

    /**
     * pager　页面选中回调
     */
    void onPageSelected(int currentIndex);

    /**
     * 分享操作
     *
     * @param v 点击分享按钮的view　用以获取当前页面分享所需的组件
     */
    void onShareClick(View v);

    /**
     * 保存当前图片
     */
    void saveImage();

    /**
     * 后退按钮
     */
    void onBackClick(View v);

    /**
     * 立即申请 按钮
     */
    void onApplyClick(View v);

    /**
     * 保存套图
     */
    void saveAlbum();

    /**
     * 当前图片的类型
     */
    int getItemType();
}
