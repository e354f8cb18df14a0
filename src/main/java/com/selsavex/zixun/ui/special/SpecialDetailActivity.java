/*
 * Shows one special topic, chosen by the id in the intent extra, as a scrolling list: a header
 * with the topic image and description, the topic's related news items as rows, and a footer
 * holding a nested list of other topics. initGestureDetector inflates the header, footer, loading
 * and error views and wires the listeners. initData then builds the adapters and calls loadData,
 * so it needs that earlier setup. loadData sends two presenter requests: the detail result fills
 * the header and rows, and the list-by-tag result fills the footer. A scroll listener adds up the
 * vertical offset and turns the transparent title bar white, with the topic title, once the header
 * has scrolled far enough.
 */
package com.selsavex.zixun.ui.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SpecailContract;
import com.selsavex.zixun.SpecailPresenter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.SpecailDetailEntity;
import com.selsavex.zixun.model.SpecailListEntity;
import com.selsavex.zixun.model.SpecailSimpleEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends BaseRecyclerViewActivity<SpecailDetailEntity.RelativeItem
        , SpecailPresenter
        , BaseQuickAdapter>
        implements SpecailContract.SpecailView {

    /**
     * Key for the id extra; createIntent writes it and initData reads it back, so both must use
     * this same field.
     */
    private static String specialIdExtra = "extra_special_id";
    @BindView(R.id.view)
    View statusView;

    private View headerView;
    private View footerView;

    private RecyclerView footerRecyclerView;


    @BindView(R.id.title)
    TextView tvTitle;

    private JiaNetWorkErrorView networkErrorView;
    private JiaLoadingView loadingView;

    private String specialId;
    /**
     * Scroll distance in pixels after which the title bar takes its opaque look; set in
     * initGestureDetector.
     */
    int scrollThreshold;
    /**
     * Running total of dy from the scroll listener, starting at 0 for the top of the list.
     */
    int scrollOffset = 0;

    private BaseQuickAdapter imageAdapter;
    /**
     * Latest successful detail response; share and the scroll listener do nothing with it while it
     * is null.
     */
    SpecailDetailEntity detail;

    /**
     * Used both by the list screen and by this screen's footer items to open a topic by id.
     */
    public static Intent createIntent(Context context, String specialId) {
        Intent intent = new Intent(context, SpecialDetailActivity.class);
        intent.putExtra(specialIdExtra, specialId);
        return intent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_special_detail;
    }

    @OnClick(R.id.tv_back)
    void back() {
        finish();
    }

    @OnClick(R.id.tv_share)
    void share(){
        // Taps are ignored until the detail request has succeeded, because the share text, link
        // and image come from that response.
        if (detail != null){
            SharePop.show(this, detail.getShare().getShareTitle(), detail.getShare().getShareDesc(),
                    detail.getShare().getShareLink(), detail.getShare().getShareImgUrl(), "zixun", R.drawable.ic_launcher);
        }
    }


    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        // The threshold is the dp189 dimension minus dp22 in pixels; the status bar height is
        // taken off further below on KitKat and later.
        scrollThreshold = (int) getResources().getDimension(R.dimen.dp189) - (int) getResources().getDimension(R.dimen.dp22);

        // Starts with a transparent bar and white icons so they show over the header image; the
        // scroll listener swaps them later.
        findViewById(R.id.title_bar).setBackgroundResource(R.color.trans);
        ((ImageView) (findViewById(R.id.tv_back))).setImageResource(R.drawable.ic_back_white);
        ((ImageView) (findViewById(R.id.tv_share))).setImageResource(R.drawable.ic_share_white);

        // Inflated without a parent so initData can attach them as the adapter's header and
        // footer.
        headerView = getLayoutInflater().inflate(R.layout.header_special_detail, null, false);
        footerView = getLayoutInflater().inflate(R.layout.footer_special_detail, null, false);
        footerRecyclerView = footerView.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);


        // 点击相关条目，按其链接跳转
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SpecailDetailEntity.RelativeItem item = (SpecailDetailEntity.RelativeItem) mAdapter.getItem(position);
                // A null item is skipped; otherwise the item's link is passed to UrlRouter2.route.
                if (item != null){
                    String href = item.getLink();
                    UrlRouter2.route(SpecialDetailActivity.this, href);
                }
            }
        });

        // The listener is held in a field so onDestroy can remove this same instance.
        mRecyclerView.addOnScrollListener(scrollListener);

        footerRecyclerView.addItemDecoration(new SpecialDetailSpacingDecoration());
        footerRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens another instance of this screen for the tapped topic's id.
                String id = ((SpecailSimpleEntity) imageAdapter.getItem(position)).getId();
                Intent intent = SpecialDetailActivity.createIntent(SpecialDetailActivity.this, id);
                startActivity(intent);
            }
        });


        // On KitKat and later the content is drawn under a translucent status bar, so the spacer
        // view takes the bar's height and the threshold shrinks by the same amount; for example, a
        // 60 px bar turns a 500 px threshold into 440 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DensityUtils.setStatusBarTranslucent(this);
            statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(this)));
            statusView.setVisibility(View.VISIBLE);
            scrollThreshold -= DensityUtils.getStatusBarHeight(this);
        }

        // Kept as fields so initData and the detail failure callback can set them as the adapter's
        // empty view.
        loadingView = new JiaLoadingView(getContext2());
        networkErrorView = new JiaNetWorkErrorView(getContext2());
        networkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
            @Override
            public void refreshClick() {
                // Retry runs loadData again, sending both requests for the same id.
                loadData();
            }
        });

    }


    /**
     * Each callback adds dy to scrollOffset and redraws the title bar in one of two states. With a
     * 440 px threshold, scrolling down 300 then 200 px gives 500, so the bar turns white with dark
     * icons and the title; scrolling back up 100 px gives 400 and it goes transparent again with
     * white icons and no title.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffset += dy;
            if (scrollOffset > scrollThreshold) {
                ((ImageView) findViewById(R.id.tv_back)).setImageResource(R.drawable.ic_back_nav);
                ((ImageView) findViewById(R.id.tv_share)).setImageResource(R.drawable.ic_share);
                // The title appears only after the detail has loaded; before that the opaque bar
                // shows no text.
                if (detail != null && detail.getSpecial() != null){
                    tvTitle.setText(detail.getSpecial().getTitle());
                }
                findViewById(R.id.title_bar_layout).setBackgroundResource(R.color.color_white);
            } else {
                ((ImageView) findViewById(R.id.tv_back)).setImageResource(R.drawable.ic_back_white);
                ((ImageView) findViewById(R.id.tv_share)).setImageResource(R.drawable.ic_share_white);
                tvTitle.setText("");
                findViewById(R.id.title_bar_layout).setBackgroundResource(R.color.trans);
            }
        }
    };


    private void loadData() {
        // An empty or missing id sends no request, so the loading view stays in place.
        if (!TextUtils.isEmpty(specialId)) {
            // Each request has its own callback that touches only its own part of the screen: the
            // detail fills the header and rows, the tag list fills the footer.
            presenter.getSpecailDetail(specialId
                    , new RemoteCallbacks.RemoteResultListener() {
                        @Override
                        public void onRemoteResultFail(Object result) {
                            showDetailError((java.lang.Error) result);
                        }

                        @Override
                        public void onRemoteResultSuccess(Object result) {
                            showDetail((SpecailDetailEntity) result);
                        }

                        public void showDetailError(java.lang.Error error) {
                            // On failure the rows are replaced by the network error view, whose
                            // retry calls loadData again.
                            mAdapter.setEmptyView(networkErrorView);
                        }

                        public void showDetail(SpecailDetailEntity result) {
                            // Stored before binding so share and the scroll listener can read it.
                            detail = result;
                            bindHeader(result);
                            bindRelatedItems(result);
                        }
                    });
            presenter.getSpecailListByTag(specialId
                    , new RemoteCallbacks.RemoteResultListener() {
                        @Override
                        public void onRemoteResultFail(Object result) {
                            showRelatedError((java.lang.Error) result);
                        }

                        @Override
                        public void onRemoteResultSuccess(Object result) {
                            showRelated((SpecailListEntity) result);
                        }

                        public void showRelatedError(java.lang.Error error) {
                        }

                        public void showRelated(SpecailListEntity result) {
                            // A missing result or record list hides the whole footer; an empty
                            // record list keeps the footer visible with no items.
                            if (result == null || result.getRecords() == null) {
                                footerView.setVisibility(View.GONE);
                            } else {
                                imageAdapter.setNewData(result.getRecords());
                            }
                        }
                    });
        }
    }


    @Override
    public void initData() {
        // May be null if the extra is absent, in which case loadData sends nothing.
        specialId = getIntent().getStringExtra(specialIdExtra);
        presenter = new SpecailPresenter(this);
        // The adapter wraps mData, so bindRelatedItems changes rows by editing that list and
        // notifying.
        mAdapter = createRelatedAdapter(mData);
        mAdapter.setEmptyView(loadingView);
        mAdapter.addHeaderView(headerView);
        mAdapter.addFooterView(footerView);
        mRecyclerView.setAdapter(mAdapter);
        loadData();
        // Starts with no data; showRelated fills it through setNewData.
        imageAdapter = createImageAdapter(null);
        footerRecyclerView.setAdapter(imageAdapter);
    }



    private BaseQuickAdapter<SpecailDetailEntity.RelativeItem, BaseViewHolder> createRelatedAdapter(List<SpecailDetailEntity.RelativeItem> items) {
        return new BaseQuickAdapter<SpecailDetailEntity.RelativeItem, BaseViewHolder>(R.layout.item_special, items) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SpecailDetailEntity.RelativeItem relativeItem) {
                bindItem(baseViewHolder,relativeItem);
            }
            
            protected void bindItem(BaseViewHolder helper, SpecailDetailEntity.RelativeItem item) {
                JiaSimpleDraweeView coverView = (JiaSimpleDraweeView) helper.getView(R.id.cover_image);
                coverView.setImageUrl(item.getCoverImg(), 300, 200);
                // The ratio is width over height, so a 300 px wide cover is drawn about 204 px
                // tall.
                coverView.setAspectRatio(1.47f);
                helper.setText(R.id.title, item.getTitle());
                // Puts the item's view count into the read_count string's format placeholder.
                helper.setText(R.id.read_count, String.format(getResources().getString(R.string.read_count), item.getViews()));
            }
        };
    }

    private BaseQuickAdapter<SpecailSimpleEntity, BaseViewHolder> createImageAdapter(List<SpecailSimpleEntity> items) {
        return new BaseQuickAdapter<SpecailSimpleEntity, BaseViewHolder>(R.layout.item_image, items) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SpecailSimpleEntity specailSimpleEntity) {
                bindItem(baseViewHolder,specailSimpleEntity);
            }
            
            protected void bindItem(BaseViewHolder helper, SpecailSimpleEntity item) {
                JiaSimpleDraweeView imageView = (JiaSimpleDraweeView) helper.getView(R.id.cover);
                imageView.setImageUrl(item.getImg());
                // A ratio of 2 draws each footer image half as tall as it is wide.
                imageView.setAspectRatio(2f);
            }
        };
    }

    private void bindHeader(SpecailDetailEntity result) {
        if (headerView == null || result == null){
            return;
        }

        // This local holds only the Special part and hides the activity's detail field inside this
        // method.
        SpecailDetailEntity.Special detail = result.getSpecial();
        if (detail == null){
            return;
        }
        JiaSimpleDraweeView bgImageView = headerView.findViewById(R.id.backfround_view);
        TextView descpView = headerView.findViewById(R.id.descroption);

        bgImageView.setImageUrl(detail.getImg(), 750, 750);
        String descry = detail.getDescription();
        // With no description the whole description block is hidden; otherwise it is shown, so a
        // later load can bring it back after an empty one.
        if (TextUtils.isEmpty(descry)){
            headerView.findViewById(R.id.descp_lay).setVisibility(View.GONE);
        } else {
            descpView.setText(descry);
            headerView.findViewById(R.id.descp_lay).setVisibility(View.VISIBLE);
        }
    }


    private void bindRelatedItems(SpecailDetailEntity result) {
        if (headerView == null || result == null){
            return;
        }

        ArrayList<SpecailDetailEntity.RelativeItem> items = (ArrayList<SpecailDetailEntity.RelativeItem>) result.getNewsList();
        // Rows are replaced, not appended: mData is cleared first, and a null news list leaves it
        // empty.
        mData.clear();
        if (items != null){
            mData.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }


    public class SpecialDetailSpacingDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every footer child except the one at position 0 gets a dp10 gap above it, so gaps
            // fall only between items.
            if (parent.getChildPosition(view) > 0){
                outRect.top = (int) getResources().getDimension(R.dimen.dp10);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the retry listener and the scroll listener; both are anonymous classes that
        // keep a reference to this activity.
        if (networkErrorView != null){
            networkErrorView.setOnRefreshClickListener(null);
        }
        if (mRecyclerView != null){
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
    }
}
