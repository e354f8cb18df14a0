/*
 * Presents the single-image collection screen by wrapping a CollectionPresenter that shares a new
 * picture collection model. Most calls are forwarded unchanged. This class adds analytics events
 * tagged "MT" before the save and apply actions, clears the view's info area on every page change,
 * handles back itself and does nothing for album save. Teardown runs the inner presenter's perform
 * first and then drops its own references.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter.impl;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.model.CollectionModel;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.model.impl.PicCollectionModelImpl;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter.ImgBrowsePresenter;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.view.ImgBrowseView;
import com.quavavo.o2o.ui.map.lifecycle.ActionRunner;

import java.util.HashMap;

public final class MtBrowsePresenter implements ImgBrowsePresenter {

    private CollectionModel model;
    private ImgBrowsePresenter presenter;
    private ImgBrowseView view;
    /**
     * Sent as the button_id parameter so the analytics events show which screen they came from.
     */
    private final String tag = "MT";
    private int position;

    public MtBrowsePresenter(ImgBrowseView view) {
        this.view = view;
        this.model = new PicCollectionModelImpl();
        this.presenter = new CollectionPresenter(view, model);
        // The title is set once at construction, so the view must be ready when this presenter is
        // created.
        this.view.showTitle("家居美图");
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        view.setHeaderVisible(visible);
    }

    @Override
    public void loadData(Intent intent) {
        presenter.loadData(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        presenter.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // The info area is cleared on each scroll and page selection because this screen shows no
        // per-image title or counter.
        view.showInfo(null, null);
    }

    @Override
    public void onPageSelected(int currentIndex) {
        presenter.onPageSelected(currentIndex);
        view.showInfo(null, null);
    }

    @Override
    public int getItemType() {
        return presenter.getItemType();
    }

    @Override
    public void toggleFavorite() {
        presenter.toggleFavorite();
    }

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
        view.showEmpty();
    }

    @Override
    public void onApplyClick(View v) {
        HashMap<String,String> params = new HashMap<>(2);
        {
            params.put("button_id", tag);
        }
        AnalyticsTracker.trackEventWithParams("Images_jump_apply", params);
        presenter.onApplyClick(v);
    }

    @Override
    public void saveAlbum() {
    }

    @Override
    public void perform() {
        // The inner presenter runs its teardown first, which also cascades to the shared model,
        // before this class releases its own view and model references.
        ActionRunner.performAll(presenter);
        view = null;
        model = null;
    }
}
