/*
 * Drives the home feed. loadHomePage rebuilds the list from scratch and adds up to five header
 * items, in a fixed order, depending on which parts of the page response are present. It then may
 * run a decoration check, whose dialog can advance the user to the next stage. Load-more requests
 * fetch recommendations for the selected stage, 10 at a time, and add a section header before the
 * first batch. Item clicks are routed by item type. Login changes and some activity results reload
 * through refreshHomePage, which scrolls to the top and triggers the pull layout's auto-refresh.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.zixun.BasePullRefreshFragment;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.FragmentContract;
import com.selsavex.zixun.HomePagePresenter;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.CheckDecorationEntity;
import com.selsavex.zixun.model.home.HomePageEntity;
import com.selsavex.zixun.model.home.HomeRecommendEntity;
import com.selsavex.zixun.model.home.InformationEntity;
import com.selsavex.zixun.ui.article.ArticleDetailActivity;
import com.selsavex.zixun.ui.home.homepage.DecorationProgressActivity;
import com.selsavex.zixun.ui.home.homepage.HomePageAdapter;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageFragment extends BasePullRefreshFragment<HomePagePresenter> implements BaseQuickAdapter.RequestLoadMoreListener,
        FragmentContract.FragmentLifecycle {
    @BindView(R.id.pull_to_refresh_view)
    protected PullToRefreshLayout pullToRefreshLayout;

    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.image_view1)
    protected ImageView fabView;
    /**
     * Number of header items added by the last successful load; the scroll listener shows the
     * scroll-to-top button once the last visible row reaches this position.
     */
    private int headerCount;
    private HomePageEntity homePageEntity;

    /**
     * The adapter's backing list; it is cleared and handed back to the adapter on every successful
     * page load.
     */
    private ArrayList<InformationEntity> dataList = new ArrayList<>();
    /**
     * Set to the last stage in the list with isSelected true. It is not reset when no stage is
     * selected, so the earlier value stays.
     */
    private HomePageEntity.StageListBean currentStage;

    private HomePageAdapter homeAdapter;
    private JiaLoadingView loadingView;
    private JiaNetWorkErrorView networkErrorView;
    /**
     * 1 means the coins link should open after the user logs in; -1 means nothing is pending.
     */
    private int pendingAction = -1;
    private boolean hasMore = true;
    /**
     * Set by a login change and consumed in onResume().
     */
    private boolean needRefresh;
    /**
     * Posted by onLoadMoreRequested so the recommendation request runs on a later pass of the main
     * queue.
     */
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadRecommend();
        }
    };
    /**
     * Ensures the recommendation section header is added once per page load.
     */
    private boolean hasRecommendHeader = false;
    /**
     * Stays true until a decoration check succeeds; a failed stage update sets it back to true.
     */
    private boolean needCheckDecoration = true;

    @Override
    public void initView() {
        super.initView();
        // Created here because initData sets it as the adapter's empty view, so initView must run
        // first.
        loadingView = new JiaLoadingView(getContext());
    }

    @Override
    public void initData() {
        presenter = new HomePagePresenter(this);
        homeAdapter = new HomePageAdapter(dataList);
        homeAdapter.setOnLoadMoreListener(this);
        homeAdapter.setEmptyView(loadingView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                InformationEntity entity = (InformationEntity) homeAdapter.getData().get(position);
                // Types 1–4 are articles: they are marked read and open natively when entityType
                // is 1 and modalType is not 2, otherwise in a web page. Type 25 opens the circle
                // link. Type 26 opens the coins link, or sends a logged-out user to login and
                // records pendingAction 1. Type 28 opens the message link for request 102.
                switch (entity.getItemType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        entity.setHasRead(true);
                        homeAdapter.notifyItemChanged(position);
                        if (entity.getEntityType() == 1 && entity.getModalType() != 2) {
                            getContext().startActivity(ArticleDetailActivity.buildIntent(getContext(), entity.getId(), entity.getLink()));
                        } else {
                            WebActivity.start(getContext(), entity.getLink());
                        }
                        break;
                    case 25:
                        HomePageAdapter.HomePageMutipleItem item = (HomePageAdapter.HomePageMutipleItem) entity;
                        UrlRouter2.open(getActivity(), item.getHomePageEntity().getCircle().getLink());
                        break;
                    case 26:
                        item = (HomePageAdapter.HomePageMutipleItem) entity;
                        if(item.getHomePageEntity().isHasLogin()){
                            UrlRouter2.open(getActivity(), item.getHomePageEntity().getCoins().getLink());
                        }else{
                            HomePageFragment.this.startActivity(LoginByPhoneActivity.createIntent(getContext()));
                            // onEventReceived consumes this after a login event and opens the
                            // coins link then.
                            pendingAction  = 1;
                        }
                        break;
                    case 28:
                        item = (HomePageAdapter.HomePageMutipleItem) entity;
                        // onActivityResult reloads for request 102 whatever the result code.
                        UrlRouter2.openForResult(getActivity(), null, item.getHomePageEntity().getUserMessage().getLink(), 102, HomePageFragment.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                InformationEntity entity = (InformationEntity) homeAdapter.getData().get(position);
                switch (entity.getItemType()) {
                    case 25:
                        if (view.getId() == R.id.text_view5) {
                            HomePageAdapter.HomePageMutipleItem item = (HomePageAdapter.HomePageMutipleItem) entity;
                        }
                        break;
                    case 27:
                        switch (view.getId()) {
                            case R.id.relative_layout1:
                            case R.id.linear_layout:
                                // Request 12 reloads the page only when the result is RESULT_OK.
                                HomePageFragment.this.startActivityForResult(DecorationProgressActivity.createIntent(getActivity(), null), 12);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Compares the adapter position of the last visible row with headerCount. For
                // example, with 3 headers the button shows once the row at position 3, the first
                // non-header item, becomes the last visible row.
                int position = recyclerView.getLayoutManager().getPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                fabView.setVisibility(position >= headerCount ? View.VISIBLE : View.GONE);
            }
        });

        recyclerView.setAdapter(homeAdapter);

        loadHomePage();
    }

    @Override
    public PullToRefreshLayout getRefreshLayout() {
        return pullToRefreshLayout;
    }

    @Override
    public View getScrollTarget() {
        return recyclerView;
    }

    /**
     * A pull gesture reloads the whole page, which also resets the recommendation paging.
     */
    @Override
    public void onRefreshTriggered() {
        loadHomePage();
    }

    @OnClick(R.id.image_view1)
    void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after use so one login change causes one reload.
        if (needRefresh) {
            refreshHomePage();
            needRefresh = false;
        }
    }

    private void refreshHomePage() {
        recyclerView.scrollToPosition(0);
        // Posting defers the auto-refresh until after the queued work that follows the scroll.
        pullToRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays disabled during a load-more; both recommendation callbacks enable
        // it again.
        pullToRefreshLayout.setEnabled(false);
        // Removing before posting keeps at most one load queued; the post happens only when
        // removeCallbacks returns true.
        if (recyclerView.removeCallbacks(loadMoreRunnable)) {
            recyclerView.post(loadMoreRunnable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_page_fragment;
    }

    public void loadHomePage() {
        // Load-more is off while the request runs and is turned back on only after the list has
        // been rebuilt.
        homeAdapter.setEnableLoadMore(false);
        presenter.getHomePage(new RemoteCallbacks.RemoteResultListener<HomePageEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(HomePageEntity entity) {
                homePageEntity = entity;
                pullToRefreshLayout.refreshComplete();
                // Resets the header state and the list so the rebuilt headers and the next
                // recommendation pages start from empty.
                hasRecommendHeader = false;
                headerCount = 0;
                dataList.clear();
                homeAdapter.setNewData(dataList);
                homeAdapter.setEnableLoadMore(true);
                homeAdapter.reset();
                if (entity.getStageList() != null) {
                    for (HomePageEntity.StageListBean stage : entity.getStageList()) {
                        if (stage.isIsSelected()) {
                            currentStage = stage;
                        }
                    }
                }
                // Type 27 appears when there is tips text or a non-empty stage list. For example,
                // a response with tips and banners only gives headerCount 2.
                if (!TextUtils.isEmpty(entity.getTips()) ||
                        (entity.getStageList() != null && entity.getStageList().size() > 0) ||
                        (entity.getStageList() != null && entity.getStageList().size() > 0)) {
                    headerCount++;
                    HomePageAdapter.HomePageMutipleItem item = new HomePageAdapter.HomePageMutipleItem();
                    item.setImgStyle(27);
                    item.setHomePageEntity(entity);
                    homeAdapter.addData(item);
                }

                if (entity.getBannerList() != null && entity.getBannerList().size() > 0) {
                    headerCount++;
                    HomePageAdapter.HomePageMutipleItem item = new HomePageAdapter.HomePageMutipleItem();
                    item.setImgStyle(29);
                    item.setHomePageEntity(entity);
                    homeAdapter.addData(item);
                }

                if (entity.getCircle() != null) {
                    headerCount++;
                    HomePageAdapter.HomePageMutipleItem item = new HomePageAdapter.HomePageMutipleItem();
                    item.setImgStyle(25);
                    item.setHomePageEntity(entity);
                    homeAdapter.addData(item);
                }

                if (entity.getUserMessage() != null) {
                    headerCount++;
                    HomePageAdapter.HomePageMutipleItem item = new HomePageAdapter.HomePageMutipleItem();
                    item.setImgStyle(28);
                    item.setHomePageEntity(entity);
                    homeAdapter.addData(item);
                }

                if (entity.getCoins() != null) {
                    headerCount++;
                    HomePageAdapter.HomePageMutipleItem item = new HomePageAdapter.HomePageMutipleItem();
                    item.setImgStyle(26);
                    item.setHomePageEntity(entity);
                    homeAdapter.addData(item);
                }
                // The decoration check runs after each load only until one check has succeeded.
                if (needCheckDecoration) {
                    checkDecoration();
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                pullToRefreshLayout.refreshComplete();
                // The error view is made and set as the adapter's empty view once. Its retry
                // button reloads through refreshHomePage.
                if (networkErrorView == null) {
                    networkErrorView = new JiaNetWorkErrorView(getContext());
                    networkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                        @Override
                        public void refreshClick() {
                            refreshHomePage();
                        }
                    });
                    homeAdapter.setEmptyView(networkErrorView);

                }
            }
        });
    }

    private void checkDecoration() {
        presenter.checkDecoration(new RemoteCallbacks.RemoteResultListener<CheckDecorationEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(CheckDecorationEntity entity) {
                // Any successful check ends further checks. A failed check leaves the flag true,
                // so the next load asks again.
                needCheckDecoration = false;
                // Status code 500 shows a dialog with the server's message: the positive button
                // advances to the next stage, and the other button only dismisses the dialog.
                if (entity.getStatusCode() == 500) {
                    DialogManager.showDialog(getActivity(), HomePageFragment.this.getString(R.string.note), entity.getMessage(),
                            HomePageFragment.this.getString(R.string.yes), HomePageFragment.this.getString(R.string.wait), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, HomePageFragment.class);
                                    updateNextStage();
                                    MethodInfo.onClickEventEnd();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, HomePageFragment.class);
                                    DialogManager.getInstance().dismiss();
                                    MethodInfo.onClickEventEnd();
                                }
                            }, false);
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    private void updateNextStage() {
        // Either outcome reloads the page so the header items reflect the stage.
        presenter.updateStage(buildNextStageParams(), new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity entity) {
                onStageUpdated(entity);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                ignoreStageError(error);
            }

            private void ignoreStageError(Error error) {
                // Checks again on the reload, so the stage prompt is offered once more.
                needCheckDecoration = true;
                refreshHomePage();
            }

            private void onStageUpdated(BaseEntity entity) {
                refreshHomePage();
            }
        });
    }

    HashMap<String, Object> buildNextStageParams() {
        HashMap<String, Object> map = new HashMap<>();
        // Sends an empty map when no stage has been selected yet.
        if (currentStage != null) {
            map.put("next_stage", currentStage.getNextStage());
        }
        return map;
    }

    private HashMap<String, String> buildRecommendParams() {
        HashMap<String, String> map = new HashMap<>();
        if (currentStage != null && !TextUtils.isEmpty(currentStage.getName())) {
            map.put("stage", currentStage.getName());
        }
        // The page size of 10 matches the full-page test in appendRecommend.
        map.put("page_size", "10");
        return map;
    }

    public void loadRecommend() {
        presenter.getRecommend(buildRecommendParams(), new RemoteCallbacks.RemoteResultListener<HomeRecommendEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(HomeRecommendEntity entity) {
                appendRecommend(entity);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onRecommendError(error);
            }

            private void onRecommendError(Error error) {
                pullToRefreshLayout.setEnabled(true);
                homeAdapter.loadMoreFail();
            }

            private void appendRecommend(HomeRecommendEntity entity) {
                pullToRefreshLayout.setEnabled(true);
                // The type-24 header, titled with the stage name when a stage is set, goes before
                // the first non-empty batch only.
                if (!hasRecommendHeader && entity.getRecords() != null && entity.getRecords().size() > 0) {
                    HomePageAdapter.HomePageMutipleItem item = new HomePageAdapter.HomePageMutipleItem();
                    item.setImgStyle(24);
                    if (currentStage != null) {
                        item.setTitle(currentStage.getName());
                    }
                    homeAdapter.addData(item);
                    hasRecommendHeader = true;
                }
                homeAdapter.addData(entity.getRecords());
                // A batch with fewer than 10 records, or none, ends paging. For example, 7 records
                // calls loadMoreEnd, and 10 records allows another request.
                hasMore = !(entity.getRecords() == null || entity.getRecords().size() < 10);
                if (hasMore) {
                    homeAdapter.loadMoreComplete();
                } else {
                    homeAdapter.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void onEventReceived(Object event) {
        if (event instanceof LoginEvent2) {
            boolean hasLogin = ((LoginEvent2) event).isLoggedIn();
            // A reload is needed if no page has loaded yet or if the login state differs from the
            // one the page was loaded with. For example, a page loaded logged out followed by a
            // login event gives false ^ true, which is true.
            needRefresh = homePageEntity == null || homePageEntity.isHasLogin() ^ hasLogin;
            if (hasLogin) {
                openPendingCoinsLink();
            }
        }
    }

    /**
     * Opens the coins link only when a coins click was waiting for login and a page is loaded; the
     * pending flag is cleared in both cases.
     */
    private void openPendingCoinsLink() {
        if (pendingAction == 1 && homePageEntity != null) {
            UrlRouter2.open(getActivity(), homePageEntity.getCoins().getLink());
        }
        pendingAction = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            refreshHomePage();
        }
        if (requestCode == 102) {
            refreshHomePage();
        }
    }
}
