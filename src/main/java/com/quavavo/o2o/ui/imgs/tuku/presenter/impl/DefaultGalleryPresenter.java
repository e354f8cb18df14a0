/*
 * Drives a GalleryView from GalleryEntity items parsed in init, with index as the current page
 * that every action uses. init must run first. It fills entities, hands them to the adapter,
 * clamps the start index and calls onPageSelected, which keeps index, the adapter's current index,
 * the title and progress line and the favourite mark in step. The favourite toggle posts a signed
 * request and changes the entity and view only on a success reply. Saves load bitmaps through
 * ImageLoader and write them with PhotoSaver. perform() drops the view, and the asynchronous
 * callbacks check for that before updating it.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.init.LoadCollectTask;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.presenter.GalleryPresenter;
import com.quavavo.o2o.ui.imgs.tuku.view.GalleryView;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.o2o.util.IntentMoreData;
import com.quavavo.o2o.util2.PhotoSaver;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;

import java.util.List;

/**
 * Browses picture sets handed over by the page (the "data" the intent binds: GalleryEntity JSON,
 * favourites when "isCollection"): paging, the favourite switch (zx/v2/tuku, signed in only), share,
 * save, and the free-design apply page behind the bottom bar.
 */
public class DefaultGalleryPresenter implements GalleryPresenter {

    /**
     * This is set to null by perform. The favourite callback and the save callback test for null
     * before using it.
     */
    protected GalleryView view;
    /**
     * This stays null until init succeeds. Every method except getState assumes a non-empty list.
     */
    protected List<GalleryEntity> entities;
    /**
     * This stays within the list: init clamps it and onPageSelected takes the pager's position.
     */
    protected int index;

    public DefaultGalleryPresenter(GalleryView view) {
        this.view = view;
    }

    /** Sets are kept as favourites by page and id; single pictures (MtGalleryPresenter) by address. */
    protected boolean isSet() {
        // This answer picks the "c"/"a" endpoints and the removal key in onCollectClick.
        return true;
    }

    @Override
    public void init(Intent intent) {
        String data = IntentMoreData.getString(intent, "data");
        try {
            entities = JSON.parseArray(data, GalleryEntity.class);
        } catch (RuntimeException e) {
            entities = null;
        }
        if (entities == null || entities.isEmpty()) {
            view.showMessage("图片获取失败.");
            view.close();
            return;
        }
        boolean collection = intent.getBooleanExtra("isCollection", false);
        // Every entity gets the same flag, so a favourites list opens with each picture already
        // marked collected.
        for (GalleryEntity entity : entities) entity.setFavorite(collection);
        view.getAdapter().setData(entities);
        // The index is clamped into range. For example, with 5 pictures an extra of 9 gives min(4,
        // 9) = 4, and -2 gives max(0, -2) = 0.
        index = Math.max(0, Math.min(entities.size() - 1, intent.getIntExtra("index", 0)));
        view.setCurrentPage(index, false);
        // This is called directly so the title, progress and favourite mark are set for the first
        // page without waiting for a selection event.
        onPageSelected(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        index = position;
        view.getAdapter().setCurrentIndex(position);
        GalleryEntity entity = entities.get(position);
        // The progress is 1-based: position 2 of 7 pictures shows "3/7".
        view.showInfo(entity.getTitle(), (position + 1) + "/" + entities.size());
        view.setCollected(entity.isFavorite());
    }

    @Override
    public int getState() {
        // Before init, or with no pictures, this reports 1 (loading).
        return entities == null || entities.isEmpty() ? 1 : entities.get(index).getImg_state();
    }

    @Override
    public void retry() {
        // Resetting to 0 sends the page down the PhotoView branch again. notifyDataSetChanged then
        // rebuilds the pages, so the load is retried.
        entities.get(index).setImg_state(0);
        view.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBackClick(View v) {
        view.close();
    }

    @Override
    public void onCollectClick() {
        final AppCache session = AppCache.getInstance();
        // A signed-out user is sent to sign in, and no request is made.
        if (!session.isLoggedIn()) {
            view.getActivity().startActivity(new Intent(view.getActivity(), SignInActivity.class));
            return;
        }
        final GalleryEntity entity = entities.get(index);
        // collect is the target state: true adds the favourite, false removes it.
        final boolean collect = !entity.isFavorite();
        JSONObject params = new JSONObject();
        params.put("m", "jia");
        params.put("from", "java");
        // Adding sends the user's id and name, the entity id as classid and both addresses.
        // Removing sends only the user id and one address: tuku_url for sets and pic_url for
        // single pictures.
        if (collect) {
            params.put("tuku_userid", session.getSecureValue("id"));
            params.put("tuku_username", session.getSecureValue("login_name"));
            params.put("classid", entity.getId());
            params.put("tuku_url", entity.getUrl());
            params.put("pic_url", entity.getImg_url());
            params.put("c", isSet() ? "piclist_new_tags" : "contentlist_new");
            params.put("a", isSet() ? "collect_qopen" : "picture_save_qopen");
        } else {
            params.put("userid", session.getSecureValue("id"));
            params.put("c", "contentlist_new");
            params.put("a", isSet() ? "remove_tuji_favorite_qopen" : "remove_pic_favorite_qopen");
            params.put(isSet() ? "tuku_url" : "pic_url", isSet() ? entity.getUrl() : entity.getImg_url());
        }
        view.showLoading(true);
        QPIManager.callSignServiceDefault(view.getActivity(), "zx/v2/tuku", params.toJSONString(), new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> result) {
                // Once perform has run, the reply is dropped and the entity keeps its old flag.
                if (view == null) return;
                view.showLoading(false);
                JSONObject reply = null;
                try {
                    // A failed call, an empty body or unparsable JSON leaves reply null, so done
                    // is false.
                    reply = result.success() && !TextUtils.isEmpty(result.rawResponse) ? JSON.parseObject(result.rawResponse) : null;
                } catch (RuntimeException ignored) {
                }
                // Success is statusCode "0000". When adding, msg "already" also counts as success,
                // since the picture is then collected either way.
                boolean done = reply != null && ("0000".equals(reply.getString("statusCode"))
                        || collect && "already".equals(reply.getString("msg")));
                if (done) {
                    entity.setFavorite(collect);
                    view.setCollected(collect);
                    // After a change, a background LoadCollectTask reloads the user's collection.
                    BackgroundTaskService.scheduleTask(view.getActivity().getApplicationContext(), LoadCollectTask.class, null);
                }
                view.showToast(collect ? (done ? "收藏图片成功!" : "收藏图片失败!") : (done ? "取消收藏图片成功!" : "取消图片收藏失败!"), done);
            }
        }, JSONObject.class, false);
    }

    @Override
    public void onShareClick(View v) {
        GalleryEntity entity = entities.get(index);
        view.share(v, entity.getUrl(), entity.getImg_url());
    }

    @Override
    public void onBottomBarClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("quavavo_title", "免费设计报价");
        bundle.putBoolean("html_title_enable", false);
        UrlRouter.openWithExtras(view.getActivity(), "http://h5.m.example/zx/page/ysbj", bundle);
    }

    @Override
    public void showSaveBar(boolean show) {
        view.setSaveVisible(show);
    }

    @Override
    public void onSaveClick() {
        view.setSaveVisible(false);
        save(entities.get(index), null);
    }

    @Override
    public void onSaveImagesClick() {
        view.setSaveVisible(false);
        // left[0] counts the pictures still pending and left[1] the failures. For example, with 3
        // pictures of which one fails, the third callback brings left[0] to 0 with left[1] = 1, so
        // showSaveResult(false) is called.
        int[] left = {entities.size(), 0};
        for (GalleryEntity entity : entities) save(entity, left);
    }

    /** Saves the picture to the gallery; with a countdown, the result shows once all are done. */
    private void save(final GalleryEntity entity, final int[] left) {
        final android.app.Activity activity = view.getActivity();
        ImageLoader.loadBitmap(activity, entity.getImg_url(), null, new ImageLoader.ShareCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, int size, String filePath) {
                // The file-path form is forwarded, and its path is not used.
                onComplete(success, bitmap, size);
            }

            @Override
            public void onComplete(boolean success, Bitmap bitmap, int size) {
                boolean saved = success && bitmap != null
                        && PhotoSaver.saveBitmap(activity, bitmap, entity.getTitle() + "-" + entity.getId() + "-" + entity.getIndex());
                if (left != null && !saved) left[1]++;
                // A single save (left null) reports its own outcome. A batch reports once, when
                // the countdown reaches 0, and succeeds only with zero failures.
                if (view != null && (left == null || --left[0] == 0)) view.showSaveResult(left == null ? saved : left[1] == 0);
            }
        });
    }

    @Override
    public void perform() {
        // After this, pending callbacks skip all view updates.
        view = null;
    }
}
