/*
 * Sets up the shared gallery presenter for MT images. The activity is wrapped in a dynamic proxy,
 * and an ImgMTCollectionModel is created; both go to an ImgBaseGalleryBrowseHandler that does the
 * real work. Most calls are passed straight to that handler. This class adds analytics for apply
 * and save, and clears the small title after each page change. onDestory detaches the activity
 * from the proxy's invocation handler and then releases the base handler.
 */
package com.quavavo.o2o.ui.imgs.TuKu.presenter.impl;

import android.content.Intent;
import android.view.View;

import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.imgs.TuKu.base.MyInvocationHandler;
import com.quavavo.o2o.ui.imgs.TuKu.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.impl.ImgMTCollectionModel;
import com.quavavo.o2o.ui.imgs.TuKu.presenter.IGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.TuKu.view.IViewGalleryBrowseActivity;
import com.quavavo.o2o.ui.map.utils.CloseUtil;

import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ImgDtGalleryBrowseHandler implements IGalleryBrowseHandler {

    private final String imgType = "MT";
    private IViewGalleryBrowseActivity proxyView;
    private IImgCollectionModel mModel;
    private IGalleryBrowseHandler baseHandler;
    private final MyInvocationHandler<IViewGalleryBrowseActivity> invocationHandler;
    private int nowPositon;

    public ImgDtGalleryBrowseHandler(IViewGalleryBrowseActivity galleryBrowseActivity) {
        invocationHandler = new MyInvocationHandler<IViewGalleryBrowseActivity>(galleryBrowseActivity);
        // Class.getInterfaces lists only the interfaces the activity's own class declares, so the
        // cast holds only if that class names IViewGalleryBrowseActivity directly.
        proxyView = (IViewGalleryBrowseActivity) Proxy.newProxyInstance(
                galleryBrowseActivity.getClass().getClassLoader(),
                galleryBrowseActivity.getClass().getInterfaces(),
                invocationHandler);

        mModel = new ImgMTCollectionModel();

        // The base handler sees only the proxy, so every view call it makes passes through
        // invocationHandler.
        baseHandler = new ImgBaseGalleryBrowseHandler(proxyView, mModel);
        proxyView.setTitle("家居美图");
    }

    @Override
    public void userCollection() {
        baseHandler.userCollection();
    }

    @Override
    public void userShare(View bottomBar) {
        baseHandler.userShare(bottomBar);
    }

    @Override
    public void goBack(View bottomBar) {
        proxyView.goBack();
    }

    @Override
    public void onClickApply(View bottomBar) {
        // Each tap is logged with button_id MT before the base handler opens the quote page.
        HashMap<String, String> tracData = new HashMap<String, String>(2);
        tracData.put("button_id", "MT");
        Tracker.trackUserAction("Images_jump_apply", tracData);
        baseHandler.onClickApply(bottomBar);
    }

    @Override
    public void saveImg() {
        HashMap<String, String> tracData = new HashMap<String, String>();
        tracData.put("button_id", "MT");
        // The long-press save is logged before the base handler loads and stores the image.
        Tracker.trackUserAction("Images_long_save_img", tracData);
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
        // Runs after the base handler has updated its position and the favourite icon.
        proxyView.setSmallTitle(null,null);
    }

    @Override
    public void onPageSelected(int position) {
        baseHandler.onPageSelected(position);
        proxyView.setSmallTitle(null,null);
    }

    @Override
    public int getNowEntityType() {
        return baseHandler.getNowEntityType();
    }

    @Override
    public void onDestory() {
        // The view is detached from the invocation handler before the base handler is released
        // through CloseUtil.
        invocationHandler.dettachView();
        CloseUtil.onDestory(baseHandler);
        proxyView = null;
        mModel = null;
    }

}
