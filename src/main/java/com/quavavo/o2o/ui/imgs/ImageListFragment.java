/*
 * Shows a paged waterfall of pictures filtered by the tags selected in the fragment's menus, and
 * opens a full-screen browser when a picture is tapped. The loaded pictures live in a static list
 * shared by every instance of the class, which is written to and read back from the state bundle
 * as JSON. onActivityCreated wires the tap handler, binds any cached pictures and starts a load
 * when only the banner row is present. loadTypeOneData builds the tag string and requests pages of
 * 100; its callback drops stale answers, then replaces or appends to both the list and the adapter
 * while keeping pageNo equal to the last page actually received.
 */
package com.quavavo.o2o.ui.imgs;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.ui.imgs.adapter.PicWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.util.ImageViewPagerConverter;
import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.PicBean;

import android.content.Intent;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击图片跳转到图片查看页
 */
public class ImageListFragment extends GalleryFragment implements SwipeRefreshLayout.FooterListener, View.OnClickListener {

    //缓存数据
    protected static List<PicBean> pics = new ArrayList<>();

    /**
     * Tag passed to Logger for the debug and error messages below.
     */
    final String logTag = ImageListFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh creation has no saved state, so the fragment arguments are read instead; both
        // sources use the same "instance.state" key that onSaveInstanceState writes.
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            String model = bundle.getString("instance.state");
            if (!TextUtils.isEmpty(model)) {
                // The parsed list replaces the static reference, so every instance of the fragment
                // sees the restored pictures; an empty or missing string leaves the current list
                // untouched.
                pics = JSON.parseArray(model, PicBean.class);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Serialising the whole cached list under "instance.state" is what lets onCreate rebuild
        // it when the fragment is recreated.
        String model = JSON.toJSONString(pics);
        outState.putString("instance.state", model);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Offline, the not-network view is shown, but the cached list below is still bound to the
        // adapter.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showNotNetwork(1);
        }
        imageAdapter.setOnItemClickListener(new PicWaterfallsAdapter.OnPicClickListener() {

            /**
             * @param itemPosition   the item position on adapter
             * @param imgMode        the adapter's image mode
             */
            @Override
            public void onItemClick(final ListRecyclerAdapter.ViewHolder vh, PicBean t, int itemPosition, int imgMode) {
                // View type 0 is the promotion row: the click is tracked only when the advertising
                // link is non-empty and UrlRouter.open reports that it opened it.
                if (vh.getItemViewType() == 0) {
                    if (advertising != null && !TextUtils.isEmpty(advertising.getLink())
                            && UrlRouter.open(getActivity(), advertising.getLink())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button_id", "MT/TT");
                        AnalyticsTracker.trackEventWithParams("Image_promotion_click", params);
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    // For each root menu, takes the id of its first selected child with a
                    // non-empty id (the break allows at most one per root) and joins them with
                    // commas; e.g. roots whose selected children have ids "1198" and "1228" give
                    // "1198,1228" once the trailing comma is cut.
                    for (MenuItem root : menuItems) {
                        for (MenuItem item : root.getChildes()) {
                            if (item.isSelected() && !TextUtils.isEmpty(item.getsId())) {
                                sb.append(item.getsId()).append(",");
                                break;
                            }
                        }
                    }
                    if (sb.length() > 0 && sb.toString().contains(","))
                        sb.setLength(sb.length() - 1);
                    Logger.debug(logTag, "tags:" + sb.toString());
                    // The browser receives the whole cached list rather than one picture; the
                    // adapter's getDataPosition result for the tapped position is sent as the
                    // index, and mtTotal carries the server's total count held in pageLimit.
                    ArrayList<ImageViewPagerEntity> mtArr = ImageViewPagerConverter.convert(pics);
                    Intent intent = new Intent(getActivity(), ImagesMtBrowse.class);
                    intent.putExtra("types", sb.toString());
                    intent.putParcelableArrayListExtra("mtArr", mtArr);
                    intent.putExtra("page", pageNo);
                    intent.putExtra("position", imageAdapter.getDataPosition(itemPosition));
                    intent.putExtra("mtTotal", pageLimit);
                    //Transition
                    View view = vh.getItemView();
                    // getLocalVisibleRect fills in the visible bounds of the tapped cell, relative
                    // to the cell itself, which are passed with the view into the options bundle.
                    Rect bounds = new Rect();
                    view.getLocalVisibleRect(bounds);
                    ActivityCompat.startActivity(getActivity(), intent,
                            ActivityOptionsCompat.makeScaleUpAnimation(vh.getItemView(), bounds.left, bounds.top,
                                    bounds.width(), bounds.height()).toBundle());
                }
            }
        });
        imageAdapter.setImageMode(1);
        // Cached pictures, from another instance or restored state, are shown at once without a
        // request.
        if (pics != null && !pics.isEmpty()) {
            imageAdapter.replaceItems(pics);
        }
        if (imageAdapter.getItemCount() <= 1) { // 只有Banner没有数据
            // showLoading runs before loadData(true) so the loading view is up while the first
            // page is fetched.
            showLoading();
            loadData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty: reaching the footer starts no request from this fragment.
     */
    @Override
    public void onLoadMore() {
    }


    @Override
    public final void loadTypeOneData(final boolean refresh, final long timestamp) {
        super.loadTypeOneData(refresh, timestamp);
        boolean reset = refresh;
        // A non-refresh call with no cached pictures is treated as a refresh, so it starts from
        // page 1 and replaces rather than appends.
        if (!reset && (pics == null || pics.isEmpty())) {
            reset = true;
        }
        if (reset) {
            // Resetting to 0 and then incrementing means a reset always requests page 1; every
            // path that fails to add a page decrements pageNo again.
            pageNo = 0;
        }
        hideNotFound();
        hideNotNetwork();
        pageNo++;

        final List<MenuItem> menus = this.menuItems;
        // The reset decision is captured in a final so the callback still knows whether to replace
        // or append.
        final boolean isRefresh = reset;
        final ApiResultListener listener = new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> result) {
                hideLoading();
                isLoading = false;
                Logger.info("info", result.result);
                // requestTime is compared with the timestamp this call was made with; when they
                // differ, the answer is dropped without touching pageNo, the list or the adapter.
                if (timestamp != requestTime) {
                    Logger.debug(logTag, "不同时间");
                    return;
                }
                String resultStr = result.result;
                if (!result.success() || TextUtils.isEmpty(resultStr)) {
                    // Rolls back the increment made before the request; reaching 0 means no page
                    // is loaded, so the not-found view is shown.
                    pageNo--;
                    if (pageNo == 0) {
                        hideLoading();
                        showNotFound(1, 2);
                    }
                    return;
                }
                try {
                    JSONObject jo = JSON.parseObject(resultStr);
                    String countStr = jo.getString("count");
                    if (!TextUtils.isEmpty(countStr)) {
                        // A non-numeric count throws NumberFormatException, which the catch
                        // handles as a general error.
                        Integer count = Integer.valueOf(countStr);
                        if (count != null && count == 0) {
                            // A zero count empties the list and adapter only on refresh or when
                            // nothing is cached; otherwise earlier pages stay in the list while
                            // not-found is shown.
                            if (pics.size() == 0 || isRefresh) {
                                pageNo = 0;
                                pics.clear();
                                imageAdapter.clearItems();
                            }
                            showNotFound(1, 2);
                            return;
                        }
                        pageLimit = count;
                    }
                    if (pageLimit > 0) {
                        // totalPage is the ceiling of pageLimit over the page size of 100: 250
                        // gives 2 + 1 = 3, 200 gives exactly 2. With no count in the answer, the
                        // previous pageLimit is reused.
                        totalPage = pageLimit % 100 == 0 ? pageLimit / 100 : pageLimit / 100 + 1;
                    }
                    String picsStr = jo.getString("list");
                    if (TextUtils.isEmpty(picsStr))
                        throw new NullPointerException("");
                    List<PicBean> picList = JSON.parseArray(picsStr, PicBean.class);
                    // Once the fragment is detached, it returns before touching the adapter,
                    // leaving pageNo at the incremented value.
                    if (isDetached()) {
                        return;
                    }
                    if (picList != null && picList.size() > 0) {
                        // A refresh replaces both the cached list and the adapter contents; a
                        // later page is appended to both, keeping the static list and the adapter
                        // in the same order.
                        if (isRefresh) {
                            pics.clear();
                            pics.addAll(picList);
                            imageAdapter.replaceItems(pics);
                        } else {
                            pics.addAll(picList);
                            imageAdapter.appendItems(picList);
                        }
                        hideLoading();
                    } else {
                        // An empty first page clears everything and shows not-found; an empty
                        // later page only rolls back pageNo, so the next call asks for the same
                        // page again.
                        if (pageNo == 1) {
                            pageNo = 0;
                            pics.clear();
                            imageAdapter.clearItems();
                            hideLoading();
                            showNotFound(1, 2);
                        } else {
                            pageNo--;
                        }
                    }
                } catch (Exception e) {
                    // Same rollback as for a failed response; the not-found view appears only when
                    // no page remains loaded.
                    pageNo--;
                    Logger.errorWithCause(logTag, e.getMessage(), e);
                    if (pageNo == 0) {
                        hideLoading();
                        if (e instanceof NullPointerException) {
                            showNotFound(1, 2);
                        } else {
                            showNotFound(1, 1);
                        }
                    }
                }
            }
        };
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            // No request is sent while offline, so the listener never runs and the increment is
            // undone here.
            pageNo--;
            showNotNetwork(1);
            hideLoading();
        } else {
            // Builds the same tag string as the click handler, with a guard for null menus.
            StringBuilder sb = new StringBuilder();
            if (menus != null) {
                for (MenuItem root : menus) {
                    for (MenuItem item : root.getChildes()) {
                        if (item.isSelected() && !TextUtils.isEmpty(item.getsId())) {
                            sb.append(item.getsId()).append(",");
                            break;
                        }
                    }
                }
                if (sb.toString().contains(",")) {
                    sb.setLength(sb.length() - 1);
                }
            }
            JSONObject param = new JSONObject();
            param.put("m", "jia");
            param.put("c", "piclist_new_tags");
            param.put("a", "single_pic_api");
            param.put("tags", sb.toString());
            // 100 is the page size that the totalPage calculation divides by.
            param.put("size", 100);
            param.put("page", pageNo);
            QPIManager.callSignServiceDefault(getActivity(), "zx/v2/tuku", param.toJSONString(), listener, String.class, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either empty-state layout only hides both views; no reload is started here.
            case R.id.layout_not_network:
                hideNotFound();
                hideNotNetwork();
                break;
            case R.id.layout_notefound:
                hideNotFound();
                hideNotNetwork();
                break;
            case R.id.image_gotop:
                // When the first visible position in the first returned entry is 20 or less, the
                // list scrolls smoothly to the top; further down, it jumps there directly.
                if (layoutManager.findFirstVisibleItemPositions(null)[0] <= 20)
                    recyclerView.smoothScrollToPosition(0);
                else
                    recyclerView.scrollToPosition(0);
                break;
        }
    }
}
