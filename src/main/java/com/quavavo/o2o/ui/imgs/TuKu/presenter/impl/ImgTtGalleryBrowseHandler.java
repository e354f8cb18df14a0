/*
 * Runs the browse screen for the TT image type. It wraps the activity view in a dynamic proxy,
 * gives that proxy and a new ImgTTCollectionModel to an ImgBaseGalleryBrowseHandler, and forwards
 * most user actions to that base handler. Apply and long-press save first send a tracking event
 * tagged with the type string. Page changes refresh the small title from the model entry at that
 * position. onDestory detaches the view from the invocation handler and drops the proxy and model,
 * so nothing else should be called after it.
 */
package com.quavavo.o2o.ui.imgs.TuKu.presenter.impl;

import android.content.Intent;
import android.view.View;

import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.imgs.TuKu.base.MyInvocationHandler;
import com.quavavo.o2o.ui.imgs.TuKu.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.TuKu.model.impl.ImgTTCollectionModel;
import com.quavavo.o2o.ui.imgs.TuKu.presenter.IGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.TuKu.view.IViewGalleryBrowseActivity;
import com.quavavo.o2o.ui.map.utils.CloseUtil;

import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * 家居app图库TT展示类型响应拦截器
 */
public class ImgTtGalleryBrowseHandler implements IGalleryBrowseHandler {

    /**
     * Receives each call made on proxyView; it is built around the real view and kept so onDestory
     * can detach it.
     */
    private final MyInvocationHandler<IViewGalleryBrowseActivity> invocationHandler;
    private final String imgType = "TT";

    private IViewGalleryBrowseActivity proxyView;
    private IImgCollectionModel mModel;
    private IGalleryBrowseHandler baseHandler;

    private int nowPositon;

    public ImgTtGalleryBrowseHandler(IViewGalleryBrowseActivity mView) {
        invocationHandler = new MyInvocationHandler<>(mView);
        // The proxy implements only the interfaces that the view's concrete class declares
        // directly, so the cast holds only when that class itself lists
        // IViewGalleryBrowseActivity.
        proxyView = (IViewGalleryBrowseActivity) Proxy.newProxyInstance(mView.getClass().getClassLoader(), mView.getClass().getInterfaces(), invocationHandler);

        mModel = new ImgTTCollectionModel();
        // The base handler shares this model with setViewTagTitle, so the list it loads is the one
        // indexed by page position here.
        baseHandler = new ImgBaseGalleryBrowseHandler(proxyView, mModel);

        proxyView.setTitle("家居套图");
    }

    @Override
    public void userCollection() {
        baseHandler.userCollection();
    }

    @Override
    public void userShare(View v) {
        baseHandler.userShare(v);
    }

    @Override
    public void goBack(View v) {
        baseHandler.goBack(v);
    }

    @Override
    public void onClickApply(View v) {
        HashMap<String, String> tags = new HashMap<>(2);
        tags.put("button_id", imgType);
        Tracker.trackUserAction("Images_jump_apply", tags);

        baseHandler.onClickApply(v);
    }

    @Override
    public void saveImg() {
        HashMap<String, String> value = new HashMap<>();
        value.put("button_id", imgType);
        Tracker.trackUserAction("Images_long_save_img", value);

        baseHandler.saveImg();
    }

    @Override
    public void saveImgs() {
        baseHandler.saveImgs();
    }

    @Override
    public void switchImgFloat(boolean isOpen) {
        proxyView.saveFloatView(isOpen);
    }

    @Override
    public void requestData() {
        baseHandler.requestData();
    }

    @Override
    public void initDate(Intent intent) {
        baseHandler.initDate(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        nowPositon = position;
        baseHandler.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // Scroll callbacks also refresh the title, so it follows the position reported while
        // dragging.
        setViewTagTitle(position);
    }

    @Override
    public void onPageSelected(int position) {
        nowPositon = position;
        baseHandler.onPageSelected(position);

        setViewTagTitle(position);
    }

    /**
     * 设置顶部标签
     */
    private void setViewTagTitle(int position) {
        // Assumes position is a valid index and the entry is a GalleryEntity. An img_state of 0
        // shows the set title with a counter such as 3/12 for index 3 of 12 images; any other
        // state clears both labels.
        GalleryEntity entity = (GalleryEntity) mModel.getData().get(position);
        if (entity.getImg_state() == 0) {
            String title = entity.getTitle();
            proxyView.setSmallTitle(title, String.format("%d/%d", entity.getIndex(), entity.getImg_num()));
        } else {
            proxyView.setSmallTitle(null, null);
        }
    }

    @Override
    public int getNowEntityType() {
        return baseHandler.getNowEntityType();
    }

    @Override
    public void onDestory() {
        // Releases the base handler first, then detaches the view before clearing the fields.
        CloseUtil.onDestory(baseHandler);
        invocationHandler.dettachView();
        proxyView = null;
        mModel = null;
    }
}
