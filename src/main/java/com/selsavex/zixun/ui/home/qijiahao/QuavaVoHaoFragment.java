/*
 * Home-feed tab that lists publisher accounts in a paged RecyclerView. A header above the list
 * holds an ad banner and two entry buttons, and a row of recommended users is spliced into the
 * list. initData creates the presenter and sends three requests: banner ads, the first page of
 * accounts and recommended users. Each page of accounts arrives in onListLoaded, which appends it
 * and advances pageIndex, and load-more from the adapter requests the next page. A pull-to-refresh
 * from HomeFragment reaches onRefreshComplete, and resetAndReload then rewinds pageIndex and bumps
 * requestSeq so that replies to older load-more requests are dropped.
 */
package com.selsavex.zixun.ui.home.qijiahao;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppPrefs;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.HomeFeedContract;
import com.selsavex.zixun.HomeFeedPresenter;
import com.selsavex.zixun.LoginRequiredEvent;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ScrollToTopEvent;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.adapter.QuavaVoHaoListAdapter;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoEntity;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoItemBean;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoMutiItemEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.ui.home.DarenCategotyActivity;
import com.selsavex.zixun.ui.home.HomeFragment;
import com.selsavex.zixun.ui.home.MyFollowsActivity;
import com.selsavex.zixun.widget.viewpager.transforms.ZoomPaddingPageTransformer;
import com.quavavo.o2o.pro.R;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuavaVoHaoFragment extends BaseContainerFragment<HomeFeedPresenter>
    implements RemoteCallbacks.RemoteResultListener, HomeFeedContract.HomeFeedView, HomeFragment.RefreshCallback {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private QuavaVoHaoListAdapter adapter;
    private List<QuavaVoHaoMutiItemEntity> items;
    private ConvenientBanner banner;
    /**
     * handleRecmdUsers refills this list in place. recmdUsersItem holds the same list, so
     * refilling it updates the row without creating a new item.
     */
    List<RecmdUserBean> recmdUsers = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * Incremented on each reset. Load-more callbacks capture it and ignore any reply whose
     * captured value no longer matches.
     */
    private int requestSeq = 0;
    /**
     * Single list entry for the recommended-users row. Both insertion paths add it only when
     * indexOf reports it absent, so it appears in items at most once.
     */
    private QuavaVoHaoMutiItemEntity recmdUsersItem = new QuavaVoHaoMutiItemEntity(null, recmdUsers);
    private HomeFragment.RefreshHolder refreshCallback;

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.fragment_qijiahao;
    }

    @Override
    public String getPageName() {
        return "index_qijiahao";
    }

    @Override
    public void onRemoteResultFail(Object t) {
        onLoadError((Error)t);
    }

    @Override
    public void onRemoteResultSuccess(Object t) {
        onListLoaded((QuavaVoHaoEntity)t);
    }

    /**
     * Page 0 makes the next onListLoaded clear the list. initData then rebuilds the presenter and
     * requests the banners, the first page and recommended users again.
     */
    private void resetAndReload() {
        pageIndex = 0;
        requestSeq++;
        initData();
    }


    @Override
    public void initView() {
        items = new ArrayList<>();
        adapter = new QuavaVoHaoListAdapter(items);
        adapter.bindToRecyclerView(mRecyclerView);
        // The header is inflated without a parent and added to the adapter as its first row, which
        // is why list positions below are offset by one.
        View head = getLayoutInflater().inflate(com.selsavex.zixun.R.layout.header_qijiahao_list, null);
        banner = head.findViewById(com.selsavex.zixun.R.id.banner);
        head.findViewById(com.selsavex.zixun.R.id.my_follows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, QuavaVoHaoFragment.class);
                // Users who are not signed in get a LoginRequiredEvent on the app bus instead of
                // the follows screen.
                if (AppPrefs.isLoggedIn()) {
                    startActivity(MyFollowsActivity.createIntent(getContext()));
                } else {
                    AppEventBus.getInstance().post(new LoginRequiredEvent());
                }
                MethodInfo.onClickEventEnd();
            }
        });
        head.findViewById(com.selsavex.zixun.R.id.find_daren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, QuavaVoHaoFragment.class);
                startActivity(DarenCategotyActivity.createIntent(getContext()));
                MethodInfo.onClickEventEnd();
            }
        });
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        banner.setCanLoop(false);
        banner.getLoPageTurningPoint().setPadding(0 , 0, (int)(20), 0);
        // Leaves room for one 75:23 card that is 100dp high and splits the rest into equal side
        // paddings. For example, on a 1080 px screen where 100dp is 300 px, the card is 300 × 75 /
        // 23 ≈ 978 px wide, leaving ≈ 102 px, so the padding is 50 px on each side.
        float bannerWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(100) * 75.0f / 23;
        int padding = (int) ((bannerWidth)/2.0f);
        banner.getViewPager().setPadding(padding, 0 ,padding, 0);
        // With clipToPadding off, neighbouring pages stay drawn inside the padding area.
        banner.getViewPager().setClipToPadding(false);
        banner.getViewPager().setPageTransformer(false, new ZoomPaddingPageTransformer(0.95f, 0.86f));
        banner.startTurning(5000);

        ViewGroup pageTurning = banner.getLoPageTurningPoint();
        if (pageTurning != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTurning.getLayoutParams();
            // Adds 13dp to the existing right margin, on top of the 20 px right padding set above.
            layoutParams.rightMargin += DensityUtils.dp2px(13.0f);
            pageTurning.setLayoutParams(layoutParams);
        }
        adapter.addHeaderView(head);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Captures requestSeq so that a reply arriving after a refresh has reset the list
                // is ignored instead of being appended to the new first page.
                final int seq = requestSeq;
                ((HomeFeedPresenter)presenter).loadPublisherAccounts(buildRequestParams(), new RemoteCallbacks.RemoteResultListener() {
                    @Override
                    public void onRemoteResultFail(Object t) {
                        if (seq == requestSeq) {
                            onLoadError((Error)t);
                        }
                    }

                    @Override
                    public void onRemoteResultSuccess(Object t) {
                        if (seq == requestSeq) {
                            onListLoaded((QuavaVoHaoEntity)t);
                        }
                    }
                });
            }
        }, mRecyclerView);
        mRecyclerView.addItemDecoration(new TopSpaceDecoration());
    }

    @Override
    public void initData() {
        // A new presenter is created on every call, including each refresh through resetAndReload.
        presenter = new HomeFeedPresenter(this);
        ((HomeFeedPresenter)presenter).loadBannerAds(18, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object t) {
                handleError((Error)t);
            }

            @Override
            public void onRemoteResultSuccess(Object t) {
                handleBannerAd((BannerAdEntity)t);
            }

            public void handleError(Error error) {

            }

            public void handleBannerAd(BannerAdEntity bannerAdEntity) {
                if (bannerAdEntity.getIconList() == null || bannerAdEntity.getIconList().isEmpty()) {
                    if (banner != null) {
                        banner.setVisibility(View.GONE);
                    }
                } else {
                    showBanners(bannerAdEntity.getIconList());
                }
            }
        });
        ((HomeFeedPresenter)presenter).loadPublisherAccounts(buildRequestParams(), this);
        ((HomeFeedPresenter)presenter).loadRecmdUsers(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object t) {
                handleError((Error)t);
            }

            @Override
            public void onRemoteResultSuccess(Object t) {
                handleRecmdUsers((RecmdUserEntity)t);
            }

            public void handleError(Error t) {

            }

            public void handleRecmdUsers(RecmdUserEntity users) {
                // A null reply or null records leave the row untouched. An empty record list
                // removes the row if it is present.
                if (users != null && users.getRecords() != null) {
                    recmdUsers.clear();
                    recmdUsers.addAll(users.getRecords());
                    if (items != null) {
                        // adapter positions are shifted by one for the header view
                        int index = items.indexOf(recmdUsersItem);
                        if (index >= 0) {
                            if (recmdUsers.isEmpty()) {
                                items.remove(recmdUsersItem);
                                adapter.notifyItemRemoved(index+1);
                            } else {
                                adapter.notifyItemChanged(index+1);
                            }
                        } else if (!recmdUsers.isEmpty()) {
                            // Places the row after the first two accounts, or at the end when
                            // there are fewer. For example, with one item it goes to index 1,
                            // which is adapter position 2.
                            int pos = items.size();
                            if (pos >= 2) {
                                pos = 2;
                            }
                            items.add(pos, recmdUsersItem);
                            adapter.notifyItemInserted(pos + 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * pageIndex is read at call time, so it names the page after the last one loaded. The page
     * size is fixed at 10.
     */
    public HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        return params;
    }

    private void showBanners(final List<BannerAdEntity.BannerBean> banners) {
        banner.setVisibility(View.VISIBLE);
        banner.setPages(new CBViewHolderCreator<BannerAdViewHolder>() {
            @Override
            public BannerAdViewHolder createHolder() {
                return new BannerAdViewHolder();
            }
        }, banners).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the banners list given to setPages. The clicked entry's address
                // is opened through UrlRouter2, and the position is tracked when a tracker is set.
                BannerAdEntity.BannerBean bean = banners.get(position);
                UrlRouter2.open(QuavaVoHaoFragment.this.getContext(), bean.getAddress());

                if (tracker != null) {
                    ObjectInfo info = new ObjectInfo();
                    info.put("action_object_id", position);
                    tracker.trackEvent("banner_click", info);
                }
            }
        });
        // Several banners get 26dp side padding and turn every 5 seconds, while a single banner
        // gets 5dp padding. Looping stays off in both cases.
        if (banners.size() > 1) {
            banner.setCanLoop(false);
            banner.startTurning(5000);
            banner.getViewPager().setPadding(DensityUtils.dp2px(26), 0, DensityUtils.dp2px(26), 0);
        } else {
            banner.setCanLoop(false);
            banner.setCanLoop(false);
            banner.getViewPager().setPadding(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0);
        }
    }

    /**
     * Ends the refresh and load-more states first, so both are cleared even when the page is
     * empty.
     */
    public void onListLoaded(QuavaVoHaoEntity items) {
        if (refreshCallback != null) {
            refreshCallback.finishRefresh();
        }
        adapter.loadMoreComplete();
        if (pageIndex == 0) {
            this.items.clear();
        }
        // Adapter position of the first new row, one past the header. A value of 1 means the list
        // was empty before this page, as on page 0.
        int startPos = this.items.size() + 1;
        int addedCount = 0;
        List<QuavaVoHaoItemBean> itemBeans = items.getRecords();
        if (itemBeans != null && !itemBeans.isEmpty()) {
            addedCount = itemBeans.size();
            for (QuavaVoHaoItemBean bean : itemBeans) {
                QuavaVoHaoMutiItemEntity item = new QuavaVoHaoMutiItemEntity(bean, null);
                this.items.add(item);
            }
        } else {
            // An empty or missing page tells the adapter there is nothing more to load.
            adapter.loadMoreEnd();
        }
        // On a fresh list the recommended-users row is added again at index min(size, 2) and the
        // whole adapter is refreshed. Later pages only announce the inserted range. For example,
        // after a first page of 10 plus the recommended row, items holds 11, so the next page is
        // announced from position 12.
        if (startPos == 1) {
            if (recmdUsers != null && !recmdUsers.isEmpty()) {
                int pos = this.items.size();
                if (pos > 2) {
                    pos = 2;
                }
                if (this.items.indexOf(recmdUsersItem) == -1) {
                    this.items.add(pos, recmdUsersItem);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (addedCount > 0) {
            adapter.notifyItemRangeInserted(startPos, addedCount);
        }
        // Advances even for an empty page, so a later load-more asks for the following index.
        pageIndex++;
    }

    /**
     * Only clears the refresh and load-more indicators. pageIndex is kept, so the next load-more
     * asks for the same page again.
     */
    public void onLoadError(Error error) {
        adapter.loadMoreComplete();
        if (refreshCallback != null) {
            refreshCallback.finishRefresh();
        }
    }

    @Override
    public void onEventReceived(Object event) {
        if (event instanceof ScrollToTopEvent) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        } else {
            super.onEventReceived(event);
        }
    }

    @Override
    public boolean canRefresh() {
        // Refresh is allowed only when the list is bound and already scrolled to its top.
        return mRecyclerView != null && !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    public void onRefreshComplete(HomeFragment.RefreshHolder refresh) {
        // The holder is kept so that onListLoaded or onLoadError can end the refresh animation.
        refreshCallback = refresh;
        resetAndReload();
    }

    /**
     * Adds a dp50 top gap above every row from adapter position 2 onward. The header at position 0
     * and the first row at position 1 get none.
     */
    class TopSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childPosition = parent.getChildPosition(view);
            if (childPosition > 1) {  // skip the header and the first item
                outRect.top = (int) getResources().getDimension(com.selsavex.zixun.R.dimen.dp50);
            }
        }
    }

    static class BannerAdViewHolder implements Holder<BannerAdEntity.BannerBean> {

        private View view;

        @Override
        public View createView(Context context) {
            // The inflated view is cached so bindView can find the image inside it, which means
            // createView must run before bindView.
            view = LayoutInflater.from(context).inflate(com.selsavex.zixun.R.layout.layout_ad_corner_banner, null, false);
            return view;
        }

        @Override
        public void bindView(Context context, int position, BannerAdEntity.BannerBean data) {
            if (data == null) {
                return;
            }
            // Sizes the image at 100dp high with a 75:23 width, the same card size used for the
            // banner padding. For example, 300 px high gives 978 px wide.
            int adHeight = DensityUtils.dp2px(100);
            int adWidth = (int)(adHeight * 75.0f/23);
            JiaSimpleDraweeView adImage = (JiaSimpleDraweeView) view.findViewById(com.selsavex.zixun.R.id.cover_image);
            adImage.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
            adImage.setImageUrl(data.getImageUrl());
        }
    }
}
