/*
 * A full-screen pager for browsing decor images that fills its list in one of three ways. It can
 * query a single picture by platform URL and id, take a list passed in the intent, or pull pages
 * of thirty from a signed service by tag. Shared fields track the list, the page number, the known
 * total and two volatile flags, requesting and reachedEnd. Together these keep loads from
 * overlapping or running past the end. The adapter also holds a trailing entity whose type marks
 * the last slot as loading (1) or failed (2). Page, click and long-press listeners read and update
 * that entity. The adapter is only created in initViews, so initViews has to run before
 * initListeners hands it to the pager.
 */
package com.quavavo.o2o.ui.imgs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.ui.imgs.adapter.ImageViewPagerAdapter;
import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;
import com.quavavo.o2o.util2.PhotoSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class ImagesMtBrowse extends BaseImagesBrowse implements View.OnClickListener, TraceFieldInterface {
    /**
     * Log tag used when a page response cannot be parsed.
     */
    private final String TAG = "ImagesMtBrowse";
    private String tags;
    private int page;
    private int total;

    /**
     * Set once the list has reached total, or after a single-picture lookup. While it is set,
     * loadNextPage does nothing.
     */
    private volatile boolean reachedEnd;
    /**
     * True from the start of a page request until its callback runs, so scrolling near the end
     * cannot start a second request.
     */
    private volatile boolean requesting;
    private int position;
    private ArrayList<ImageViewPagerEntity> imageList;
    private ImageViewPagerAdapter adapter;

    @Override
    protected final void initListeners() {
        titleText.setText("家居美图");
        tags = getIntent().getStringExtra("types");
        imageList = getIntent().getParcelableArrayListExtra("mtArr");
        if (imageList == null) {
            imageList = new ArrayList<ImageViewPagerEntity>();
        }
        // The default of 1 means the first loadNextPage asks for page 2, because the number is
        // pre-incremented before sending.
        page = getIntent().getIntExtra("page", 1);
        // Without an extra, total stays at Integer.MAX_VALUE, so checkIfEnd never marks the end
        // from the count alone.
        total = getIntent().getIntExtra("mtTotal", Integer.MAX_VALUE);
        position = getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(adapter);

        String platformUrl = getIntent().getStringExtra("platformURL");
        String id = getIntent().getStringExtra("id");

        // Single-picture mode wins over any list in the intent when both the platform URL and the
        // id are present.
        if (!TextUtils.isEmpty(platformUrl) && !TextUtils.isEmpty(id)) {
            //按平台来源和ID查询单张图片
            String pageUrl = "http://tuku.example/index.php?m=jia&c=shell_pic&a=api_pic&page_url=http://tuku.example/photo/picid-" + id + ".html";
            QPIManager.fetchCartCount(getActivity(), pageUrl, new ApiResultListener() {
                @Override
                public void onResult(QOpenResult result) {
                    try {
                        if (!result.success() || TextUtils.isEmpty(result.rawResponse)) {
                            // Routes a failed or empty response into the same catch as a parse
                            // error, so every failure ends the screen.
                            throw new Exception("");
                        }

                        // If data is absent, the calls below throw and the catch shows the failure
                        // toast and closes the screen.
                        JSONObject dataObject = JSON.parseObject(result.rawResponse).getJSONObject("data");

                        String url = dataObject.getString("img_url");
                        ImageViewPagerEntity entity = new ImageViewPagerEntity();
                        entity.setImageUrl(url);
                        entity.setLink(dataObject.getString("page_url"));
                        entity.setId(dataObject.getString("id"));
                        entity.setTag(dataObject.getString("title"));
                        entity.setType(0);
                        updateFavoriteState(entity);
                        imageList.add(entity);
                        // False hides the trailing load-more slot, because a single picture has
                        // nothing more to page.
                        adapter.setDataWithAddButton(imageList, false);
                        // Blocks loadNextPage for the rest of this screen's life.
                        reachedEnd = true;
                    } catch (Throwable tr) {
                        Toaster.show("图片获取失败.");
                        finish();
                    }
                }
            });

        } else if (imageList == null || imageList.size() == 0) {
            loadNextPage();
        } else {
            // The load-more slot is shown only when the passed list is shorter than total. With
            // the default total of Integer.MAX_VALUE it is always shown.
            adapter.setDataWithAddButton(imageList, imageList.size() == total ? false : true);
            checkIfEnd(imageList);
        }
        // Jumps to the requested start page only if that index already exists, with no animation.
        // Otherwise the pager stays on its first page.
        if (imageList != null && imageList.size() > position)
            viewPager.setCurrentItem(position, false);

    }

    @Override
    protected final void initViews() {

        saveLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveImageButton.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        progressText.setVisibility(View.GONE);
        bottomBar.setOnClickListener(this);

        collectImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame and refreshes the heart icon for the page under
                // pageIndex. Any exception is swallowed so scrolling is never interrupted.
                if (!canCollect) {
                    return;
                }
                try {
                    pageIndex = position;
                    ImageViewPagerEntity currentEntity = null;
                    // An index past the loaded images means the trailing slot. With an empty list
                    // neither branch matches, currentEntity stays null and the icon is left alone.
                    if (imageList.size() != 0 && imageList.size() <= pageIndex) {
                        currentEntity = adapter.getAddEntity();
                    } else if (imageList.size() > pageIndex) {
                        currentEntity = imageList.get(pageIndex);
                    }
                    if (currentEntity != null) {
                        updateFavoriteState(currentEntity);
                        if (currentEntity.isFavorite()) {
                            collectImage.setImageResource(R.drawable.ic_heart_collected);
                        } else {
                            collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
                        }
                    }

                } catch (Throwable tr) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                pageIndex = position;
                int size = imageList.size();
                ImageViewPagerEntity currentEntity = null;
                if (position == 0) {
                    Toaster.show("已经是第一张图片了");
                }
                if (imageList.size() != 0 && imageList.size() <= pageIndex) {
                    currentEntity = adapter.getAddEntity();
                } else {
                    currentEntity = imageList.get(pageIndex);
                }
                updateFavoriteState(currentEntity);
                if (currentEntity.isFavorite()) {
                    collectImage.setImageResource(R.drawable.ic_heart_collected);
                } else {
                    collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
                }
                // Example: with reachedEnd set and 40 images, selecting index 39 only shows the
                // last-image toast and skips preloading.
                if (reachedEnd && size - 1 == position) {
                    Toaster.show("亲 已经是最后一张了！");
                } else {
                    // An index equal to size is the trailing loading or failed slot, so the
                    // toolbar is shown over it.
                    if (size <= position) {
                        showToolbar();
                    }
                    // Preloads once fewer than 15 pages remain. Example: with 30 images, selecting
                    // index 16 leaves 14, so the next page is requested. Lists of 15 or fewer
                    // never preload from here.
                    if (size > 15 && size - position < 15) {//预加载
                        loadNextPage();
                    }

                }
            }
        });
        adapter = new ImageViewPagerAdapter(this);
        adapter.setOnPageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the trailing entity for the slot past the images, so its type can tell a
                // loading or failed slot apart from a normal picture.
                ImageViewPagerEntity ent = imageList.size() <= pageIndex ? adapter.getAddEntity() : imageList.get(pageIndex);
                switch (ent.getType()) {
                    case 1: // 加载中
                        showToolbar();
                        Toaster.show("加载中！");
                        break;
                    case 2: // 加载失败, 重试
                        loadNextPage();
                        // Marks the slot as loading right away, even if loadNextPage returned
                        // early because a request was already running or the end was reached.
                        adapter.setAddEntity(adapter.getAddEntity().setType(1));
                        adapter.notifyDataSetChanged();
                        Toaster.show("重新加载！");
                        break;
                    default:
                        if (titleLayout.getVisibility() == View.GONE) {
                            showToolbar();
                        } else {
                            hideToolbar();
                        }

                        break;
                }
            }
        });

        adapter.setOnLongClickListener(new ImageViewPagerAdapter.OnImageLongClickListener() {
            @Override
            public boolean onLongClick2(View v, ImageViewPagerEntity entity) {
                ImageView view = (ImageView) v;
                view.setDrawingCacheEnabled(true);
                // The drawing cache is released when it is disabled on the next line, so it is
                // copied first into an immutable ARGB_8888 bitmap. The save button later writes
                // this copy.
                cachedBitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                view.setDrawingCacheEnabled(false);

                // The adapter stores each page's index on its view under this tag. The matching
                // entity supplies the file name when saving.
                int position = (Integer) v.getTag(R.id.imageViewPagePosition);
                currentEntity = imageList.get(position);

                saveButtonLayout.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }


    @SuppressWarnings("unchecked")
    private void loadNextPage() {
        // Nothing is sent while a request is running or once the end is known, so repeated page
        // events are harmless.
        if (requesting || reachedEnd) {
            return;
        }
        requesting = true;

        Toaster.show("开始请求网络");
        // Turns the trailing slot into the loading state before the request goes out.
        adapter.setAddEntity(adapter.getAddEntity().setType(1));
        String url = "zx/v2/tuku";
        JSONObject params = new JSONObject();
        params.put("m", "jia");
        params.put("c", "piclist_new_tags");
        params.put("a", "single_pic_api");
        params.put("tags", tags);
        params.put("size", 30);
        // The page number moves forward before the call. Every failure path below decrements it
        // again, so a retry asks for the same page.
        params.put("page", ++page);
        Logger.info("adfasdfa", "page:" + page);
        // The last arguments are the result type, a flag that is true only while no image is
        // loaded yet, and a fixed numeric value.
        QPIManager.callSignService(hostActivity, url, params.toJSONString(), new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> result) {
                Logger.info("adfasdfa", "page result:" + page);
                JSONArray arr = null;
                // Cleared before parsing, so the failure branches below can be retried straight
                // away.
                requesting = false;
                if (result.success()) {
                    Toaster.show("网络请求成功");
                    Logger.info("info", result.result);
                    try {
                        JSONObject jsonObject = JSON.parseObject(result.result);
                        arr = jsonObject.getJSONArray("list");
                    } catch (Exception e) {
                        Logger.errorWithCause(TAG, e.getMessage(), e);
                        if (imageList.size() <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // A body that cannot be parsed undoes the page increment and only shows
                        // the empty view when nothing at all is loaded.
                        page--;
                        return;
                    }
                    List<ImageViewPagerEntity> addedList = new ArrayList<ImageViewPagerEntity>();
                    if (arr != null && arr.size() > 0) {
                        for (int i = 0; i < arr.size(); i++) {
                            ImageViewPagerEntity imageViewPagerEntity = new ImageViewPagerEntity();
                            JSONObject object = arr.getJSONObject(i);
                            imageViewPagerEntity.setImageUrl(object.getString("img_url"));
                            imageViewPagerEntity.setTag(object.getString("title"));
                            imageViewPagerEntity.setLink(object.getString("page_url"));
                            imageViewPagerEntity.setId(object.getString("id"));
                            imageViewPagerEntity.setType(0);
                            // Entries without an image URL are dropped. If every entry is dropped,
                            // page is not decremented and the next call asks for the following
                            // page.
                            if (!TextUtils.isEmpty(imageViewPagerEntity.getImageUrl())) {
                                updateFavoriteState(imageViewPagerEntity);
                                addedList.add(imageViewPagerEntity);
                            }


                        }
                        if (addedList.size() > 0) {
                            imageList.addAll(addedList);
                            // Only the new batch is passed to the adapter, while imageList keeps
                            // every image. checkIfEnd then compares the full count against total.
                            adapter.setData(addedList);
                            checkIfEnd(imageList);
                        } else {
                            if (imageList.size() <= 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toaster.show("没有获取到数据");
                        page--;
                        if (imageList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // The trailing slot switches to the failed state only when the user is on
                        // it, that is when pageIndex equals the image count.
                        if (pageIndex == imageList.size()) {
                            adapter.setAddEntity(adapter.getAddEntity().setType(2));
                            adapter.notifyDataSetChanged();
                        }

                    }

                } else {
                    Toaster.show("网络请求失败");
                    page--;
                    if (imageList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    if (pageIndex == imageList.size()) {
                        adapter.setAddEntity(adapter.getAddEntity().setType(2));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, String.class, imageList == null || imageList.size() == 0, 600000);
    }

    /**
     * The parameter hides the field of the same name. Every caller passes that field, so the check
     * reads the full list.
     */
    private void checkIfEnd(ArrayList<ImageViewPagerEntity> imageList) {
        if (imageList.size() >= total) {
            reachedEnd = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The enter call and the exit call at the end bracket every click for the tracing agent.
        // Each case uses break, so the exit call always runs.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.images_back:
                finish();
                break;

            case R.id.images_collect:
                if (imageList.size() > pageIndex) {
                    imageList.get(0).getId();
                    // Uses pageIndex, not the stored start position. The callback only swaps the
                    // heart icon to match the new favorite state.
                    toggleFavorite(getActivity(), imageList.get(pageIndex), 1, new FavoriteCallback() {
                        @Override
                        public void onFavoriteChanged(boolean isFavorite) {
                            if (isFavorite) {
                                collectImage.setImageResource(R.drawable.ic_heart_collected);

                            } else if (!isFavorite) {
                                collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
                            }
                        }
                    });
                }

                break;

            case R.id.images_share:
                // Sharing is skipped on the trailing slot, where pageIndex is not below the image
                // count.
                if (imageList.size() > pageIndex) {
                    shareImage(getActivity(), v, imageList.get(pageIndex), 1);
                }
                break;

            // Hides the empty-data view and asks for the next page again.
            case R.id.layout_not_data://重试网络
                noDataLayout.setVisibility(View.GONE);
                loadNextPage();
                break;

            case R.id.rl_image_save:
                saveLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_image_save:
                //noinspection ConstantConditions
                boolean result = PhotoSaver.saveBitmap(hostActivity, cachedBitmap, currentEntity.getTag());
                showSaveResult(result);
                break;
            case R.id.bt_Cancel:
                saveLayout.setVisibility(View.GONE);
                break;

            case R.id.ll_bm_bt:
                // Logs an analytics event tagged with this screen's button id, then opens the web
                // quote form with a fixed title and the web page's own title turned off.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("button_id", "MT");
                AnalyticsTracker.trackEventWithParams("Images_jump_apply", params);
                Bundle bundle = new Bundle();
                bundle.putString("quavavo_title", "免费设计报价");
                bundle.putBoolean("html_title_enable", false);
                String url = "http://h5.m.example/zx/page/ysbj";
                UrlRouter.openWithExtras(ImagesMtBrowse.this.getActivity(), url, bundle);
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Reports the lifecycle step to the tracing agent before the platform handles it. The same
        // order is kept in the three methods below.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
