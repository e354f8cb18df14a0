/*
 * Presents a swipeable gallery of GalleryEntity items. It loads the first list from an Intent on a
 * worker thread, keeps the view's favourite icon and paging in step with the pager, and saves,
 * shares or collects the current image. nowPosition, set by onPageScrolled and onPageSelected, is
 * the shared index that every per-image action reads from mModel.getData(). Background results
 * reach the view through the main-looper handler after checking mView. onDestory nulls both, so
 * late callbacks do nothing. Further pages come through the model listener set in the constructor,
 * and they are ignored while noNext is set.
 */
package com.quavavo.o2o.ui.imgs.TuKu.presenter.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.ui.imgs.TuKu.adapter.CollectionViewPageAdapter;
import com.quavavo.o2o.ui.imgs.TuKu.model.ICollectModle;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.TuKu.model.impl.CollectModle;
import com.quavavo.o2o.ui.imgs.TuKu.presenter.IGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.TuKu.utils.GalleryHttpUtil;
import com.quavavo.o2o.ui.imgs.TuKu.view.IViewGalleryBrowseActivity;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.o2o.ui.map.utils.CloseUtil;
import com.quavavo.o2o.util.FileUtil;
import com.quavavo.o2o.util.IntentMoreData;
import com.quavavo.o2o.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ImgBaseGalleryBrowseHandler implements IGalleryBrowseHandler {
    private IViewGalleryBrowseActivity mView;
    private IImgCollectionModel mModel;
    /**
     * Index of the page last scrolled to or selected; userShare, saveImg, saveImgs and
     * getNowEntityType call get at this index, which throws if it lies past the list.
     */
    private int nowPosition;
    /**
     * Read from the Intent in initDate; when true, requestData does nothing and pages pushed by
     * the model listener are not given to the adapter.
     */
    private boolean noNext;
    /**
     * When true, asyncHandlerData parses the first list from a JSON string of collected items
     * instead of reading parcelled entities.
     */
    private boolean isCollection;
    /**
     * Set to null by onDestory, so later code that posts to it copies it to a local and checks
     * that copy first.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImgBaseGalleryBrowseHandler(IViewGalleryBrowseActivity galleryBrowseActivity, IImgCollectionModel imgCollectionModel) {
        mView = galleryBrowseActivity;
        mModel = imgCollectionModel;
        // iCollectModle has a field initializer, and those run before the constructor body, so it
        // is already set here although it is declared further down.
        mModel.setICollectModle(iCollectModle);
        // Receives pages loaded after requestData; the whole list goes to the adapter unless
        // noNext came in the Intent.
        mModel.setModelDataResultListener(new IGalleryModel.ModelDataResultListener() {
            @Override
            public void modelDataResult(List data, int size, int addSize, IGalleryModel.GalleryType type, int resultSize) {
                if (!noNext) {
                    mView.getAdapter().upDate(data, false, true, 1);
                }
            }
        });
    }

    @Override
    public void userCollection() {
        // Without a login only the sign-in screen opens; the collect request is not sent and is
        // not retried afterwards.
        if (!DataManager.getInstance().isLogin()) {

            mView.getViewPager().getContext()
                    .startActivity(new Intent(mView.getViewPager().getContext(), SignInActivity.class));
        } else {
            mView.showLoadDialog(true);
            // The request is for the entity at nowPosition at the time of the tap, but the reply
            // can arrive after the user has swiped to another page.
            mModel.collection(nowPosition, new IImgCollectionModel.CollectionResultListener() {
                @Override
                public void result(boolean isSuccess, final String id, final boolean isFavorite) {
                    if (mView != null) {
                        mView.showLoadDialog(false);
                        if (isSuccess) {
                            GalleryEntity galleryEntity = (GalleryEntity) mModel.getData().get(nowPosition);
                            // The icon is switched only if the page shown now still holds the
                            // entity whose id came back; the messages are shown either way.
                            if (TextUtils.equals(galleryEntity.getId(), id)) {
                                mView.collectionIocSwitch(isFavorite);
                            }
                            mView.collectionImgDialog(isFavorite ? "收藏成功" : "取消收藏成功", true);
                            mView.showHint(isFavorite ? "收藏成功" : "取消收藏成功");
                        } else {
                            // On failure the texts pair the other way round: isFavorite true picks
                            // the failed-to-uncollect message.
                            mView.showHint(isFavorite ? "取消收藏失败" : "收藏图片失败");
                            mView.collectionImgDialog(isFavorite ? "取消收藏失败" : "收藏图片失败", false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void userShare(View bottomBar) {
        GalleryEntity galleryEntity = (GalleryEntity) mModel.getData().get(nowPosition);
        // Passes the entity's page URL and its image URL to the share dialog.
        mView.shareDialog(bottomBar, galleryEntity.getUrl(), galleryEntity.getImg_url());
    }

    @Override
    public void goBack(View bottomBar) {
        mView.goBack();
    }

    @Override
    public void onClickApply(View bottomBar) {
        Bundle bundle = new Bundle();
        bundle.putString("quavavo_title", "免费设计报价");
        bundle.putBoolean("html_title_enable", false);
        // Opens the quote page from UrlProvider with a fixed title and html_title_enable set to
        // false.
        HandleUtil.handUri(bottomBar.getContext(), UrlProvider.getUrlForYSBJ(), bundle);
    }

    @Override
    public void saveImg() {
        final GalleryEntity galleryEntity = (GalleryEntity) mModel.getData().get(nowPosition);
        ImageLoader.loadImage(CrashApplication.getInstance().getApplicationContext(), galleryEntity.getImg_url(), null, 0, 0,
                new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(boolean success, final Bitmap bitmap, int from) {
                        if (mView != null) {
                            // The thread of the load callback is not fixed here, so hiding the
                            // float view goes through runOnUiThread.
                            mView.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mView.saveFloatView(false);
                                }
                            });
                        }

                        if (success) {
                            // The file name joins title, index and image count: title "Sofa",
                            // index 2 and 5 images give "Sofa2-5".
                            final boolean isSave = FileUtil.saveImageToGallery(CrashApplication.getInstance().getApplicationContext(),
                                    bitmap, String.format("%s%d-%d", galleryEntity.getTitle(), galleryEntity.getIndex(), galleryEntity.getImg_num()));
                            if (mView != null) {
                                // mView is null once onDestory has run, and then no result dialog
                                // is posted.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.saveImgDialog(isSave);
                                    }
                                });
                            }
                        } else {
                            if (mView != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.saveImgDialog(false);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void saveImgs() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mView.saveFloatView(false);
            }
        });

        List<GalleryEntity> entityList = mModel.getData();
        final GalleryEntity galleryEntity = entityList.get(nowPosition);

        int size = galleryEntity.getImg_num();

        // Searches up to img_num entries on either side of the current page, clamped to the list
        // with an exclusive end. For example, nowPosition 5 with 4 images gives start 1 and end 9,
        // or the list size if that is smaller.
        int start = nowPosition - size > 0 ? nowPosition - size : 0;
        int end = nowPosition + size > entityList.size() ? entityList.size() : nowPosition + size;

        // Only entries that pass the checks in the loop below call back, so they are counted first.
        int total = 0;
        for (int i = start; i < end; i++) {
            GalleryEntity item = entityList.get(i);
            if (item != null && TextUtils.equals(galleryEntity.getTitle(), item.getTitle())
                    && !TextUtils.isEmpty(item.getImg_url()))
                total++;
        }
        final int expected = total;
        // With no matching entry, no callback would ever close a progress dialog, so failure is
        // reported at once and nothing is loaded.
        if (expected == 0) {
            mView.saveImgDialog(false);
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(mView.getActivity(), 0);
        dialog.setTitle("正在保存中");
        // The total shown is img_num, not expected; the count in the message is refreshed after
        // each callback.
        dialog.setMessage(String.format("正在保存套图 %d/%d", 1, size));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // Starts at 1 so that the callback whose getAndIncrement returns expected is the last
        // one. That one dismisses the progress dialog and shows the result. Skipped entries never
        // call back, so expected counts only the entries that are loaded.
        final AtomicInteger counting = new AtomicInteger(1);
        // Set when any save succeeds, so the final dialog reports success if at least one image
        // was stored.
        final AtomicBoolean isSave = new AtomicBoolean(false);
        for (int i = start; i < end; i++) {
            final GalleryEntity item = entityList.get(i);
            // These skips must match the counting loop above exactly; otherwise expected is never
            // reached and the progress dialog stays open.
            if (item == null || !TextUtils.equals(galleryEntity.getTitle(), item.getTitle()))
                continue;

            if (TextUtils.isEmpty(item.getImg_url()))
                continue;

            ImageLoader.loadImage(CrashApplication.getInstance().getApplicationContext(), item.getImg_url(), null, 0, 0,
                    new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(boolean success, Bitmap bitmap, int from) {
                            // A null bitmap is not saved but still counts below, so a failed load
                            // still lets the last callback close the dialog.
                            if (bitmap != null) {
                                try {
                                    boolean b = FileUtil.saveImageToGallery(CrashApplication.getInstance().getApplicationContext(),
                                            bitmap, String.format("%s%d-%d", item.getTitle(), item.getIndex(), size));

                                    if (b) {
                                        isSave.set(true);
                                    }
                                } catch (Throwable e) {
                                    // A save that throws is still counted and can close the dialog
                                    // before the error is passed back to the loader.
                                    if (counting.getAndIncrement() == expected) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        final Handler h = handler;
                                        if (h != null) {
                                            h.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mView != null) {
                                                        mView.saveImgDialog(isSave.get());
                                                    }
                                                }
                                            }, 700);
                                        }
                                    }

                                    if (dialog != null && dialog.isShowing())
                                        dialog.setMessage(String.format("正在保存套图 %d/%d", counting.get(), size));
                                    throw e;
                                }
                            }

                            // With expected 3, the callbacks get 1, 2 and 3 from getAndIncrement
                            // in whatever order the loads finish, and only the one that gets 3
                            // closes the dialog.
                            if (counting.getAndIncrement() == expected) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The result dialog follows 700 ms after the progress dialog is
                                // dismissed; the local copy is null after onDestory, and then no
                                // result is shown.
                                final Handler h = handler;
                                if (h != null) {
                                    h.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mView != null) {
                                                mView.saveImgDialog(isSave.get());
                                            }
                                        }
                                    }, 700);
                                }
                            }

                            // After the first callback the counter reads 2, so the message names
                            // the next image rather than the one just saved.
                            if (dialog != null && dialog.isShowing())
                                dialog.setMessage(String.format("正在保存套图 %d/%d", counting.get(), size));
                        }
                    });
        }
    }

    @Override
    public void switchImgFloat(boolean isOpen) {
        mView.saveFloatView(isOpen);
    }

    @Override
    public void requestData() {
        if (!noNext) {
            mModel.requestData();
        }
    }

    @Override
    public void initDate(final Intent intent) {
        // The load dialog is hidden later on the main thread by asyncReqIdsData or
        // asyncHandlerData.
        mView.showLoadDialog(true);
        final LoadingDialog dialog = new LoadingDialog((Activity) mView.getViewPager().getContext(), null);
        dialog.show();
        // Reading the Intent and any fetch by id run off the main thread; the view is updated only
        // through handler posts.
        new Thread() {
            @Override
            public void run() {
                super.run();
                noNext = intent.getBooleanExtra("noNext", false);
                isCollection = intent.getBooleanExtra("isCollection", false);
                // galleryType must be set before either branch runs, because both branch on it.
                galleryType = (IGalleryModel.GalleryType) intent.getSerializableExtra("GalleryType");
                // Data bound into the Intent is used directly; otherwise the list is looked up by
                // the id extra.
                if (!IntentMoreData.isBinding(intent, "data")) {
                    asyncReqIdsData(intent);
                } else {
                    asyncHandlerData(intent);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    private void asyncReqIdsData(final Intent intent) {
        String id = intent.getStringExtra("id");
        // Without an id to look up, this falls back to whatever data the Intent carries.
        if (TextUtils.isEmpty(id)) {
            asyncHandlerData(intent);
        } else {
            List<GalleryEntity> entities = new ArrayList<>(10);
            // Only MT and TT lists are fetched by id; any other type falls back to the Intent
            // data.
            if (galleryType == IGalleryModel.GalleryType.MT) {
                List<GalleryEntity> li = GalleryHttpUtil.getMTListFromId(id);
                if (null != li && !li.isEmpty())
                    entities.addAll(li);
            } else if (galleryType == IGalleryModel.GalleryType.TT) {
                List<GalleryEntity> li = GalleryHttpUtil.getTTListFromId(id);
                if (null != li && !li.isEmpty())
                    entities.addAll(li);
            } else {
                asyncHandlerData(intent);
                return;
            }

            for (int i = 0; i < entities.size(); i++) {
                GalleryEntity item = entities.get(i);
                // MT favourites are keyed by image URL, all other types by entity id.
                if (galleryType == IGalleryModel.GalleryType.MT) {
                    item.setFavorite(iCollectModle.isCollect(item.getImg_url()));
                } else {
                    item.setFavorite(iCollectModle.isCollect(item.getId()));
                }
            }
            // Unlike asyncHandlerData, this replaces the model data even with an empty list and
            // does not move the pager to an index.
            mModel.setData(entities);
            final IViewGalleryBrowseActivity view = mView;
            final Handler h = handler;
            // After onDestory both are null, and the loaded list is kept in the model but not
            // shown.
            if (view == null || h == null) {
                return;
            }
            final CollectionViewPageAdapter adapter = view.getAdapter();
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (mView == null) {
                        return;
                    }
                    mView.showLoadDialog(false);
                    adapter.upDate(mModel.getData(), false, false, 1);
                }
            });
        }
    }

    private IGalleryModel.GalleryType galleryType;
    /**
     * This one instance is handed to the model in the constructor and answers the favourite
     * lookups made while loading.
     */
    private ICollectModle iCollectModle = new CollectModle();

    private void asyncHandlerData(Intent intent) {
        final int index = intent.getIntExtra("index", 0);
        String jsonData = null;

        List<GalleryEntity> entities = null;
        // Types other than MT, TT and GZT leave entities null, so the model keeps its current
        // data.
        switch (galleryType) {
            case MT:
            case TT:
            case GZT:
                // Collected items arrive as a JSON string, and convertSCJsonEntity marks each of
                // them as a favourite.
                if (isCollection) {
                    jsonData = IntentMoreData.getString(intent, "data");
                    entities = convertSCJsonEntity(jsonData, galleryType);
                } else {
                    entities = IntentMoreData.getBind(intent).getList("data", GalleryEntity.CREATOR);
                    for (int i = 0; entities != null && i < entities.size(); i++) {
                        GalleryEntity item = entities.get(i);
                        if (galleryType == IGalleryModel.GalleryType.MT) {
                            item.setFavorite(iCollectModle.isCollect(item.getImg_url()));
                        } else {
                            item.setFavorite(iCollectModle.isCollect(item.getId()));
                        }
                    }
                }
                break;
        }

        // A missing or empty list leaves the existing model data in place, but the adapter is
        // still refreshed below.
        if (entities != null && !entities.isEmpty()) {
            mModel.setData(entities);
        }
        final IViewGalleryBrowseActivity view = mView;
        final Handler h = handler;
        if (view == null || h == null) {
            return;
        }
        final CollectionViewPageAdapter adapter = view.getAdapter();
        h.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                mView.showLoadDialog(false);
                adapter.upDate(mModel.getData(), false, false, 1);
                // Jumps only when index lies inside the list: with 3 entries, index 2 passes and
                // index 3 does not.
                if (mModel.getData().size() - 1 >= index) {
                    mView.toIndex(index, false);
                    try {
                        GalleryEntity e = (GalleryEntity) mModel.getData().get(index);
                        mView.collectionIocSwitch(e.isFavorite());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds entities from a JSON array of collected items, reading title, tuKuUrl, src, imgInfo
     * and picNum from each object. An empty string gives an empty list, and a parse error stops
     * the loop and returns the entries built so far.
     */
    private List<GalleryEntity> convertSCJsonEntity(String jsonData, IGalleryModel.GalleryType galleryType) {
        List<GalleryEntity> galleryEntities = new ArrayList<GalleryEntity>(100);
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray jsonArray = JSON.parseArray(jsonData);
                String oId = null;
                for (int i = 0, index = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    String title = objJson.getString("title");
                    String url = objJson.getString("tuKuUrl");
                    String img_url = objJson.getString("src");
                    String img_info = objJson.getString("imgInfo");
                    Integer img_num = objJson.getInteger("picNum");
                    String id;
                    try {
                        // The id is the text between the last slash and the last ".html" of the
                        // page URL, so "a/12345.html" gives "12345"; a null URL or one without
                        // ".html" gives an empty id.
                        id = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".html"));
                    } catch (Exception e) {
                        id = "";
                        Log.e("ImgBaseGalleryBrowseHandler", e.getMessage(), e);
                    }

                    // consecutive entries of the same gallery are numbered from 1
                    index = TextUtils.equals(id, oId) ? ++index : 1;
                    // Only the previous id is compared, so ids 7, 7, 9, 7 get indexes 1, 2, 1, 1.
                    oId = id;
                    GalleryEntity galleryEntity = new GalleryEntity();
                    galleryEntity.setId(id);
                    galleryEntity.setIndex(index);
                    galleryEntity.setImg_info(img_info);
                    galleryEntity.setGalleryType(galleryType);
                    galleryEntity.setImg_num(img_num);
                    galleryEntity.setTitle(title);
                    galleryEntity.setUrl(url);
                    galleryEntity.setImg_url(img_url);
                    // Every entry here comes from the collection list, so it starts out as a
                    // favourite.
                    galleryEntity.setFavorite(true);
                    galleryEntities.add(galleryEntity);
                }
            } catch (Exception e) {
                Log.d("ImgBaseGalleryBrowseHandler", e.getMessage(), e);
            }
        }
        return galleryEntities;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Tracks the pager while it moves; a position past the list, such as a trailing extra
        // page, shows the icon as not collected.
        nowPosition = position;
        List<GalleryEntity> galleryEntities = mModel.getData();
        if (galleryEntities.size() > position) {
            GalleryEntity entity = galleryEntities.get(position);
            mView.collectionIocSwitch(entity.isFavorite());
        } else {
            mView.collectionIocSwitch(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        nowPosition = position;
        int size = mModel.getDataSize();

        if (position == 0) {
            Toaster.show("已经是第一张图片了");
        }

        GalleryEntity galleryEntity;
        // A position at or past the end of a non-empty list is the adapter's extra page,
        // represented by its null entity.
        if (size != 0 && size <= nowPosition) {
            galleryEntity = mView.getAdapter().getNullEntity();
        } else {
            galleryEntity = (GalleryEntity) mModel.getData().get(nowPosition);
        }
        mView.collectionIocSwitch(galleryEntity.isFavorite());

        if (size - 1 == position) {
            Toaster.show("亲 已经是最后一张了！");
        } else {
            // On the extra page past the data, full-screen mode is turned off.
            if (size <= position) {
                mView.fullScreenSwitch(false);
            }

            // Prefetches when a list of more than 15 has fewer than 15 pages left: with size 40,
            // position 30 requests and position 25 does not.
            if (size > 15 && size - position < 15 && !noNext) {
                mModel.requestData();
            }
        }
    }

    @Override
    public int getNowEntityType() {
        // Returns the img_state of the entity at nowPosition.
        return ((GalleryEntity) mModel.getData().get(nowPosition)).getImg_state();
    }

    @Override
    public void onDestory() {
        // Nulling mView first makes the pending callbacks' checks fail; removing queued runnables
        // and nulling the handler stops further UI posts; the model is then released through
        // CloseUtil.
        mView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        CloseUtil.onDestory(mModel);
    }

}
