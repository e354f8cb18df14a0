/*
 * Base screen for paging through images: it builds the shared views, keeps the user's favorite
 * keys, and offers sharing, favoriting and saving to subclasses, which fill the pager in initViews
 * and wire taps in initListeners. The favorite keys are a comma-terminated string loaded from
 * AppCache for the current user id, replaced whenever the collect broadcast arrives, changed by
 * toggleFavorite after server replies, and written back with a background reload in onDestroy if
 * they differ from the stored value. saveAllImages loads every image through ImageLoader, saves
 * each with PhotoSaver, and reports one combined result through showSaveResult.
 */
package com.quavavo.o2o.ui.imgs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.image.ImageLoader;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.init.LoadCollectTask;
import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.o2o.ui.map.lifecycle.ActionRunner;
import com.quavavo.o2o.ui.share.SharePopup;
import com.quavavo.o2o.util2.PhotoSaver;
import com.quavavo.o2o.util2.ProgressDialog2;
import com.quavavo.o2o.widget.dialog.IconMessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基本的图片浏览Activity
 */
public abstract class BaseImagesBrowse extends HeadActivity {
    /**
     * 保存图片的按钮
     */
    protected Button saveImagesButton;
    /**
     * 广告图片
     */
    protected ImageView adImage;

    /**
     * BroadCastReceiver
     */
    BroadcastReceiver collectReceiver = new BroadcastReceiver() {
        // Replaces the in-memory favorite keys wholesale with the string broadcast after the
        // background collect task runs, so edits made on this screen since the last broadcast are
        // overwritten by it.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent carries no keys, so the current list is kept as is.
            if (intent == null)
                return;
            String key = intent.getStringExtra("cache.collect.key.DATA");
            // Entries follow the same "key," format that updateFavoriteState searches, for example
            // "12,34,".
            favoriteKeys = new StringBuffer(key);
        }
    };
    /**
     * 标题
     */
    protected TextView titleText;
    protected View titleLayout;
    protected ViewPager viewPager;
    /**
     * 没有内容时的占位UI
     */
    protected View noDataLayout;
    protected ImageView collectImage;
    protected View shareButton;
    /**
     * 底部ToolBar
     */
    protected View bottomBar;
    protected Button saveImageButton;
    protected Button cancelButton;
    protected View saveButtonLayout;
    protected View saveLayout;
    /**
     * 返回按钮
     */
    protected View backButton;
    protected TextView progressText;
    protected TextView tagText;
    /**
     * Declared volatile so a write from one thread is seen by reads on another.
     */
    protected volatile int pageIndex;
    protected AppCache settings;
    protected ProgressDialog2 loadingDialog;
    protected IconMessageDialog messageDialog;
    protected ImageViewPagerEntity currentEntity;
    protected Bitmap cachedBitmap;
    protected Activity hostActivity;
    protected boolean canCollect = true;
    /**
     * Key for Collecting
     */
    protected StringBuffer favoriteKeys = new StringBuffer();
    private View collectionGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_images_browse);
        messageDialog = new IconMessageDialog(activity);
        settings = AppCache.getInstance();
        // The storage key joins the fixed prefix with the logged-in user's id, so each user keeps
        // a separate list; onDestroy compares against and writes back to this same key.
        favoriteKeys = new StringBuffer(settings.getSecureValue("cache.collect.key" + settings.getSecureValue("id")));
        hostActivity = this;
        // init View
        titleLayout = findViewById(R.id.title_layout);

        collectImage = (ImageView) findViewById(R.id.images_collect);
        shareButton = findViewById(R.id.images_share);

        backButton = findViewById(R.id.images_back);
        titleText = (TextView) findViewById(R.id.images_title);
        viewPager = (ViewPager) findViewById(R.id.images_viewPage);
        noDataLayout = findViewById(R.id.layout_not_data);

        bottomBar = findViewById(R.id.ll_bm_bt);
        progressText = (TextView) findViewById(R.id.tv_progres);
        tagText = (TextView) findViewById(R.id.tv_tag);

        saveLayout = findViewById(R.id.rl_image_save);
        cancelButton = (Button) findViewById(R.id.bt_Cancel);
        saveImageButton = (Button) findViewById(R.id.bt_image_save);
        saveImagesButton = (Button) findViewById(R.id.bt_images_save);
        saveButtonLayout = findViewById(R.id.ll_save_button);
        adImage = (ImageView) findViewById(R.id.img_ad_img);
        collectionGuide = findViewById(R.id.tv_img_collection_guide);
        // The collection guide starts hidden; nothing in this class shows it again.
        collectionGuide.setVisibility(View.GONE);
        //end init views

        registerReceiver(collectReceiver, new IntentFilter(getPackageName() + "cache.collect.key.receiver"));
        // Asks the background service to reload favorites; its result comes back through
        // collectReceiver registered just above, so registering first avoids missing that
        // broadcast.
        BackgroundTaskService.scheduleTask(getApplicationContext(), LoadCollectTask.class, null);

        // Subclass hooks run only after every shared view field above is assigned, so they can use
        // those fields directly.
        initViews();
        initListeners();

        //init ad image
        adImage.setVisibility(View.GONE);
        // The cached ad JSON is stored under a key made from the current city tag and a fixed
        // block suffix, so each city has its own cached ad.
        String tag = settings.getCityTag();
        String key = tag + "-" + "OtherBlock-1476";
        String json = settings.getSecureValue(key);
        Advertising ad = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                ad = JSON.parseObject(json, Advertising.class);
            } catch (Exception e) {
                e.printStackTrace();
                // A JSON parse failure ends onCreate here; since the hooks already ran, only the
                // ad setup is skipped and the ad image stays hidden.
                return;
            }
            if (ad != null && !TextUtils.isEmpty(ad.getImg())) {
                // The ad view stays hidden until the image actually loads, so a failed download
                // never leaves an empty frame on screen.
                ImageLoader.display(BaseImagesBrowse.this, ad.getImg(), adImage, 0, new ImageLoader.ImageCallback() {
                    @Override
                    public void onLoaded(boolean success, final Bitmap bitmap) {
                        if (success) {
                            // Visibility is changed through runOnUiThread because the loader
                            // callback is not assumed to run on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adImage.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so a late broadcast cannot replace favoriteKeys while it is being
        // compared and saved.
        unregisterReceiver(collectReceiver);
        //如果收藏的Key发生了改变，保存到本地并启动后台任务
        if (!favoriteKeys.toString().equals(settings.getSecureValue("cache.collect.key" + settings.getSecureValue("id")))) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cache.collect.key" + settings.getSecureValue("id"), favoriteKeys.toString());
            settings.saveParams(params);
            // The background collect task is scheduled again so the freshly saved keys are
            // synchronized.
            BackgroundTaskService.scheduleTask(getApplicationContext(), LoadCollectTask.class, null);
        }
        ActionRunner.performAll(messageDialog);
        messageDialog = null;
        super.onDestroy();
    }

    /**
     * 显示保存成功/失败的弹层
     */
    public final void showSaveResult(boolean success) {
        if (success) {
            saveButtonLayout.setVisibility(View.GONE);
            messageDialog.setIconMessage("图片保存成功", R.drawable.success_70);
        } else {
            messageDialog.setIconMessage("保存失败", R.drawable.fail_70);
        }
        messageDialog.show();
        saveLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏底部和顶部的ToolBar
     */
    public final void hideToolbar() {
        titleLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * 显示底部和顶部的ToolBar
     */
    public final void showToolbar() {
        titleLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化View需要实现的方法
     */
    protected abstract void initViews();

    /**
     * 初始化Listener需要实现的方法
     */
    protected abstract void initListeners();

    /**
     * Opens the share popup only after ImageLoader has cached the image to disk, so a thumbnail is
     * available: the loaded bitmap is preferred, and the file path is used only when the bitmap is
     * null and the file exists.
     */
    protected final void shareImage(final Activity activity, final View anchor,
                                    final ImageViewPagerEntity entity,
                                    final int linkType) {
        ImageLoader.display(activity, entity.getImageUrl(), null, new ImageLoader.DiskImageCallback() {

            @Override
            public void onLoadedWithPath(Bitmap bitmap, String path) {
                SharePopup share = new SharePopup(activity);
                // A linkType of 1 shares the entity's MtLink; any other value shares its TtLink.
                String shareLink = 1 == linkType ? entity.getMtLink() : entity.getTtLink();
                share.setShareInfo(null,
                        "在优居发现这张装修效果图非常赞，分享给小伙伴们~",
                        shareLink,
                        entity.getImageUrl(),
                        "Images");
                Logger.info("share", shareLink);
                if (bitmap != null)
                    share.setThumbnail(bitmap);
                else {
                    if (!TextUtils.isEmpty(path)) {
                        File f = new File(path);
                        if (f.exists())
                            share.setThumbUrl(path);
                    }
                }
                share.show(anchor);
            }

            // Left empty because only the disk-path callback above drives the share flow.
            @Override
            public void onLoaded(boolean success, Bitmap bitmap) {

            }
        });
    }

    //region collect

    /**
     * 根据收藏的Key更新实体的收藏状态
     *
     * @param entity the entity for collecting
     */
    protected final void updateFavoriteState(ImageViewPagerEntity entity) {
        if (favoriteKeys.length() > 0
                && (favoriteKeys.indexOf(entity.getId() + ",") >= 0
                || favoriteKeys.indexOf(entity.getImageUrl() + ",") >= 0)) {
            entity.setFavorite(true);
        } else entity.setFavorite(false);
    }

    /**
     * Sends a collect or cancel request for the entity depending on its current favorite flag,
     * then updates the flag, favoriteKeys and the callback only after a successful reply.
     * Logged-out users are sent to sign-in and nothing is requested.
     */
    protected final void toggleFavorite(final Activity activity, final ImageViewPagerEntity entity, final int collectType, final FavoriteCallback callback) {
        if (!settings.isLoggedIn()) {
            activity.startActivity(new Intent(activity, SignInActivity.class));
            return;
        }
        String params = "";

        HashMap<String, String> mtEvent = new HashMap<>();
        // Type 1 is a single picture and is cancelled by image URL; types 2 and 3 are cancelled by
        // the entity link. Any other type leaves params empty and the request is still sent.
        switch (collectType) {
            case 1:
                // 收藏图片
                mtEvent.put("button_id", "MT");
                if (entity.isFavorite())
                    params = buildCancelParams(entity.getImageUrl(), false);
                else
                    params = buildCollectParams(entity.getId(), entity.getLink(), entity.getImageUrl(), false);
                break;
            case 2:
            case 3:
                mtEvent.put("button_id", 2 == collectType ? "TT" : "GZT");
                if (entity.isFavorite())
                    params = buildCancelParams(entity.getLink(), true);
                else
                    params = buildCollectParams(entity.getId(), entity.getLink(), entity.getImageUrl(), true);
                break;
        }

        // The event is chosen from the state before the request, so a favorited entity logs a
        // cancel.
        if (entity.isFavorite())
            AnalyticsTracker.trackEventWithParams("Images_cancel_img", mtEvent);
        else AnalyticsTracker.trackEventWithParams("Images_collect_img", mtEvent);

        // A dialog still showing from an earlier call is dismissed and shown again so only one
        // loading dialog is ever visible; failures while showing it are ignored so the request
        // still goes out.
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog2(activity);
            } else if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
        } catch (Throwable e) {
        }

        QPIManager.callSignServiceDefault(activity, "zx/v2/tuku", params, new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> result) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    JSONObject json;
                    // A failed call or an empty body skips parsing and shows the HTTP response
                    // code to the user instead.
                    if (result.success() && !TextUtils.isEmpty(result.rawResponse)) {
                        json = JSON.parseObject(result.rawResponse);
                        Logger.debug(TAG, result.rawResponse);
                        String code = json.getString("statusCode");
                        // The entity flag still holds its pre-request value here, which decides
                        // whether this reply answers a collect or a cancel.
                        if (!entity.isFavorite()) {
                            //收藏
                            if ("0000".equals(code) || "already".equals(json.getString("msg"))) {
                                showToast("收藏图片成功!", true);
                                entity.setFavorite(true);
                                callback.onFavoriteChanged(true);
                                switch (collectType) {
                                    case 1:
                                        // Type 1 stores the image URL, matching what
                                        // updateFavoriteState checks for single pictures.
                                        favoriteKeys.append(entity.getImageUrl()).append(",");
                                        break;
                                    case 2:
                                    case 3:
                                        favoriteKeys.append(entity.getId()).append(",");
                                        break;
                                }

                            } else {
                                showToast("收藏图片失败!", false);
                            }
                        } else {
                            // Unlike a collect, a cancel succeeds only with status code "0000".
                            if ("0000".equals(code)) {
                                showToast("取消收藏图片成功!", true);
                                entity.setFavorite(false);
                                callback.onFavoriteChanged(false);
                                switch (collectType) {
                                    case 1:
                                        int index = favoriteKeys.indexOf(entity.getImageUrl() + ",");
                                        if (index >= 0)
                                            favoriteKeys.delete(index, index + entity.getImageUrl().length() + 1);
                                        break;
                                    case 2:
                                    case 3:
                                        // A comma is added before the list so a short id cannot
                                        // match the tail of a longer one. Example: keys "12,34,",
                                        // id "34": ",12,34," finds ",34," at 3, which is where
                                        // "34" starts in the unprefixed list, so delete(3, 6)
                                        // leaves "12,".
                                        index = ("," + favoriteKeys.toString()).indexOf("," + entity.getId() + ",");
                                        if (index >= 0)
                                            favoriteKeys.delete(index, index + entity.getId().length() + 1);
                                        break;
                                }
                            } else {
                                showToast("取消图片收藏失败!", false);
                            }
                        }
                    } else {
                        Logger.debug(TAG, "favorite error");
                        if (entity.isFavorite())
                            showToast("取消图片收藏失败(" + result.responseCode + ")", false);
                        else showToast("收藏图片失败(" + result.responseCode + ")", false);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.errorWithCause(TAG, e.getMessage(), e);
                    if (entity.isFavorite())
                        showToast("取消图片收藏失败!", false);
                    else
                        showToast("收藏图片失败!", false);
                }
            }
        }, JSONObject.class, false);

    }

    /**
     * 收藏的参数
     *
     * @param id    ID
     * @param url   url
     * @param image 图片地址
     * @param isMap 是否是套图
     * @return 组装后的参数
     */
    private String buildCollectParams(String id, String url, String image, boolean isMap) {
        JSONObject params = new JSONObject();
        params.put("m", "jia");
        params.put("tuku_userid", settings.getSecureValue("id"));
        params.put("tuku_username", settings.getSecureValue("login_name"));
        params.put("classid", id);
        params.put("tuku_url", url);
        params.put("pic_url", image);
        if (isMap) {
            //套图
            params.put("c", "piclist_new_tags");
            params.put("a", "collect_qopen");
            params.put("from", "java");
            params.put("new_tuji", DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmssSSS"));
        } else {
            //图片
            params.put("c", "contentlist_new");
            params.put("a", "picture_save_qopen");
            params.put("from", "single_pic");
            params.put("is_radio", isMap ? "1" : "0");
            params.put("ck_value", "0");
        }

        return params.toJSONString();
    }

    /**
     * 组装取消收藏的参数
     *
     * @param url          套图或图片地址
     * @param showRedPoint 是否是套图
     * @return 组装后的参数
     */
    private String buildCancelParams(String url, boolean showRedPoint) {
        JSONObject params = new JSONObject();
        params.put("m", "jia");
        params.put("c", "contentlist_new");
        //取消收藏的参数不一样
        if (showRedPoint) {
            params.put("a", "remove_tuji_favorite_qopen");
            params.put("tuku_url", url);
            params.put("from", "java");
        } else {
            params.put("a", "remove_pic_favorite_qopen");
            params.put("pic_url", url);
            params.put("from", "java");
        }
        params.put("userid", settings.getSecureValue("id"));
        return params.toJSONString();
    }

    /**
     * 显示提示弹层
     *
     * @param message 提示内容
     * @param isRight 是否显示成功图标
     */
    protected final void showToast(String message, boolean isRight) {
        // Errors while showing are swallowed, so a failed prompt never breaks the favorite flow
        // that calls it.
        try {
            // A failure prompt passes icon 0 rather than a drawable.
            int icon = isRight ? R.drawable.arrow_refresh_ok : 0;
            messageDialog.showIconMessage(message, icon);
            messageDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 作为回调，如果需要通知外部是否收藏
     */
    public interface FavoriteCallback {
        void onFavoriteChanged(boolean isFavorite);
    }
    //endregion 收藏

    /**
     * 保存一组图片
     *
     * @param viewPagerEntities 需要保存的图片
     */
    public final void saveAllImages(final ArrayList<ImageViewPagerEntity> viewPagerEntities)
    {
        // A null or empty list, or one whose entries all lack an image URL, reports failure at
        // once with no dialog shown.
        if(viewPagerEntities == null || viewPagerEntities.size() == 0)
        {
            showSaveResult(false);
            return;
        }
        int validCount = 0;
        for(ImageViewPagerEntity item:viewPagerEntities){
            if(!TextUtils.isEmpty(item.getImageUrl())) {
                validCount++;
            }
        }
        // Only entries with an image URL are counted, because only they start a load below and
        // only their callbacks advance the counter.
        final int total = validCount;
        if(total == 0)
        {
            showSaveResult(false);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(BaseImagesBrowse.this,0);
        progressDialog.setTitle("正在保存中");
        // The message starts at 1 of total before any callback has fired.
        progressDialog.setMessage(String.format("正在保存套图 %d/%d",Integer.valueOf(1), Integer.valueOf(total)));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The counter starts at 1 and is read and advanced once per callback; with total 3 the
        // callbacks see 1, 2 and 3, and only the third matches total and finishes.
        final AtomicInteger counter = new AtomicInteger(1);
        // Becomes true once any single image saves and never goes back, so the final result
        // reports success if at least one image was saved.
        final AtomicBoolean successed = new AtomicBoolean(false);
        for(ImageViewPagerEntity entity:viewPagerEntities){
            String url = entity.getImageUrl();
            if(TextUtils.isEmpty(url)){
                continue;
            }
            ImageLoader.display(hostActivity, url, null, new ImageLoader.ImageCallback() {
                @Override
                public void onLoaded(boolean b, final Bitmap bitmap) {
                    try{
                        if(bitmap != null)
                        {
                            Log.d(TAG,"onImageLoaded: " + counter.get());
                            boolean saved = PhotoSaver.saveBitmap(hostActivity,bitmap,
                                    String.format("%s%d--%s",currentEntity.getTag(), counter.get(), currentEntity.getImage_num()));
                            if(saved) {
                                successed.set(saved);
                            }
                        }
                    } finally {

                        // This runs in finally so a failed load or save still advances the
                        // counter; otherwise the dialog would never close.
                        if(counter.getAndIncrement() == total) {
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The result popup is delayed 700 milliseconds after the dialog is
                            // dismissed, posted through the button's view.
                            saveImagesButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSaveResult(successed.get());
                                }
                            },700);

                        }

                        // After the last callback the dialog is already dismissed, so this
                        // progress update is skipped.
                        if(progressDialog != null  && progressDialog.isShowing()) {
                            progressDialog.setMessage(String.format("正在保存套图 %d/%d",counter.get(),total));
                        }
                    }
                }
            });
        }

    }
}
