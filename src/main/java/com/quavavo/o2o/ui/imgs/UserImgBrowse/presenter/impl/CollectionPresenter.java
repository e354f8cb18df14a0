/*
 * Presents a pager of collected images: it loads the item list, keeps the favorite button in step
 * with the visible page, and saves one image or a whole album to local storage. loadData parses
 * the items on a worker thread, stores them in the model and posts the adapter update to the main
 * thread through the shared handler. The pager callbacks record currentIndex, which getItemType,
 * toggleFavorite, onShareClick, saveImage and saveAlbum then read to pick their item. perform
 * tears the presenter down by clearing the view and handler, and each asynchronous callback checks
 * the view before touching it.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter.impl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsavex.image.ImageLoader;
import com.selsavex.qopen.api.IOUtil;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.Md5Util;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.model.CollectionModel;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.callback.PicPagerAdapter;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.entity.CollectionEntity;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter.ImgBrowsePresenter;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.view.ImgBrowseView;
import com.quavavo.o2o.ui.map.lifecycle.ActionRunner;
import com.quavavo.o2o.util2.PhotoSaver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 收藏图片浏览的通用实现
 */
public final class CollectionPresenter implements ImgBrowsePresenter {

    /**
     * Shared with the wrapping presenters, which also read its item list, so both sides see the
     * same items and favorite flags.
     */
    CollectionModel model;
    ImgBrowseView view;
    /**
     * Last page reported by the pager. Both onPageScrolled and onPageSelected overwrite it, and
     * the item actions use it as their index into the model's items.
     */
    private int currentIndex;
    /**
     * Bound to the main looper so that results from the loader thread and the album save reach the
     * view on the UI thread; perform sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CollectionPresenter(ImgBrowseView view, CollectionModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        view.setHeaderVisible(visible);
    }

    @Override
    public void loadData(final Intent intent) {
        // The view stays non-editable while loading and is re-enabled in the posted runnable once
        // the adapter has its data.
        view.setEditable(true);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The data source is chosen by the "dataType" extra: "File" reads a file in
                // app-private storage named by the "dataJson" extra, and anything else treats
                // "dataJson" as the JSON text itself.
                String dataJson = null;
                switch (intent.getStringExtra("dataType")) {
                    case "File":
                        Logger.debug("ImgCollectionBaseHandler", "asyncInitData:dataType-file");
                        BufferedReader reader = null;
                        try {
                            FileInputStream inputStream = CrashApplication.getInstance().getApplicationContext().openFileInput(intent.getStringExtra("dataJson"));
                            reader = new BufferedReader(new InputStreamReader(inputStream));
                            StringBuilder builder = new StringBuilder();
                            String line;
                            // readLine strips line breaks, so the lines are joined without
                            // separators, which leaves the JSON meaning unchanged.
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                            dataJson = builder.toString();
                            Logger.debug("ImgCollectionBaseHandler", "dataTyep-file:" + dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any read failure falls back to an empty array, so the pager ends up
                            // empty instead of the thread failing on a missing string.
                            dataJson = "[]";
                        } finally {
                            IOUtil.safeClose(reader);
                        }
                        break;
                    case "Json":
                    default:
                        Logger.debug("ImgCollectionBaseHandler", "asyncInitData:dataType-Json");
                        dataJson = intent.getStringExtra("dataJson");
                        Logger.debug("ImgCollectionBaseHandler", "dataTyep-Json:" + dataJson);
                        break;
                }
                Logger.debug("ImgCollectionBaseHandler", "dataJson.lengsh = " + dataJson.length());
                final List<CollectionEntity> entities = JSON.parseArray(dataJson, CollectionEntity.class);
                // The fields are copied into locals and checked because perform may already have
                // cleared them while this thread was reading; in that case the result is dropped.
                final Handler mainHandler = handler;
                final ImgBrowseView browseView = view;
                if (mainHandler == null || browseView == null) {
                    return;
                }
                model.setItems(entities);
                final PicPagerAdapter adapter = browseView.getPresenter();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because perform can run between the post and the
                        // runnable's execution.
                        if (view == null) {
                            return;
                        }
                        view.setEditable(false);
                        adapter.setData(model.getItems());
                        int index = intent.getIntExtra("index", 0);
                        // The starting index is applied only if it names an existing item. With 5
                        // items, index 4 opens the fifth page, while index 5 is ignored and the
                        // pager keeps its default page.
                        if (model.getItems().size() - 1 >= index) {
                            view.setCurrentPage(index);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 当pager滚动时调用此方法
     * 作用: 为了设置收藏按钮的状态
     *
     * @see CollectionEntity#isFavorite()
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentIndex = position;
        // Positions at or past the item count belong to the placeholder page, which has no model
        // item, so the favorite state is left as it is.
        if (position >= model.getItems().size()) {
            return;
        }
        CollectionEntity entity = model.getItems().get(position);
        view.setFavoriteState(entity.isFavorite());
    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        int count = model.getCount();
        // Pages are classified by model.getCount(). With count 5, position 0 shows the "first
        // image" toast, position 4 shows the "last" toast, and position 5 is the placeholder page,
        // which takes its entity from the adapter and disables the favorite button.
        if (position == 0) {
            Toaster.show("已经是第一张图片了");
        }

        CollectionEntity entity;
        if (count != 0 && count <= currentIndex) { //当滑动到占位键时 使用占位键的值
            entity = view.getPresenter().getPlaceholderEntity();
        } else {
            entity = model.getItems().get(currentIndex);
        }
        view.setFavoriteState(entity.isFavorite());
        view.setFavoriteEnabled(true);
        if (count - 1 == position) {
            Toaster.show("亲 已经是最后一张了！");
        } else if (count <= position) {
            view.setFavoriteEnabled(false); //滑动到占位符时 禁用收藏按钮
        }
    }

    @Override
    public int getItemType() {
        // Reads the item at currentIndex directly, so it needs at least one loaded item and a
        // currentIndex inside the list.
        return model.getItems().get(currentIndex).getType();
    }

    @Override
    public void toggleFavorite() {
        // Editing is switched off until the model reports back, and the callback restores it.
        view.setEditable(true);

        model.toggleFavorite(currentIndex, new CollectionModel.CollectionCallback() {
            @Override
            public void onResult(boolean success, int id, boolean checked) {
                if (view != null) {
                    view.setEditable(false);
                    if (success) {
                        //回调返回时当前页面可能已经变化 按id确认仍是同一张图片
                        if (model.getItems().get(currentIndex).getId() == id) {
                            // Only the button state is guarded by the id check; the toast and the
                            // picture favorite message are shown even if the user has moved to
                            // another image.
                            view.setFavoriteState(checked);
                        }

                        view.setPicFavorite(checked ? "收藏成功" : "取消收藏成功", true);
                        view.showToast(checked ? "收藏成功" : "取消收藏成功");
                    } else {
                        view.showToast(checked ? "取消收藏失败" : "收藏图片失败");
                        view.setPicFavorite(checked ? "取消收藏失败" : "收藏图片失败", false);
                    }
                }
            }
        });
    }

    @Override
    public void onShareClick(View v) {
        CollectionEntity entity = model.getItems().get(currentIndex);
        view.showPicMenu(v, entity.getTuKuUrl(), entity.getSrc());
    }

    @Override
    public void saveImage() {
        // The entity is captured now, so the save targets the page that was current at the click
        // even if the pager moves before the bitmap loads.
        final CollectionEntity entity = model.getItems().get(currentIndex);
        ImageLoader.display(CrashApplication.getInstance().getApplicationContext(), entity.getSrc(),
                null, 0, 0, new ImageLoader.ImageCallback() {

                    @Override
                    public void onLoaded(boolean success, final Bitmap bitmap) {
                        if (view != null) {
                            view.setHeaderVisible(false);
                        }
                        if (success) {
                            // The file name is the MD5 of the image source, so saving the same
                            // source again produces the same name.
                            boolean isSuccess = PhotoSaver
                                    .saveBitmap(CrashApplication.getInstance().getApplicationContext(),
                                            bitmap, Md5Util.md5(entity.getSrc()));
                            if (view != null) {
                                // The right button's visibility reflects the save result; it is
                                // hidden when loading or saving fails.
                                view.setRightButtonVisible(isSuccess);
                            }
                        } else {
                            if (view != null) {
                                view.setRightButtonVisible(false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackClick(View v) {
        // Back does not leave the screen here; it only asks the view to show its empty state.
        view.showEmpty();
    }

    @Override
    public void onApplyClick(View v) {
        // The extras set the page title for the opened page and turn off its HTML title.
        Bundle bundle = new Bundle();
        bundle.putString("quavavo_title", "免费设计报价");
        bundle.putBoolean("html_title_enable", false);
        UrlRouter.openWithExtras(v.getContext(), "http://h5.m.decor.example/zx/page/ysbj", bundle);
    }

    @Override
    public void saveAlbum() {
        view.setHeaderVisible(false);

        final List<CollectionEntity> items = model.getItems();
        // The album is defined by the current item's tuKuUrl; picNum only sizes the list that
        // collects the album's items.
        CollectionEntity entity = items.get(currentIndex);
        int picNum = entity.getPicNum();

        String suffixUrl;
        try {
            // The URL path is used as the match key, and the whole string if it does not parse as
            // a URL. Every loaded item whose tuKuUrl contains that key and that has a non-empty
            // src is saved.
            URL encTuKuUrl = new URL(entity.getTuKuUrl());
            suffixUrl = encTuKuUrl.getPath();
        } catch (Exception ex) {
            suffixUrl = entity.getTuKuUrl();
        }

        final List<CollectionEntity> downloadItems = new ArrayList<>(picNum);
        for (int i = 0; i < items.size(); i++) {
            CollectionEntity item = items.get(i);
            if (item.getTuKuUrl().contains(suffixUrl) && !TextUtils.isEmpty(item.getSrc())) {
                downloadItems.add(item);
            }
        }

        // If nothing matches, no dialog is shown and the right button is hidden at once.
        if (downloadItems.size() <= 0) {
            view.setRightButtonVisible(false);
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(view.getActivity(), 0);
        dialog.setTitle("正在保存中");
        dialog.setMessage(String.format("正在保存套图 %d/%d", 1, downloadItems.size()));
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user; only the last image callback closes it.
        dialog.setCancelable(false);
        dialog.show();

        // counter counts finished callbacks, starting at 1, whether or not the image loaded or
        // saved. anySaved becomes true once any image is stored.
        final AtomicInteger counter = new AtomicInteger(1);
        final AtomicBoolean anySaved = new AtomicBoolean(false);
        for (int i = 0; i < downloadItems.size(); i++) {
            final CollectionEntity picEntity = downloadItems.get(i);
            if (!TextUtils.isEmpty(picEntity.getSrc())) {
                ImageLoader.display(view.getActivity(), picEntity.getSrc(), null, new ImageLoader.ImageCallback() {
                    @Override
                    public void onLoaded(boolean success, Bitmap bitmap) {
                        try {
                            if (bitmap != null) {
                                // Each file is named by title plus the current counter value, so
                                // with three images the callbacks read 1, 2 and 3 in the order
                                // they finish.
                                boolean isSuccess = PhotoSaver.saveBitmap(CrashApplication.getInstance().getApplicationContext(), bitmap, picEntity.getTitle() + counter.get());
                                if (isSuccess) {
                                    anySaved.set(isSuccess);
                                }
                            }
                        } finally {
                            // getAndIncrement returns the count before it advances, so with 3
                            // images the third callback sees 3 == 3, closes the dialog and posts
                            // the final result after a 700 ms delay.
                            if (counter.getAndIncrement() == downloadItems.size()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (view != null) {
                                                view.setRightButtonVisible(anySaved.get());
                                            }
                                        }
                                    }, 700);
                                }
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.setMessage(String.format("正在保存套图 %d/%d", counter.get(), downloadItems.size()));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void perform() {
        // The view is cleared first so that pending callbacks see null and skip their UI work. The
        // queued runnables are then dropped and the handler released before the model is torn
        // down.
        view = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ActionRunner.performAll(model);
    }
}
