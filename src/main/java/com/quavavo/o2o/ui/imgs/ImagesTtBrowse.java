/*
 * Shows picture sets in a swipeable pager, one page per picture, and extends the list as the user
 * nears its end. Set IDs come either from the launching intent or from a tag search in
 * loadPageByTags. loadDetails turns IDs into picture entities, appends them to entities and caches
 * each set's list in entityCache. A trailing placeholder page in the adapter shows request state:
 * type 1 while loading and type 2 after a failure, where a tap retries. The loading flags block a
 * second request of the same kind while one is running, and a long press stores the bitmap and
 * entity that the save buttons use.
 */
package com.quavavo.o2o.ui.imgs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.image.ImageLoader;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Pager-based browser for picture sets. Real pictures are type 0 entities; the adapter's extra
 * "add" entity is the placeholder page after the last picture.
 */
@NBSInstrumented
public class ImagesTtBrowse extends BaseImagesBrowse implements View.OnClickListener, TraceFieldInterface {
    private final String logTag = "ImagesTtBrowse";

    /**
     * Created in initViews. initListeners attaches it to the pager, so initViews must run before
     * initListeners.
     */
    private ImageViewPagerAdapter pagerAdapter;

    /**
     * Set IDs in browsing order, possibly with a trailing comma-free mix from the intent and the
     * tag pages. The prefetch logic finds the last shown set's ID here to decide which IDs to
     * fetch next.
     */
    private List<String> itemIds = new ArrayList<>();
    /**
     * Maps each set ID to that set's picture entities, and "save all" reads the long-pressed set
     * from here.
     */
    private ArrayMap<String, ArrayList<ImageViewPagerEntity>> entityCache = new ArrayMap<>();

    /**
     * Flat list of every loaded picture in pager order. A pager position at or past its size means
     * the placeholder page.
     */
    private List<ImageViewPagerEntity> entities = new ArrayList<>();
    /**
     * Set to show first. When it arrives, the pager jumps to the first picture of this set.
     */
    private String currentId;
    /**
     * Set before a detail request and cleared in its callback, so loadDetails ignores calls while
     * a request is running.
     */
    private volatile boolean isDetailLoading;
    private volatile boolean isTagLoading;
    private String tags;
    private int page;

    /**
     * Cleared once the current set has been located, so later loads never move the pager again.
     */
    private boolean needJumpToCurrent = true;
    /**
     * Defaults to Integer.MAX_VALUE when the intent omits it, so the tag loader then never sets
     * noMoreData on the count alone.
     */
    private int totalCount = 0;

    /**
     * When true, the adapter is given its data without the trailing placeholder page.
     */
    private volatile boolean noMoreData;

    @Override
    protected final void initListeners() {
        titleText.setText("家居套图");
        tags = getIntent().getStringExtra("types");
        String[] itemIds = getIntent().getStringArrayExtra("ttArrId");
        page = getIntent().getIntExtra("page", 1);
        currentId = getIntent().getStringExtra("ArrAyId");
        // Upper bound on the number of set IDs, compared against itemIds after each tag page.
        totalCount = getIntent().getIntExtra("ttTotal", Integer.MAX_VALUE);
        // Lets the caller state up front that no further tag pages exist.
        noMoreData = getIntent().getBooleanExtra("noNext", false);

        // pagerAdapter must already exist here, which initViews guarantees when it runs first.
        viewPager.setAdapter(pagerAdapter);
        if (null != itemIds && itemIds.length > 0) {
            // Intent IDs are joined without a trailing comma; for example ["a","b"] becomes "a,b"
            // for the detail request.
            this.itemIds.addAll(Arrays.asList(itemIds));
            String str = TextUtils.join(",", itemIds);
            // Without an explicit current ID, the first intent ID becomes the set to jump to.
            currentId = TextUtils.isEmpty(currentId) ? this.itemIds.get(0) : currentId;
            loadDetails(str);
        } else {
            // With no IDs from the caller, the first tag page supplies them, with its progress
            // flag set to true.
            loadPageByTags(true);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int position) {
                /* no-op */
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // canCollect gates favorite-icon updates during scrolling; any throwable from
                    // this path is swallowed so a drag never crashes.
                    if (canCollect) {
                        ImagesTtBrowse.this.pageIndex = position;

                        ImageViewPagerEntity entity = null;
                        // Past the last picture, and with at least one picture loaded, the page is
                        // the placeholder. With no pictures at all, entity stays null and the
                        // method returns.
                        if (entities.size() != 0 && entities.size() <= pageIndex) {
                            entity = pagerAdapter.getAddEntity();
                        } else if (entities.size() > pageIndex) {
                            entity = entities.get(pageIndex);
                        }

                        if (null == entity) return;

                        updateFavoriteState(entity);
                        if (entity.isFavorite()) {
                            // Icon changes are posted to the view's queue rather than applied
                            // mid-scroll.
                            collectImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    collectImage.setImageResource(R.drawable.ic_heart_collected);
                                }
                            });
                        } else {
                            collectImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
                                }
                            });
                        }
                    }

                } catch (Throwable e) {
                    // ignore
                }
            }

            @Override
            public final void onPageSelected(int position) {
                ImagesTtBrowse.this.pageIndex = position;
                // Position 0 shows a toast that this is already the first picture.
                if (position == 0) Toaster.show("已经是第一张图片了");

                ImageViewPagerEntity entity;
                // Unlike onPageScrolled, an empty list falls through to the placeholder entity
                // here.
                if (entities.size() > pageIndex) {
                    entity = entities.get(pageIndex);
                } else {
                    entity = pagerAdapter.getAddEntity();
                }

                updateFavoriteState(entity);
                if (entity.isFavorite()) {
                    collectImage.post(new Runnable() {
                        @Override
                        public void run() {
                            collectImage.setImageResource(R.drawable.ic_heart_collected);
                        }
                    });
                } else {
                    collectImage.post(new Runnable() {
                        @Override
                        public void run() {
                            collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
                        }
                    });
                }

                // Only real pictures show "index/total" and the set title; the placeholder clears
                // both texts.
                if (entity.getType() == 0) {
                    progressText.setText(entity.getIndex() + "/" + entity.getImage_num());
                    tagText.setText(TextUtils.isEmpty(entity.getTag()) ? "" : entity.getTag());
                } else {
                    progressText.setText(null);
                    tagText.setText(null);
                }

                int cacheSize = ImagesTtBrowse.this.itemIds.size();
                int currentSize = entities.size();
                // When the user reaches the second-to-last picture, the placeholder is removed and
                // the pager refreshed.
                if (pageIndex == currentSize - 2) {
                    pagerAdapter.removeAddEntity();
                    pagerAdapter.notifyDataSetChanged();
                }

                // Prefetch rule: no tag request running, more than 5 known set IDs, and the
                // position within 20 pages of the end. For example, with 30 pictures, selecting
                // position 10 triggers it (10 + 20 >= 30).
                if (!isTagLoading && cacheSize > 5 && currentSize > 0 && position + 20 >= currentSize) {
                    ImageViewPagerEntity lastEntity = entities.get(currentSize - 1);
                    int lastIndexOfCache = ImagesTtBrowse.this.itemIds.indexOf(lastEntity.getId());

                    // If the last loaded set is not the last known ID, the remaining IDs are
                    // fetched. For example, with 10 IDs and the last set at index 3, joinIds(4,
                    // 10) requests six IDs. Otherwise, or if the ID is no longer in itemIds, the
                    // next tag page is requested.
                    if (lastIndexOfCache != cacheSize - 1 && lastIndexOfCache != -1) {
                        String ids = joinIds(lastIndexOfCache + 1, ImagesTtBrowse.this.itemIds.size());
                        loadDetails(ids);
                    } else {
                        loadPageByTags(false);
                    }
                }
            }
        });
    }

    @Override
    protected final void initViews() {
        // Every button, the bottom bar and the no-data layout share this activity's onClick
        // dispatch.
        saveImagesButton.setVisibility(View.VISIBLE);
        saveImagesButton.setOnClickListener(this);

        saveLayout.setOnClickListener(this);

        cancelButton.setOnClickListener(this);

        collectImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        bottomBar.setOnClickListener(this);

        saveImageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        noDataLayout.setOnClickListener(this);

        pagerAdapter = new ImageViewPagerAdapter(this);
        // A tap acts on the current page's entity, which is the placeholder when pageIndex is past
        // the loaded pictures.
        pagerAdapter.setOnPageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewPagerEntity entity = null;
                if (entities.size() > pageIndex) {
                    entity = entities.get(pageIndex);
                } else {
                    entity = pagerAdapter.getAddEntity();
                }

                switch (entity.getType()) {
                    // Placeholder in the loading state shows the toolbar and a "loading" toast.
                    case 1:
                        showToolbar();
                        Toaster.show("加载中！");
                        break;
                    // Placeholder in the failed state retries with the same prefetch rule as
                    // onPageSelected. If a detail request is already running, it falls back to a
                    // tag page, which loadPageByTags itself skips when a tag request is running.
                    case 2:
                        int cacheSize = itemIds.size();
                        int currentSize = entities.size();
                        if (!isTagLoading && cacheSize > 5 && currentSize > 0 && pageIndex + 20 >= currentSize) {
                            ImageViewPagerEntity lastEntity = entities.get(currentSize - 1);
                            if (!isDetailLoading) {
                                int lastIndexOfCache = itemIds.indexOf(lastEntity.getId());
                                if (lastIndexOfCache != cacheSize - 1 && lastIndexOfCache != -1) {
                                    String ids = joinIds(lastIndexOfCache + 1, itemIds.size());
                                    loadDetails(ids);
                                } else {
                                    loadPageByTags(false);
                                }
                            } else {
                                loadPageByTags(false);
                            }
                        }

                        // The placeholder flips to loading and the pager is redrawn, with a
                        // "reloading" toast, even when the conditions above started no request.
                        pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(1));
                        pagerAdapter.notifyDataSetChanged();
                        Toaster.show("重新加载！");
                        break;
                    default:
                        // A tap on a real picture toggles the toolbar.
                        if (titleLayout.getVisibility() == View.GONE) {
                            showToolbar();
                        } else {
                            hideToolbar();
                        }
                        break;
                }
            }
        });

        pagerAdapter.setOnLongClickListener(new ImageViewPagerAdapter.OnImageLongClickListener() {
            @Override
            public boolean onLongClick2(View view, ImageViewPagerEntity entity) {
                String imageUrl = entity.getImageUrl();
                // The bitmap is fetched through ImageLoader for saving. The save panel appears
                // only once a non-null bitmap has arrived.
                ImageLoader.display(hostActivity, imageUrl, null, new ImageLoader.ImageCallback() {
                    @Override
                    public void onLoaded(boolean success, Bitmap bitmap) {
                        if (null != bitmap) {
                            cachedBitmap = bitmap;
                            saveButtonLayout.setVisibility(View.VISIBLE);
                            saveLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Set at once, before the bitmap callback, so both save buttons read this entity.
                currentEntity = entity;
                return true;
            }
        });
    }

    /**
     * 将 itemIds 中 [begin, end) 的 ID 以逗号拼接
     */
    public final String joinIds(int begin, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = begin; i < end; i++) {
            sb.append(itemIds.get(i)).append(",");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Click tracing is entered here and must be exited on every path out, including the early
        // return below.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.images_back:
                finish();
                break;

            case R.id.images_collect:
                if (entities.size() > pageIndex) {
                    entities.get(pageIndex).getId();
                    // Only real pictures can be favorited; on the placeholder, the tap does
                    // nothing.
                    toggleFavorite(getActivity(), entities.get(pageIndex), 2, new FavoriteCallback() {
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
                if (entities.size() > pageIndex) {
                    shareImage(getActivity(), v, entities.get(pageIndex), 2);
                }
                break;

            case R.id.ll_bm_bt: {
                HashMap<String, String> map = new HashMap<>();
                // Records an analytics event tagged with button ID "TT", then opens the free
                // design quote page with its HTML title disabled.
                map.put("button_id", "TT");
                AnalyticsTracker.trackEventWithParams("Images_jump_apply", map);

                Bundle bundle = new Bundle();
                bundle.putString("quavavo_title", "免费设计报价");
                bundle.putBoolean("html_title_enable", false);
                UrlRouter.openWithExtras(getActivity(), "http://h5.m.home.example/zx/page/ysbj", bundle);
            }
            break;

            case R.id.rl_image_save:
                saveLayout.setVisibility(View.GONE);
                break;

            case R.id.bt_image_save:
                // The file name is built from title, index and count. For example, "Loft", "3" and
                // "12" give "Loft3-12".
                PhotoSaver.saveBitmap(hostActivity, cachedBitmap, currentEntity.getTag() + currentEntity.getIndex() + "-" + currentEntity.getImage_num());
                break;

            case R.id.bt_images_save:
                saveLayout.setVisibility(View.GONE);
                String entityId = currentEntity.getId();
                // Saves every picture of the long-pressed set, taken from the per-set cache filled
                // in loadDetails.
                ArrayList<ImageViewPagerEntity> cachedEntities = entityCache.get(entityId);
                saveAllImages(cachedEntities);
                break;

            case R.id.bt_Cancel:
                saveLayout.setVisibility(View.GONE);
                break;

            case R.id.layout_not_data:
                noDataLayout.setVisibility(View.GONE);
                // Tapping the no-data view retries details for all known IDs at once.
                if (itemIds.size() > 0) {
                    String str = TextUtils.join(",", itemIds.toArray());
                    if (TextUtils.isEmpty(str)) {
                        // This return skips the exit call at the end of the method, so it closes
                        // the trace itself.
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    loadDetails(str);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 根据 ID 加载图片列表
     */
    private void loadDetails(String ids) {
        // A comma alone or an empty string is not a request. A single ID gets a comma appended, so
        // "42" becomes "42,".
        if (isDetailLoading) return;
        if (TextUtils.isEmpty(ids) || ",".equals(ids)) return;
        if (TextUtils.indexOf(ids, ",") == -1) {
            ids = ids + ",";
        }

        isDetailLoading = true;
        // String.split drops trailing empty pieces, so "a,b," yields [a, b]. These are the keys
        // looked up in the response.
        final List<String> requestedIds = Arrays.asList(ids.split(","));
        // The placeholder shows loading until the callback sets it to type 2 or the adapter is
        // rebuilt.
        pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(1));

        JSONObject paramters = new JSONObject();
        paramters.put("m", "jia");
        paramters.put("c", "piclist_new_tags");
        paramters.put("id", ids);
        paramters.put("a", "pics_detail_api");

        ApiResultListener<String> listener = new ApiResultListener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(QOpenResult<String> result) {
                isDetailLoading = false;

                // A response of 10 characters or fewer is treated like a failure.
                if (result.success() && !TextUtils.isEmpty(result.rawResponse) && result.rawResponse.length() > 10) {
                    JSONObject datas = null;
                    try {
                        datas = com.alibaba.fastjson.JSON.parseObject(result.rawResponse);
                    } catch (Exception e) {
                        Logger.errorWithCause(logTag, e.getMessage(), e);
                    }

                    // An unparseable body leaves the loaded pictures in place and marks the
                    // placeholder as failed. The no-data view appears only if nothing has loaded
                    // yet.
                    if (null == datas) {
                        if (entities.size() <= 0) noDataLayout.setVisibility(View.VISIBLE);
                        pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(2));
                        pagerAdapter.notifyDataSetChanged();
                        return;
                    }

                    int position = -1;
                    List<String> noneKeys = new ArrayList<>();
                    // Walks only the requested IDs. IDs missing from the response are collected
                    // and removed from itemIds after the loop.
                    for (String key : requestedIds) {
                        // The response is an object keyed by set ID; missing or empty entries are
                        // collected in noneKeys.
                        JSONObject object = datas.getJSONObject(key);
                        if (null == object || object.isEmpty()) {
                            noneKeys.add(key);
                            continue;
                        }

                        String title = object.getString("title");

                        String image_num_str = object.getString("img_num");

                        String detailLink = object.getString("url");
                        JSONObject extend = object.getJSONObject("extend");
                        JSONArray array = null;
                        // Only a JSON array under "pictureurls" produces pages; any other value
                        // adds nothing for this set.
                        Object extendUrls = extend.get("pictureurls");
                        if (extendUrls instanceof JSONArray) {
                            array = (JSONArray) extendUrls;
                            int arrayCount = 0;
                            ArrayList<ImageViewPagerEntity> imageEntities = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject page = array.getJSONObject(i);
                                String urlKey = "url";
                                String imageUrl = page.getString(urlKey);
                                ImageViewPagerEntity entity = new ImageViewPagerEntity();
                                entity.setImageUrl(imageUrl);
                                entity.setTag(title);
                                entity.setLink(detailLink);
                                entity.setId(key);
                                entity.setType(0);
                                entity.setImage_num(image_num_str);
                                // The 1-based counter also advances for pictures with an empty
                                // URL. If picture 2 has no URL, the next one still shows index 3.
                                entity.setIndex(String.valueOf(++arrayCount));
                                if (!TextUtils.isEmpty(entity.getImageUrl())) {
                                    updateFavoriteState(entity);
                                    imageEntities.add(entity);
                                }
                            }

                            // Records the pager position of the first picture of the current set,
                            // which is the list size before the set is appended. For example, 8
                            // earlier pictures give position 8.
                            if (needJumpToCurrent && position == -1 && key.equals(currentId)) {
                                position = entities.size();
                                needJumpToCurrent = false;
                            }

                            entities.addAll(imageEntities);
                            entityCache.put(key, imageEntities);

                            // If the user is already sitting on the placeholder right after the
                            // new list end, the placeholder is marked failed and redrawn.
                            if (pageIndex == entities.size()) {
                                pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(2));
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // With one set ID or none, no further detail loads are possible, so the add
                    // page is dropped.
                    if (null == itemIds || itemIds.size() <= 1) {
                        noMoreData = true;
                    }

                    // 刷新 adapter
                    pagerAdapter.setDataWithAddButton(entities, !noMoreData);

                    if (position >= 0) {
                        // Jumps without animation, then fills the progress and title texts
                        // directly for the target picture.
                        viewPager.setCurrentItem(position, false);
                        ImageViewPagerEntity targetEntity = entities.get(position);
                        if (targetEntity.getType() == 0) {
                            progressText.setText(targetEntity.getIndex() + "/" + targetEntity.getImage_num());
                            tagText.setText(TextUtils.isEmpty(targetEntity.getTag()) ? "" : targetEntity.getTag());
                        } else {
                            progressText.setText(null);
                            tagText.setText(null);
                        }
                    }

                    if (noneKeys.size() > 0) {
                        // Removed only after the loop, so IDs the server did not return drop out
                        // of later prefetch lookups.
                        itemIds.removeAll(noneKeys);
                    }
                } else {
                    pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(2));
                    pagerAdapter.notifyDataSetChanged();
                }

                if (entities.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // needJumpToCurrent fills the argument that loadPageByTags fills with its showDlg flag, so
        // it is true until the current set has been found.
        QPIManager.callSignService(this, "zx/v2/tuku", paramters.toJSONString(), listener, String.class, needJumpToCurrent, 15 * 60 * 1000);
    }

    private void loadPageByTags(final boolean showDlg) {
        // A running tag request makes this call do nothing, so the page counter is not advanced
        // twice.
        if (isTagLoading) return;

        isTagLoading = true;
        pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(1));

        final JSONObject parameters = new JSONObject();
        parameters.put("m", "jia");
        parameters.put("c", "piclist_new_tags");
        parameters.put("a", "find_list_by_tags_pinyin");
        parameters.put("tags", tags);
        // The page is advanced before the request and stepped back on failure, so a retry asks for
        // the same page. For example, an intent page of 3 sends page 4.
        this.page++;
        parameters.put("page", this.page);
        parameters.put("num", 20);

        ApiResultListener<String> listener = new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> result) {
                isTagLoading = false;

                if (result.success()) {
                    Logger.info("mt", result.result);

                    try {
                        JSONObject json = com.alibaba.fastjson.JSON.parseObject(result.result);
                        JSONArray array = json.getJSONArray("datas");
                        for (int i = 0; array != null && i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String id = object.getString("contentid");
                            if (!TextUtils.isEmpty(id)) {
                                // IDs are appended in response order, skipping entries without a
                                // "contentid".
                                itemIds.add(id);
                            }
                        }

                        // Once the known IDs reach the caller's total, the add page is no longer
                        // offered.
                        if (itemIds.size() >= totalCount) {
                            noMoreData = true;
                        }

                        if (itemIds.size() > 0) {
                            // Keeps currentId if it is among the IDs, otherwise falls back to the
                            // first ID. Then only that one set's details are requested; the rest
                            // load later through the prefetch rule.
                            int currIndex = itemIds.indexOf(currentId);
                            currentId = itemIds.get(currIndex == -1 ? 0 : currIndex);
                            loadDetails(currentId);
                        } else {
                            // An empty ID list after a successful call marks the placeholder as
                            // failed.
                            pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(2));
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Parse errors are handled like a failed call: the placeholder is marked
                        // failed and the page counter restored.
                        pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(2));
                        pagerAdapter.notifyDataSetChanged();
                        e.printStackTrace();
                        ImagesTtBrowse.this.page--;
                    }
                } else {
                    pagerAdapter.setAddEntity(pagerAdapter.getAddEntity().setType(2));
                    pagerAdapter.notifyDataSetChanged();
                    ImagesTtBrowse.this.page--;
                }
            }
        };

        QPIManager.callSignService(this, "zx/v2/tuku", parameters.toJSONString(), listener, String.class, showDlg, 15 * 60 * 1000);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports to the tracing agent first and then delegates to the
        // superclass.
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
