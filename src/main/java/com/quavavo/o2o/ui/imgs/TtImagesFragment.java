/*
 * Shows a paged waterfall of picture sets filtered by the tags selected in menuItems, and opens a
 * browser activity when a picture is tapped. The static picList holds every loaded PicBean for all
 * instances of the fragment. onCreate restores that list from saved state or arguments,
 * onSaveInstanceState writes it back, and onActivityCreated hands it to imageAdapter before
 * deciding whether to load. loadTypeTwoData advances pageNo and requests twenty items per page
 * from the tuku service. On reply it either replaces or appends to picList and the adapter, and it
 * rolls pageNo back whenever a page fails or comes back empty.
 */
package com.quavavo.o2o.ui.imgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.ui.imgs.adapter.PicWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.util.ImageViewPagerConverter;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.PicBean;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 图集fragment
 */
public final class TtImagesFragment extends GalleryFragment implements View.OnClickListener, SwipeRefreshLayout.FooterListener {

    private final String tag = "TTFragment";
    /**
     * Static, so every instance of this fragment reads and writes the same list, and restoring
     * state in onCreate replaces it for all of them.
     */
    protected static List<PicBean> picList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        // Saved state wins, and the fragment arguments are read only when there is none; both hold
        // a JSON array of PicBean under the same "instance.state" key.
        if (null == savedInstanceSate) {
            savedInstanceSate = getArguments();
        }
        if (null != savedInstanceSate) {
            String picStr = savedInstanceSate.getString("instance.state");
            // An empty or absent string keeps the current picList rather than clearing it.
            if (!TextUtils.isEmpty(picStr)) {
                picList = JSON.parseArray(picStr, PicBean.class);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Serialises the whole shared list so onCreate can rebuild it with JSON.parseArray.
        outState.putString("instance.state", JSON.toJSONString(picList));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showNotNetwork(1);
        }

        imageAdapter.setOnItemClickListener(new PicWaterfallsAdapter.OnPicClickListener() {
            @Override
            public void onItemClick(final ListRecyclerAdapter.ViewHolder newBeViewHolder, final PicBean bean, final int section, final int row) {
                // View type 0 is handled as the advertising cell; any other type is a picture.
                int t = newBeViewHolder.getItemViewType();
                if (t == 0) {
                    //advertising click counts
                    if (advertising != null && !TextUtils.isEmpty(advertising.getLink())) {
                        boolean bo = UrlRouter.open(getActivity(), advertising.getLink());
                        // The promotion click is tracked only when UrlRouter reports that it
                        // opened the link.
                        if (bo) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("button_id", "MT/TT");
                            AnalyticsTracker.trackEventWithParams("Image_promotion_click", params);
                        }
                    }
                } else {
                    // A picture without a large-image URL shows a toast and opens nothing.
                    if (TextUtils.isEmpty(bean.getPicurl())) {
                        Toaster.show("暂无大图.");
                        return;
                    }

                    //show the big figure
                    StringBuilder type = new StringBuilder();
                    // From each top-level menu item only the first selected child with a non-empty
                    // id is taken, so each group adds at most one id. For groups selecting "a" and
                    // "b" the result is "a,b" once the trailing comma is cut below.
                    for (MenuItem bM : menuItems) {
                        List<MenuItem> builderList = bM.getChildes();
                        for (MenuItem builder : builderList) {
                            if (builder.isSelected() && !TextUtils.isEmpty(builder.getsId())) {
                                type.append(builder.getsId()).append(",");
                                break;
                            }
                        }
                    }

                    if (type.length() > 0 && type.toString().contains(",")) {
                        type.setLength(type.length() - 1);
                    }
                    Logger.debug(tag, "tags:" + type.toString());
                    // The browser receives the ids of every picture loaded so far, the current
                    // page and the total count from the last response, so it can keep paging by
                    // itself; ArrAyId marks which picture was tapped.
                    final String[] ttArrId = ImageViewPagerConverter.toIdArray(picList);
                    Intent intent = new Intent(getActivity(), ImagesTtBrowse.class);
                    intent.putExtra("types", type.toString());
                    intent.putExtra("ttArrId", ttArrId);
                    intent.putExtra("page", pageNo);
                    intent.putExtra("ttTotal", pageLimit);
                    intent.putExtra("ArrAyId", bean.getContentid());
                    startActivity(intent);
                }
            }
        });
        imageAdapter.setImageMode(2);

        // Restored pictures are shown straight away without a request.
        if (null != picList && !picList.isEmpty()) {
            imageAdapter.replaceItems(picList);
        }
        // A count of one or less is taken as no pictures loaded yet, so a fresh first page is
        // requested.
        if (imageAdapter.getItemCount() <= 1) {
            showLoading();
            loadData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadTypeTwoData(final boolean isAddAll, final long timestamp) {
        super.loadTypeOneData(isAddAll, timestamp);

        //the new request reset the page number
        boolean freshData = isAddAll;
        if (!isAddAll) {
            freshData = null == picList || picList.isEmpty();
        }
        if (freshData) {
            pageNo = 0;
        }
        hideNotFound();
        hideNotNetwork();

        // pageNo is advanced before the request and every failure path below decrements it, so a
        // failed page is asked for again next time; a fresh load therefore requests page 1.
        pageNo++;
        // Captured as finals because the listener runs later; refresh decides between replacing
        // and appending.
        final boolean refresh = freshData;
        final List<MenuItem> menuItems = this.menuItems;
        final ApiResultListener listener = new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> qOpenResult) {
                hideLoading();
                isLoading = false;
                // A reply from an older request is discarded after the loading state is cleared,
                // so only the latest request touches the list.
                if (timestamp != requestTime) {
                    Logger.debug(tag, "不同时间");
                    return;
                }

                String response = qOpenResult.result;
                Logger.info("info", response);
                if (qOpenResult.success() && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = JSON.parseObject(response);
                        String pageNum = obj.getString("total");
                        if (!TextUtils.isEmpty(pageNum)) {
                            // total is the overall item count; a missing value keeps the previous
                            // pageLimit.
                            pageLimit = Integer.valueOf(pageNum);
                        }
                        // Ceiling division by the page size of 20: a total of 45 gives 45 / 20 + 1
                        // = 3 pages, and a total of 40 gives exactly 2.
                        if (pageLimit > 0) {
                            //page OK  num 20
                            totalPage = pageLimit % 20 == 0 ? (pageLimit / 20) : (pageLimit / 20 + 1);
                        }
                        String list = obj.getString("datas");
                        if (!TextUtils.isEmpty(list)) {
                            List<PicBean> newPicList = JSON.parseArray(list, PicBean.class);
                            // Once the fragment is detached, the reply is dropped before picList
                            // or the adapter are touched.
                            if (isDetached()) {
                                return;
                            }

                            if (null != newPicList && newPicList.size() > 0) {

                                // A refresh replaces the shared list and hands that same list to
                                // the adapter; otherwise only the new page is appended to both.
                                if (refresh) {
                                    picList.clear();
                                    picList.addAll(newPicList);
                                    imageAdapter.replaceItems(picList);
                                } else {
                                    picList.addAll(newPicList);
                                    imageAdapter.appendItems(newPicList);
                                }

                                hideLoading();
                            } else {
                                //no data returned
                                if (pageNo == 1) {
                                    // An empty first page clears everything and shows the
                                    // not-found view, while an empty later page only rolls pageNo
                                    // back and leaves the loaded pictures in place.
                                    picList.clear();
                                    pageNo--;
                                    imageAdapter.clearItems();
                                    hideLoading();
                                    showNotFound(2, 2);
                                } else {
                                    pageNo--;
                                }
                            }

                        } else {
                            // A reply without datas is routed to the catch below as a
                            // NullPointerException, which picks the same not-found variant as an
                            // empty result.
                            throw new NullPointerException("");
                        }
                    } catch (Exception ex) {
                        Logger.errorWithCause(tag, ex.getMessage(), ex);
                        // A not-found view is shown only when the failed page was the first one,
                        // that is when pageNo is back to 0. Its second argument is 2 for a missing
                        // list and 1 for any other error, such as a parse failure.
                        pageNo--;
                        if (pageNo == 0) {
                            hideLoading();
                            if (ex instanceof NullPointerException) {
                                showNotFound(2, 2);
                            } else {
                                showNotFound(2, 1);
                            }
                        }
                    }
                } else {
                    // An unsuccessful or empty reply rolls back the page the same way.
                    pageNo--;
                    if (pageNo == 0) {
                        hideLoading();
                        showNotFound(2, 2);
                    }
                }
            }
        };

        //determine whether we have a network
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            // Without a network no request is sent, and the page advanced above is given back.
            pageNo--;
            showNotNetwork(2);
            hideLoading();
        } else {
            StringBuilder type = new StringBuilder();
            // Builds the same tag string as the click handler: one selected id per group, comma
            // separated, trailing comma removed. With no menu items, tags is empty.
            if (null != menuItems) {
                for (MenuItem bM : menuItems) {
                    List<MenuItem> builderList = bM.getChildes();
                    for (MenuItem builder : builderList) {
                        if (builder.isSelected() && !TextUtils.isEmpty(builder.getsId())) {
                            type.append(builder.getsId()).append(",");
                            break;
                        }
                    }
                }
                if (type.toString().contains(",")) {
                    type.setLength(type.length() - 1);
                }
            }
            //request data
            JSONObject object = new JSONObject();
            object.put("m", "jia");
            object.put("c", "piclist_new_tags");
            object.put("a", "find_list_by_tags_pinyin");
            object.put("tags", type.toString());
            // page is the already incremented pageNo, and num has to stay 20 to match the
            // totalPage calculation above.
            object.put("page", pageNo);
            object.put("num", 20);
            QPIManager.callSignServiceDefault(getActivity(), "zx/v2/tuku", object.toJSONString(), listener, String.class, false);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both empty-state views only hide themselves on tap; no reload is started here.
            case R.id.layout_not_network:
                hideNotFound();
                hideNotNetwork();
                break;
            case R.id.layout_notefound:
                hideNotFound();
                hideNotNetwork();
                break;
            case R.id.image_gotop:
                View firstChild = layoutManager.getChildAt(0);
                int firstVisibleItemPosition = firstChild == null ? 0 : layoutManager.getPosition(firstChild);
                // Near the top the list scrolls smoothly; more than 20 items down it jumps, so a
                // long list does not animate through every row.
                if (firstVisibleItemPosition <= 20) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                break;
        }
    }
}
