/*
 * Shows a paged video list under banner and recommended-people sections, with special entries
 * attached to some list items. Each page is fetched in two steps. loadSpecials requests specials
 * sized by pageSize, and its success and failure handlers both call loadVideoList, which appends
 * the page and advances pageIndex. The first load runs from initData and later pages run from the
 * adapter's load-more callback. A pull refresh or a logout event runs resetPaging to start again
 * from page zero. The specials fetched for a page are bound into that page's records by
 * bindSpecial and then dropped.
 */
package com.selsavex.zixun.ui.video;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.LoginStatusEvent;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ScrollToTopEvent;
import com.selsavex.zixun.VideoContract;
import com.selsavex.zixun.VideoPresenter;
import com.selsavex.zixun.model.video.VideoBannerEntity;
import com.selsavex.zixun.model.video.VideoBannerResult;
import com.selsavex.zixun.model.video.VideoListEntity;
import com.selsavex.zixun.model.video.VideoListResult;
import com.selsavex.zixun.model.video.VideoRecommendManEntity;
import com.selsavex.zixun.model.video.VideoRecommendManResult;
import com.selsavex.zixun.model.video.VideoSpeciaEntity;
import com.selsavex.zixun.model.video.VideoSpeciaResult;
import com.selsavex.zixun.ui.home.HomeFragment;
import com.selsavex.zixun.ui.video.adapter.VideoListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends BaseContainerFragment<VideoPresenter> implements VideoContract.VideoView, HomeFragment.RefreshCallback {
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;

    /**
     * Zero-based index of the next list page. It is sent as page_index and increased only after a
     * non-empty page.
     */
    int pageIndex;
    /**
     * Number of specials requested per page: 1 while fewer than 30 items are listed, 2 afterwards.
     */
    int pageSize;
    HashMap<String, Object> pageParams;
    HashMap<String, Object> sizeParams;

    /**
     * The list handed to the adapter's constructor. Its size decides pageSize.
     */
    List<VideoListEntity> dataList = new ArrayList<>();
    List<VideoBannerEntity> bannerList;
    private VideoListAdapter adapter;
    private HomeFragment.RefreshHolder refreshListener;
    private List<VideoSpeciaEntity> specialList;
    private String pageName;

    /**
     * Scratch list holding the latest page so bindSpecial can tag its entries. Its elements are
     * the same objects passed to addData, so the tags show up in the adapter.
     */
    List<VideoListEntity> recordList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    public String getPageName() {
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        return "page_video_list";
    }

    @Override
    public void initView() {
        setupAdapter();
    }

    /**
     * The banner is not reloaded. Recommenders and specials are, and the specials request chains
     * into loadVideoList, so page 0 is fetched again.
     */
    private void resetPaging() {
        pageIndex = 0;
        pageSize = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadRecommendMen();
        loadSpecials();
    }

    private void putPageParams(){
        pageParams = new HashMap<>();
        pageParams.put("page_index", pageIndex);
        // List pages always ask for 10 items; only page_index changes, and loadVideoList rewrites
        // it before each request.
        pageParams.put("page_size", 10);
    }

    private void putSizeParams() {
        pageSize = 1;
        sizeParams = new HashMap<>();
        sizeParams.put("page_size", pageSize);
    }

    @Override
    public void initData() {
        putPageParams();
        putSizeParams();
        presenter = new VideoPresenter(this);
        // Banner and recommender results fill their adapter sections only when non-empty, and
        // their errors are ignored.
        presenter.loadBanner(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object data) {
                handleBannerResult((VideoBannerResult) data);
            }

            @Override
            public void onRemoteResultFail(Object error) {
                handleBannerError((Error) error);
            }

            public void handleBannerResult(VideoBannerResult data) {
                if (data.getRecords() != null && !data.getRecords().isEmpty()) {
                    bannerList = data.getRecords();
                    adapter.setBannerList(bannerList);
                }
            }

            public void handleBannerError(Error data) {
            }
        });
        loadRecommendMen();
        loadSpecials();
    }

    private void loadRecommendMen(){
        presenter.loadRecommendMen(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object data) {
                handleRecommendResult((VideoRecommendManResult) data);
            }

            @Override
            public void onRemoteResultFail(Object error) {
                handleRecommendError((Error) error);
            }

            public void handleRecommendResult(VideoRecommendManResult data) {
                if (data.getRecords() != null && !data.getRecords().isEmpty()) {
                    List<VideoRecommendManEntity> recommendList = data.getRecords();
                    adapter.setRecommendManList(recommendList);
                }
            }

            public void handleRecommendError(Error data) {
            }
        });
    }

    /**
     * Tags every fifth record with a special. While pageIndex is 3 or less, only positions 5, 15,
     * 25 and so on get a tag, always the first special, so a page of 10 tags only index 4. From
     * page 4 on, each fifth record takes the next special in turn until they run out: with two
     * specials and ten records, index 4 gets the first and index 9 the second.
     */
    private void bindSpecial(List<VideoListEntity> recordList, List<VideoSpeciaEntity> specialList) {
        if (specialList != null && specialList.size() > 0 && recordList != null && recordList.size() > 0) {
            int size = 0;
            int loop = 0;
            if (pageIndex <= 3) {
                size = specialList.size();
                for (int index = 0; index < recordList.size(); index = loop) {
                    loop = index + 1;
                    if (loop % 5 == 0 && loop % 10 != 0 && size > 0) {
                        recordList.get(index).setSpeciaEntity(specialList.get(0));
                    }
                }
            } else {
                size = specialList.size();
                int speciaIndex = 0;
                for (int index = 0; index < recordList.size(); index = loop) {
                    loop = index + 1;
                    if (loop % 5 == 0 && speciaIndex < size) {
                        recordList.get(index).setSpeciaEntity(specialList.get(speciaIndex));
                        speciaIndex++;
                    }
                }
            }
        }
        // Cleared even when nothing was bound, so a page whose specials request fails or returns
        // nothing gets no tags left over from an earlier page.
        this.specialList = null;
    }

    @Override
    public void onEventReceived(Object event) {
        if (event instanceof ScrollToTopEvent) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        }else if (event instanceof LoginStatusEvent){
            LoginStatusEvent loginStatusEvent = (LoginStatusEvent) event;
            // Only a logout resets the list; a login event changes nothing here.
            if (!loginStatusEvent.isLogin()){
                resetPaging();
            }
        }
    }

    private void loadSpecials() {
        // pageSize may have changed since the map was built, so it is rewritten before each
        // request.
        sizeParams.put("page_size", pageSize);
        presenter.loadSpecialList(sizeParams, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object data) {
                handleSpecialResult((VideoSpeciaResult) data);
            }

            @Override
            public void onRemoteResultFail(Object error) {
                handleSpecialError((Error) error);
                // A failed specials request still loads the list, so paging does not stall on
                // specials.
                loadVideoList();
            }

            public void handleSpecialResult(VideoSpeciaResult data) {
                if (data.getRecords() != null && !data.getRecords().isEmpty()) {
                    specialList = data.getRecords();
                }
                loadVideoList();
            }

            public void handleSpecialError(Error data) {
            }
        });
    }

    private void loadVideoList() {
        pageParams.put("page_index", pageIndex);
        presenter.loadVideoList(pageParams, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object data) {
                handleListResult((VideoListResult) data);
            }

            @Override
            public void onRemoteResultFail(Object error) {
                handleListError((Error) error);
            }

            public void handleListResult(VideoListResult data) {
                // Ends the pull-to-refresh that was started through onRefreshComplete, if there is
                // one.
                if (refreshListener != null) {
                    refreshListener.finishRefresh();
                }
                adapter.loadMoreComplete();
                if (data.getRecords() != null && !data.getRecords().isEmpty()) {
                    recordList.clear();
                    recordList.addAll(data.getRecords());
                    // On the first page, load-more is switched on after being off since
                    // setupAdapter. Old adapter data is also cleared, so a refresh replaces the
                    // list instead of appending to it.
                    if (pageIndex == 0) {
                        adapter.setEnableLoadMore(true);
                        adapter.getData().clear();
                    }
                    bindSpecial(recordList, specialList);
                    // Checked before this page is added: with 20 items shown the next specials
                    // request asks for 1, with 30 it asks for 2.
                    if (dataList.size() < 30) {
                        pageSize = 1;
                    } else {
                        pageSize = 2;
                    }
                    adapter.loadMoreComplete();
                    adapter.addData(data.getRecords());
                    pageIndex++;
                    return;
                }
                // An empty first page shows the empty layout. Any empty page ends load-more, so no
                // further pages are requested.
                if (pageIndex == 0) {
                    adapter.setEmptyView(R.layout.layout_common_empty_page);
                }
                adapter.loadMoreEnd();
            }

            public void handleListError(Error data) {
                if (refreshListener != null) {
                    refreshListener.finishRefresh();
                }
                adapter.loadMoreComplete();
                // The failed page is not counted, so pageIndex stays put and a later load-more
                // asks for the same page.
                adapter.loadMoreFail();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void setupAdapter() {
        adapter = new VideoListAdapter(dataList);
        // The loading view fills the list until the first page arrives.
        adapter.setEmptyView(new JiaLoadingView(getActivity()));
        adapter.setLoadMoreView(new CommonLoadMorView());
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more starts with specials, the same chain as the first load.
                loadSpecials();
            }
        }, mRecyclerView);
    }

    @Override
    public boolean canRefresh() {
        // Refresh is allowed only when the list exists and is scrolled to the top.
        return mRecyclerView != null && !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    public void onRefreshComplete(HomeFragment.RefreshHolder refreshListener) {
        // Kept so the list handlers can end the refresh when data or an error comes back.
        this.refreshListener = refreshListener;
        resetPaging();
    }
}
