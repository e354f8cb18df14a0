/*
 * Presents the album (set) collection screen by wrapping a CollectionPresenter that shares a new
 * album collection model. Page events are forwarded and then used to show the current item's title
 * with its "position/total" counter in the view's info area. Saving an image and opening the apply
 * page are reported to analytics with the tag "TT" before they are delegated, while album save,
 * back and favorite are passed straight through. perform runs the inner presenter's teardown and
 * then drops the view and model.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter.impl;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.model.CollectionModel;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.model.impl.TuJiCollectionModelImpl;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.entity.CollectionEntity;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter.ImgBrowsePresenter;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.view.ImgBrowseView;
import com.quavavo.o2o.ui.map.lifecycle.ActionRunner;

import java.util.HashMap;

public final class TtBrowsePresenter implements ImgBrowsePresenter {
    private CollectionModel model;
    private ImgBrowsePresenter presenter;
    private ImgBrowseView view;
    /**
     * Used as the button_id parameter that marks these analytics events as coming from this
     * screen.
     */
    private final String tag = "TT";
    private int position;

    public TtBrowsePresenter(ImgBrowseView view) {
        this.view = view;
        this.model = new TuJiCollectionModelImpl();
        // The model is created here and shared with the inner presenter, so updateTitle reads the
        // same items that loadData stores.
        this.presenter = new CollectionPresenter(view, model);
        // Set once when the presenter is built; page changes update only the info area, not this
        // title.
        this.view.showTitle("家居套图");
    }

    /**
     * 显示或隐藏头部
     */
    @Override
    public void setHeaderVisible(boolean visible) {
        view.setHeaderVisible(visible);
    }

    /**
     * 初始化页面
     *
     * @param intent 获取intent  根据intent传递过来的信息 进行相应的初始化操作
     */
    @Override
    public void loadData(Intent intent) {
        presenter.loadData(intent);
    }

    /**
     * pager　滑动事件回调
     *
     * @param position 当前位置
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        // The inner presenter runs first so that the favorite state and currentIndex are updated
        // before the info area changes.
        presenter.onPageScrolled(position, positionOffset, positionOffsetPixels);
        updateTitle(position);
    }

    /**
     * 用户点击收藏按钮　实现收藏与取消收藏
     */
    @Override
    public void toggleFavorite() {
        presenter.toggleFavorite();
    }

    /**
     * pager　页面选中回调
     *
     * @param position 选中的位置
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        presenter.onPageSelected(position);
        updateTitle(position);
    }

    private void updateTitle(int index) {
        // Positions past the list, such as the placeholder page, have no item: the info area is
        // cleared there.
        if (index >= model.getItems().size()) {
            view.showInfo(null, null);
            return;
        }
        CollectionEntity entity = model.getItems().get(index);
        String title = entity.getTitle();

        // The counter shows the image's place within its own album, not the pager position. For
        // example, picUrlPosition 3 and picNum 12 display "3/12".
        view.showInfo(title, String.format("%d/%d", entity.getPicUrlPosition(), entity.getPicNum()));
    }

    /**
     * 当前图片的类型
     */
    @Override
    public int getItemType() {
        return presenter.getItemType();
    }

    /**
     * 分享操作
     *
     * @param v 点击分享按钮的view
     */
    @Override
    public void onShareClick(View v) {
        presenter.onShareClick(v);
    }

    @Override
    public void saveImage() {

        HashMap<String,String> params = new HashMap<>();
        params.put("button_id", tag);
        AnalyticsTracker.trackEventWithParams("Images_long_save_img",params);

        presenter.saveImage();
    }

    @Override
    public void onBackClick(View v) {
        presenter.onBackClick(v);
    }

    @Override
    public void onApplyClick(View v) {
        // 统计
        HashMap<String,String> params = new HashMap<>(2);
        {
            params.put("button_id", tag);
        }
        AnalyticsTracker.trackEventWithParams("Images_jump_apply", params);
        presenter.onApplyClick(v);
    }

    @Override
    public void saveAlbum() {
        // Unlike the single-image screen, album save is delegated here, so the inner presenter
        // gathers the images that share the current album URL.
        presenter.saveAlbum();
    }

    @Override
    public void perform() {
        // Teardown goes to the inner presenter, which clears its view and handler and tears down
        // the shared model, before this wrapper drops its own references.
        ActionRunner.performAll(presenter);
        view = null;
        model = null;
    }
}
