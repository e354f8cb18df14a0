/*
 * Loads one tab's questions page by page through QaListPresenter and shows them in a RecyclerView
 * whose adapter draws three row kinds: plain questions, a hot-repliers strip and a banner.
 * initView builds the list with its loading view and load-more switched off, and initData creates
 * the presenter and asks for page 0. The first successful page replaces the content and turns
 * load-more on. On the tab at position 0 it also starts a chain: the recommended users request
 * adds the hot-repliers row, then requests the banner. Later pages are appended, and pageIndex is
 * the shared cursor that the request parameters read and each non-empty response advances.
 */
package com.selsavex.zixun.ui.qa.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.QaListContract;
import com.selsavex.zixun.QaListPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.model.qa.QABannerResult;
import com.selsavex.zixun.model.qa.QAItemBean;
import com.selsavex.zixun.model.qa.QAListResult;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.home.DarenCategotyActivity;
import com.selsavex.zixun.ui.qa.QADetailActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.ui.wenda.QuestionSearchActivity;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the question list for one tab, 10 questions per page sorted by newest reply. On the tab at
 * position 0 it also inserts a hot-repliers row at index 2 and then a banner row at index 5, or at
 * the end of a shorter list.
 */
public class QAHomeListFragment extends BaseContainerFragment<QaListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, QaListContract.QaListView {

    /**
     * The tab this list belongs to. Its position becomes category_id when above 0, decides whether
     * the hot-repliers and banner rows are loaded, and is returned as the object id.
     */
    private QAHomePageFragment.QAHomeTab categoryProvider;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Zero-based page to request next. It is incremented only after a non-empty page, so an empty
     * or failed response leaves it unchanged and the next request asks for the same page again.
     */
    private int pageIndex = 0;
    private QAHomeAdapter adapter;

    /**
     * Passed to the adapter as its data, so clearing and filling it here and then calling
     * notifyDataSetChanged changes what is shown. Rows the adapter inserts with addData also count
     * in its size.
     */
    private List<QAItemBean> qaItems;
    /**
     * Built on the first loadQaList call and reused for every later page request.
     */
    private RemoteCallbacks.RemoteResultListener<QAListResult, Error> qaListCallback;
    /**
     * Banner row built by loadBanner; set back to null when the banner response carries no
     * records.
     */
    QAItemBean bannerItem;

    /**
     * Stores the tab on the instance through the setter rather than in a fragment arguments
     * bundle.
     */
    public static QAHomeListFragment newInstance(QAHomePageFragment.QAHomeTab categoryProvider) {
        QAHomeListFragment fragment = new QAHomeListFragment();
        fragment.setCategoryProvider(categoryProvider);
        return fragment;
    }

    public void setCategoryProvider(QAHomePageFragment.QAHomeTab categoryProvider) {
        this.categoryProvider = categoryProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_public_recyclerview;
    }

    @Override
    public void initView() {
        qaItems = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setClipToPadding(false);
        // With no item animator, rows inserted later by addData appear without animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));

        adapter = new QAHomeAdapter(qaItems);
        // Shown while the data list is empty, which covers the time until the first page arrives.
        adapter.setEmptyView(new JiaLoadingView(getContext2()));
        // Load-more stays off until handleListResult has filled the first page, so no page request
        // is fired before then.
        adapter.setEnableLoadMore(false);

        mRecyclerView.setAdapter(adapter);
        // Once load-more is on, reaching the end of the list calls onLoadMoreRequested, which
        // requests the page in pageIndex.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // One touch listener handles both whole-row taps and child-view taps. Child taps only
        // arrive for views registered with addOnClickListener in bindQaItem.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only plain question rows open the detail page; taps on the hot-repliers or
                // banner rows do nothing here.
                if (QAHomeListFragment.this.adapter.getItem(position) != null && ((QAItemBean) QAHomeListFragment.this.adapter.getItem(position)).getItemType() == QAItemBean.TYPE_DEFAULT) {
                    startActivity(QADetailActivity.newIntent(getContext2(), ((QAItemBean) QAHomeListFragment.this.adapter.getItem(position)).getId()));
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // tv_more is registered only on the hot-repliers row. row_key is registered only
                // when the label list is non-empty, so get(0) has an element.
                if (view.getId() == R.id.tv_more) {
                    startActivity(DarenCategotyActivity.createIntent(getContext2()));
                } else if (view.getId() == R.id.row_key) {
                    if (adapter.getItem(position) != null && adapter.getItem(position) instanceof QAItemBean) {
                        QAItemBean item = (QAItemBean) adapter.getItem(position);
                        startActivity(QuestionSearchActivity.newIntentWithKeyword(getContext2(), item.getLabelList().get(0)));
                    }
                } else if (view.getId() == R.id.row_portrait || view.getId() == R.id.row_name) {
                    if (adapter.getItem(position) != null && adapter.getItem(position) instanceof QAItemBean) {
                        QAItemBean item = (QAItemBean) adapter.getItem(position);
                        startActivity(InfoUserActivity.newIntent(getContext2(), item.getUserId()));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The presenter must exist before loadQaList, because the request goes through it.
        presenter = new QaListPresenter(this);
        loadQaList();
    }

    /**
     * Called only from handleRecmdUsers, so a banner can appear only on the position-0 tab, after
     * the hot-repliers row is in place. With 10 questions plus that row the list holds 11 items
     * and the banner goes to index 5. With 3 questions the list holds 4 items, so the banner lands
     * at index 4, the end.
     */
    private void loadBanner() {
        presenter.loadBanners(new RemoteCallbacks.RemoteResultListener<QABannerResult, Error>() {
            @Override
            public void onRemoteResultSuccess(QABannerResult qaBannerResult) {
                // Any other status leaves bannerItem as it was and adds nothing, and a failure is
                // ignored.
                if (qaBannerResult.getStatus().equals("success")) {
                    bannerItem = new QAItemBean();
                    bannerItem.setType(QAItemBean.TYPE_BANNER);
                    if (qaBannerResult.getRecords() != null && qaBannerResult.getRecords().size() > 0) {
                        bannerItem.setBannerList(qaBannerResult.getRecords());
                        // the banner row goes in at position 5 of the list, or at its end if shorter
                        adapter.addData(Math.min(5, qaItems.size()), bannerItem);
                    } else {
                        bannerItem = null;
                    }
                }

            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    @Override
    public HashMap getQaListParams() {
        // Example: tab position 3 with pageIndex 1 gives category_id=3, page_index=1,
        // page_size=10, sort=NEW_REPLY. Position 0 sends no category_id.
        HashMap params = new HashMap();
        if (categoryProvider != null && categoryProvider.getPosition() > 0) {
            params.put("category_id", categoryProvider.getPosition());
        }
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        params.put("sort", "NEW_REPLY");
        return params;
    }

    private void loadQaList() {
        if (qaListCallback == null) {
            qaListCallback = new RemoteCallbacks.RemoteResultListener<QAListResult, Error>() {
                @Override
                public void onRemoteResultSuccess(QAListResult qaListResult) {
                    handleListResult(qaListResult);
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    handleError(error);
                }

                public void handleListResult(QAListResult qaListResult) {
                    // A null or empty page ends load-more; the adapter then stops asking for more
                    // pages.
                    if (qaListResult.getRecords() == null || qaListResult.getRecords().isEmpty()) {
                        adapter.loadMoreEnd();
                    } else {
                        // The first page replaces all rows, including any inserted ones, and only
                        // on the position-0 tab starts the hot-repliers and banner chain.
                        if (pageIndex == 0) {
                            qaItems.clear();
                            qaItems.addAll(qaListResult.getRecords());
                            adapter.notifyDataSetChanged();
                            adapter.setEnableLoadMore(true);
                            if (categoryProvider.getPosition() == 0) {
                                loadRecommendUsers();
                            }
                        } else {
                            // Clears the load-more spinner, then appends the page after the rows
                            // already shown.
                            adapter.loadMoreComplete();
                            adapter.addData(qaListResult.getRecords());
                        }
                        // Advances the cursor only after records were received, so the next
                        // request asks for the following page.
                        pageIndex++;
                    }
                }

                // Stops the load-more spinner but keeps pageIndex, so the next load-more retries
                // the same page.
                public void handleError(Error error) {
                    if (adapter != null) {
                        adapter.loadMoreComplete();
                    }
                }
            };
        }
        presenter.loadQaList(qaListCallback);
    }

    private void loadRecommendUsers() {
        presenter.loadRecommendUsers(new RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(RecmdUserEntity recmdUserEntity) {
                handleRecmdUsers(recmdUserEntity);
            }

            // On failure neither the hot-repliers row nor the banner is added.
            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            public void handleRecmdUsers(RecmdUserEntity recmdUserEntity) {
                // With no recommended users there is no hot-repliers row, and loadBanner is never
                // reached either.
                if (recmdUserEntity.getRecords() == null || recmdUserEntity.getRecords().isEmpty()) {
                    return;
                }
                QAItemBean item = new QAItemBean();
                item.setType(QAItemBean.TYPE_POP);
                item.setHotRepliers(recmdUserEntity.getRecords());
                // the hot repliers row goes in at position 2 (or at the end of a shorter list), then the banner is loaded
                adapter.addData(Math.min(2, qaItems.size()), item);
                loadBanner();
            }

            public void handleError(Error error) {
                // eat error
            }
        });
    }

    /**
     * Called by the adapter once load-more is enabled and the list end is reached.
     */
    @Override
    public void onLoadMoreRequested() {
        loadQaList();
    }

    @Override
    public String getObjectId() {
        // The tab position as text, e.g. "0" for the first tab.
        return String.valueOf(categoryProvider.getPosition());
    }

    @Override
    public String getPageName() {
        return "page_question_list";
    }

    /**
     * Multi-type adapter whose rows are all QAItemBean. convert casts each row, and bindQaItem
     * branches on getItemType to fill the matching layout.
     */
    static class QAHomeAdapter extends BaseMultiItemQuickAdapter {

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            bindQaItem(helper, (QAItemBean) item);
        }

        /**
         * Maps each of the three item types to its row layout; the adapter picks the layout from
         * getItemType.
         */
        public QAHomeAdapter(List data) {
            super(data);
            addItemType(QAItemBean.TYPE_DEFAULT, R.layout.list_row_qa_item_layout);
            addItemType(QAItemBean.TYPE_POP, R.layout.layout_qa_home_hot_replier_item);
            addItemType(QAItemBean.TYPE_BANNER, R.layout.layout_qa_home_banner_item);
        }

        protected void bindQaItem(BaseViewHolder holder, QAItemBean item) {
            if (item.getItemType() == QAItemBean.TYPE_DEFAULT) {
                final TextView titleTv = holder.getView(R.id.row_title);
                titleTv.setText(item.getTitle());
                // Question titles are clipped to two lines.
                TextViewEllipsizer.ellipsizeLines(titleTv, 2);

                JiaSimpleDraweeView portraitIv = holder.getView(R.id.row_portrait);
                // The portrait is clickable only while it is visible.
                if (!TextUtils.isEmpty(item.getAnswerUserAvatar())) {
                    holder.setVisible(R.id.row_portrait, true);
                    holder.addOnClickListener(R.id.row_portrait);
                    portraitIv.setImageUrl(item.getAnswerUserAvatar());
                } else {
                    holder.setVisible(R.id.row_portrait, false);
                }
                holder.addOnClickListener(R.id.row_name);
                holder.setText(R.id.row_name, item.getAnswerUserName());
                holder.setText(R.id.row_subtitle, item.getUserTags());

                // designerId takes precedence over shopId. The tag shows "设计师" (designer), "装修公司"
                // (decoration company), or is removed with GONE.
                if (item.getDesignerId() != null) {
                    holder.setVisible(R.id.row_tag, true).setText(R.id.row_tag, "设计师");
                } else if (item.getShopId() != null) {
                    holder.setVisible(R.id.row_tag, true).setText(R.id.row_tag, "装修公司");
                } else {
                    holder.setGone(R.id.row_tag, false);
                }

                final TextView desTv = holder.getView(R.id.row_des);
                if (!TextUtils.isEmpty(item.getAnswerContent())) {
                    desTv.setVisibility(View.VISIBLE);
                    desTv.setText(item.getAnswerContent());
                    // An answer with a cover image keeps up to 4 lines of text beside it; without
                    // a cover it is clipped to 2.
                    TextViewEllipsizer.ellipsizeLines(desTv, TextUtils.isEmpty(item.getAnswerCover()) ? 2 : 4);
                } else {
                    desTv.setVisibility(View.GONE);
                }

                JiaSimpleDraweeView itemImage = holder.getView(R.id.row_image);
                if (!TextUtils.isEmpty(item.getAnswerCover())) {
                    itemImage.setVisibility(View.VISIBLE);
                    itemImage.setImageUrl(item.getAnswerCover());
                } else {
                    itemImage.setVisibility(View.GONE);
                }

                // 回答次数
                if (item.getAnswerCount() > 0) {
                    // Example: 3 answers give "3 回答".
                    holder.setVisible(R.id.row_count, true).setText(R.id.row_count, String.format("%d 回答", item.getAnswerCount()));
                } else {
                    holder.setGone(R.id.row_count, false);
                    holder.setGone(R.id.view, false);
                }
                // 浏览次数
                if (item.getBrowseCount() > 0) {
                    holder.setVisible(R.id.row_browse, true)
                            .setText(R.id.row_browse, String.format("%d浏览", item.getBrowseCount()));
                    holder.setGone(R.id.view, true);
                } else {
                    holder.setGone(R.id.row_browse, false);
                    holder.setGone(R.id.view, false);
                }
                // 关键词
                if (item.getLabelList() != null && !item.getLabelList().isEmpty()) {
                    holder.addOnClickListener(R.id.row_key);
                    holder.setVisible(R.id.row_key, true).setText(R.id.row_key, String.format("#%s", item.getLabelList().get(0)));
                } else {
                    holder.setVisible(R.id.row_key, false);
                }
            } else if (item.getItemType() == QAItemBean.TYPE_POP) {
                holder.addOnClickListener(R.id.tv_more);
                RecyclerView userList = holder.getView(com.quavavo.o2o.pro.R.id.recycler_view);
                // A new inner adapter is built on every bind over the row's hot-repliers list.
                userList.setAdapter(new BaseQuickAdapter<RecmdUserBean, BaseViewHolder>(R.layout.list_row_hot_replier_item_layout, item.getHotRepliers()) {
                    @Override
                    public void convert(BaseViewHolder holder, RecmdUserBean item) {
                        bindHotReplier(holder, item);
                    }

                    protected void bindHotReplier(BaseViewHolder holder, RecmdUserBean item) {
                        // All five child views are clickable. row_icon2 dismisses a user and the
                        // others open that user's profile, in the listener below.
                        holder.addOnClickListener(R.id.row_portrait);
                        holder.addOnClickListener(R.id.row_name);
                        holder.addOnClickListener(R.id.row_des);
                        holder.addOnClickListener(R.id.row_count);
                        holder.addOnClickListener(R.id.row_icon2);
                        JiaSimpleDraweeView portrait = holder.getView(R.id.row_portrait);
                        portrait.setImageUrl(item.getPhotoUrl());
                        holder.setText(R.id.row_name, item.getAccountName());
                        // The first icon is hidden only for type 2, as on the answer page.
                        holder.setGone(R.id.row_icon1, item.getType() != 2);
                        // Types 8 and 5 show the designer or decor_company tag instead of the
                        // description; other types show the description and hide the tag.
                        if (item.getType() == 8 || item.getType() == 5) {
                            holder.setGone(R.id.row_des, false);
                            holder.setGone(R.id.row_tag, true);
                            holder.setText(R.id.row_tag, item.getType() == 8 ? R.string.designer : R.string.decor_company);
                        } else {
                            holder.setGone(R.id.row_des, true);
                            holder.setGone(R.id.row_tag, false);
                            holder.setText(R.id.row_des, item.getDescription());
                        }
                        // Counts above 99 are shown as "99+", e.g. 150 becomes "99+" and 42 stays
                        // "42". The best-answer count and its divider appear only when both counts
                        // are positive.
                        if (item.getAnswerCount() > 0) {
                            holder.setGone(R.id.row_count1, true);
                            holder.setText(R.id.row_count1, Html.fromHtml(mContext.getString(R.string.already_reply_format,
                                    item.getAnswerCount() > 99 ? "99+" : String.valueOf(item.getAnswerCount()))));
                            if (item.getBestCount() > 0) {
                                holder.setGone(R.id.divider, true);
                                holder.setGone(R.id.row_count2, true);
                                holder.setText(R.id.row_count2, Html.fromHtml(mContext.getString(R.string.best_reply_format,
                                        item.getBestCount() > 99 ? "99+" : String.valueOf(item.getBestCount()))));
                            } else {
                                holder.setGone(R.id.divider, false);
                                holder.setGone(R.id.row_count2, false);
                            }
                        } else {
                            holder.setGone(R.id.divider, false);
                            holder.setGone(R.id.row_count1, false);
                            holder.setGone(R.id.row_count2, false);
                        }

                        ((AttentionBtn) holder.getView(R.id.row_btn)).bind(item.getUserId(), item.isHasAttention() ? 1 : 0);
                    }
                });
                // The tag on recycler_view works as a flag, so the child listener is added only
                // once per view even though the adapter is replaced on each bind. Without it, each
                // rebind would stack another listener.
                if (userList.getTag(com.quavavo.o2o.pro.R.id.recycler_view) == null) {
                userList.setTag(com.quavavo.o2o.pro.R.id.recycler_view, Boolean.TRUE);
                userList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                    @Override
                    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // row_icon2 dismisses a recommended user. Once the last one is gone, the
                        // whole hot-repliers row of the outer list is removed.
                        if (view.getId() == R.id.row_icon2) {
                            adapter.remove(position);
                            if (adapter.getItemCount() == 0) {
                                // Finds the hot-repliers row in the outer data with indexOf(item),
                                // where item is the QAItemBean bound when this listener was
                                // attached.
                                QAHomeAdapter.this.remove(QAHomeAdapter.this.getData().indexOf(item));
                            }
                        } else {
                            // The other registered child views open the tapped user's profile.
                            if (adapter.getItem(position) != null && adapter.getItem(position) instanceof RecmdUserBean) {
                                RecmdUserBean item = (RecmdUserBean) adapter.getItem(position);
                                QAHomeAdapter.this.mContext.startActivity(InfoUserActivity.newIntent(QAHomeAdapter.this.mContext, item.getUserId()));
                            }
                        }
                    }
                });
                }

            } else if (item.getItemType() == QAItemBean.TYPE_BANNER) {
                ConvenientBanner banner = holder.getView(R.id.banner);
                banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                final List<BannerAdEntity.BannerBean> bannerList = item.getBannerList();
                // The prompt text starts with the first banner's title and is hidden when there
                // are no banners.
                if (bannerList != null && bannerList.size() > 0) {
                    holder.setText(R.id.prompt_text, bannerList.get(0).getTitle());
                    holder.setGone(R.id.prompt_text, true);
                } else {
                    holder.setGone(R.id.prompt_text, false);
                }
                // Each page is drawn by AnswerDetailFragment.BannerViewHolder, and a tap opens
                // that banner's address through UrlRouter2.
                banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public AnswerDetailFragment.BannerViewHolder createHolder() {
                        return new AnswerDetailFragment.BannerViewHolder();
                    }
                }, bannerList).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        BannerAdEntity.BannerBean bean = bannerList.get(position);
                        UrlRouter2.open(mContext,bean.getAddress());
                    }
                });
                // A single banner neither loops nor shows an indicator. Two or more get the gray
                // and red point indicator and looping.
                if (bannerList.size() <= 1) {
                    banner.setCanLoop(false);
                } else {
                    banner.setPageIndicator(new int[]{R.drawable.gray_point, R.drawable.red_indicator});
                    banner.setCanLoop(true);
                }
                banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Keeps the prompt text in step with the selected page, using the page
                        // index into bannerList.
                        holder.setText(R.id.prompt_text, bannerList.get(i).getTitle());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }
    }

}
