/*
 * Shows one inspiration collection: it first fetches the collection's detail (title, description,
 * update time), then pages its pictures nine at a time into a three-column grid. The detail
 * request must succeed before any picture page is requested, because the picture callback reads
 * the detail's update time for the footer text. reload resets the page counter and restarts that
 * chain; it runs when a CollectChangedEvent arrives or an edit screen returns RESULT_OK. The edit
 * dialog's callbacks open edit screens or a delete confirmation, and a successful delete posts
 * CollectChangedEvent and closes the screen.
 */
package com.selsavex.zixun.ui.meitu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.CollectChangedEvent;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.InspirationAtlasContract;
import com.selsavex.zixun.InspirationPresenter;
import com.selsavex.zixun.MeituEditDialog;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.meitu.InspirationDetailResult;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;
import com.selsavex.zixun.model.meitu.MeituListEntity;

import java.util.HashMap;

public class InspirationDetailActivity extends BaseInspirationDetailActivity implements View.OnClickListener, InspirationAtlasContract.InspirationAtlasView, MeituEditDialog.MeituEditListener {
    private static final String ARG_ID = "id";
    /**
     * Request codes for the two edit screens; onActivityResult reloads for either code when the
     * result is RESULT_OK.
     */
    private static final int REQUEST_EDIT_DETAIL = 2002;
    private static final int REQUEST_EDIT_LIST = 2003;
    TextView dateTv;
    TextView tipsTv;
    TextView bottomTv;
    View bowLayout;
    RecyclerView picsRecyclerView;
    String inspirationId;
    BaseQuickAdapter adapter;
    /**
     * Pixel width of one grid cell, also used as its height so cells come out square.
     */
    int itemSize;
    int defaultStatus;

    /**
     * Shared query map reused for every page request; only page_index changes between calls.
     */
    HashMap<String, Object> requestParams = new HashMap<>();
    /**
     * Next page to request; 0 means the first page, and it advances only after a successful,
     * non-empty page.
     */
    private int pageIndex = 0;
    private int itemSpacing;
    private InspirationPictureBean pictureBean;

    /**
     * inspirationId is passed as an extra and read back in initGestureDetector.
     */
    public static Intent newIntent(Context context, String id) {
        final Intent intent = new Intent(context, InspirationDetailActivity.class);
        intent.putExtra(ARG_ID, id);
        return intent;
    }

    @Override
    public void initGestureDetector() {
        itemSpacing = DensityUtils.dp2px(5.0f);
        // Screen width minus 36dp, split over three columns; e.g. 1080px wide at density 3 gives
        // (1080 - 108) / 3 = 324px.
        itemSize = Math.round((DensityUtils.getScreenWidth() - DensityUtils.dp2px(36.0f)) / 3f);
        // Read before resetRequestParams, which copies this id into the query map.
        inspirationId = getIntent().getStringExtra(ARG_ID);
        resetRequestParams();
        presenter = new InspirationPresenter(this);
        findViewById(R.id.layout_toolbar_back).setOnClickListener(this);
        findViewById(R.id.img_more).setOnClickListener(this);

        dateTv = findViewById(R.id.date_tv);
        tipsTv = findViewById(R.id.tips_tv);
        bottomTv = findViewById(R.id.tv_bottom);
        bowLayout = findViewById(R.id.ly_bow);
        picsRecyclerView = findViewById(R.id.pics_section);
        picsRecyclerView.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, 3));
        // Spreads the horizontal gap evenly over the grid columns; rows after the first get a top gap
        picsRecyclerView.addItemDecoration(new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView parent, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView.State state) {
                androidx.recyclerview.widget.GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                final int itemPosition = parent.getChildLayoutPosition(view);
                if (gridLayoutManager != null) {
                    int spanIndex = itemPosition % gridLayoutManager.getSpanCount();
                    int top = itemPosition >= gridLayoutManager.getSpanCount() ? itemSpacing : 0;
                    // With spanCount 3 and a spacing of 15px, spaceH = 15 * 2 / 3 = 10; the first
                    // column gets (0, 10), the middle (5, 5) and the last (10, 0) as left/right,
                    // so each cell gives up 10px and all columns stay equal in width.
                    float spaceH = 1f * itemSpacing * (gridLayoutManager.getSpanCount() - 1) / gridLayoutManager.getSpanCount();
                    int left = spanIndex == 0 ? 0 : spanIndex == gridLayoutManager.getSpanCount() - 1 ? Math.round(spaceH) : Math.round(spaceH / 2);
                    int right = spanIndex == 0 ? Math.round(spaceH) : spanIndex == gridLayoutManager.getSpanCount() - 1 ? 0 : Math.round(spaceH / 2);
                    outRect.set(left, top, right, 0);
                }
            }
        });
        picsRecyclerView.setHasFixedSize(true);
        // Must run after itemSize and itemSpacing are set, since the height is derived from them.
        adjustRecyclerHeight();
    }

    @Override
    public void handleEvent(final Object event) {
        if (event instanceof CollectChangedEvent) {
            reload();
        }
    }

    /**
     * Page size 9 matches the short-page check in handleListResult, where fewer than 9 records
     * ends load-more.
     */
    private void resetRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        pageIndex = 0;
        requestParams.put("id", inspirationId);
        requestParams.put("page_index", pageIndex);
        requestParams.put("page_size", 9);
    }

    /**
     * The map holds a boxed copy of pageIndex, so it is rewritten from the field before each
     * request.
     */
    private HashMap getRequestParams() {
        requestParams.put("page_index", pageIndex);
        return requestParams;
    }

    @Override
    public void onResume() {
        // The tracing calls bracket super.onResume so the resume work falls between them.
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    private void adjustRecyclerHeight() {
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) picsRecyclerView.getLayoutParams();
        // Room for exactly three rows plus three spacings; with 324px cells and 15px spacing that
        // is 972 + 45 = 1017px.
        layoutParams.height = itemSize * 3 + itemSpacing * 3;
        picsRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Requests the page named by pageIndex; used for the first page after loadDetail and for every
     * load-more request.
     */
    private void loadPictures() {
        ((InspirationPresenter) presenter).loadMeituList(getRequestParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(final Object obtain) {
                handleListResult((MeituListEntity) obtain);
            }

            @Override
            public void onRemoteResultFail(final Object obtain) {
                handleError((Error) obtain);
            }

            void handleError(final Error error) {
                adapter.loadMoreFail();
            }

            void handleListResult(final MeituListEntity listEntity) {
                adapter.loadMoreComplete();
                // Any other status leaves the list untouched, though the bottom text below is
                // still rewritten.
                if (listEntity.getStatus().equals("success")) {
                    if (listEntity.getRecords() != null && !listEntity.getRecords().isEmpty()) {
                        // Page 0 replaces the data, as after reload, and turns load-more back on;
                        // later pages append, and a short page ends paging. A short first page
                        // keeps load-more on, so the next request comes back empty and the else
                        // branch switches it off.
                        if (pageIndex == 0) {
                            adapter.getData().clear();
                            adapter.addData(listEntity.getRecords());
                            adapter.setEnableLoadMore(true);
                        } else {
                            adapter.addData(listEntity.getRecords());
                            if (listEntity.getRecords().size() < 9) {
                                adapter.setEnableLoadMore(false);
                            }
                        }
                        pageIndex++;
                    } else {
                        // An empty first page clears stale rows; an empty later page keeps what is
                        // already shown.
                        if (pageIndex == 0) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.setEnableLoadMore(false);
                    }
                    if (adapter.getData().size() > 0) {
                        bowLayout.setVisibility(View.VISIBLE);
                        adapter.removeAllFooterView();
                    } else {
                        // With no pictures, a footer linking to the picture list replaces the grid
                        // content and bowLayout is hidden.
                        final View footView = getLayoutInflater().inflate(R.layout.layout_inspiration_detail_footer, picsRecyclerView, false);
                        TextView tvGoCollect = footView.findViewById(R.id.tv_go_collect);
                        tvGoCollect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                MethodInfo.onClickEventEnter(v, InspirationDetailActivity.class);
                                startActivity(MeituListActivity.newIntent(InspirationDetailActivity.this));
                                MethodInfo.onClickEventEnd();
                            }
                        });
                        // Clearing first keeps repeated empty results from stacking footers.
                        adapter.removeAllFooterView();
                        adapter.addFooterView(footView);
                        bowLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }

                // The count is how many pictures are loaded so far, not a server total.
                bottomTv.setText(String.format("共%d张图片，更新于%s", adapter.getData().size(), pictureBean.getUpdateTimeStr()));

            }

        });
    }

    /**
     * Fetches the collection detail; on success it stores pictureBean and chains into
     * loadPictures. Failures are ignored, so nothing loads.
     */
    private void loadDetail() {
        ((InspirationPresenter) presenter).loadInspirationDetail(inspirationId, new RemoteCallbacks.RemoteResultListener() {

            @Override
            public void onRemoteResultSuccess(final Object obtain) {
                handleDetailResult((InspirationDetailResult) obtain);
            }

            @Override
            public void onRemoteResultFail(final Object obtain) {
                handleError((Error) obtain);
            }

            void handleError(final Error error) {

            }

            void handleDetailResult(final InspirationDetailResult inspirationDetailResult) {
                if (inspirationDetailResult.isSuccess()) {
                    // A null result stops here, so no picture page is requested and img_more stays
                    // inactive.
                    pictureBean = inspirationDetailResult.getResult();
                    if (pictureBean != null) {
                        defaultStatus = pictureBean.getDefaultStatus();
                        dateTv.setText(pictureBean.getTitle());
                        tipsTv.setText(pictureBean.getDescription());
                        loadPictures();
                    }
                }
            }
        });
    }

    private void reload() {
        // Resetting to 0 makes the next picture result replace the list instead of appending.
        pageIndex = 0;
        loadDetail();
    }

    /**
     * Builds the grid adapter and ties load-more to loadPictures, which reads the current
     * pageIndex.
     */
    private void initAdapter() {
        adapter = new BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder>(R.layout.item_gallery_recommond) {

            @Override
            public void convert(final BaseViewHolder baseViewHolder, final MeituListEntity.MeituBean item) {
                convertItem(baseViewHolder, item);
            }

            protected void convertItem(final BaseViewHolder holder, final MeituListEntity.MeituBean item) {
                final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Only the height is forced; the width comes from the grid columns minus the
                // decoration offsets.
                layoutParams.height = itemSize;
                holder.itemView.setLayoutParams(layoutParams);
                JiaSimpleDraweeView view = holder.getView(R.id.img);
                view.setImageUrl(item.getThumb());
            }

        };
        adapter.bindToRecyclerView(picsRecyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPictures();
            }
        }, picsRecyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter must exist before loadDetail, because the picture callbacks call into it.
        initAdapter();
        loadDetail();
    }

    @Override
    public void onClick(final View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_toolbar_back:
                finish();
                break;
            case R.id.img_more:
                // The dialog needs the loaded detail, so taps before loadDetail succeeds do
                // nothing.
                if (pictureBean != null) {
                    MeituEditDialog editDialog = MeituEditDialog.newInstance(this, pictureBean);
                    editDialog.show(getSupportFragmentManager(), "edit_picture");
                }
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * On success, posts CollectChangedEvent so screens that handle it can refresh, then closes
     * this one; failures and unsuccessful results leave the screen as it is.
     */
    private void deleteInspiration(String inspirationId) {
        ((InspirationPresenter) presenter).loadBaseEntity(inspirationId, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(final Object obtain) {
                handleDeleteResult((BaseEntity) obtain);
            }

            @Override
            public void onRemoteResultFail(final Object obtain) {
                handleError((Error) obtain);
            }

            void handleError(final Error error) {

            }

            void handleDeleteResult(final BaseEntity baseEntity) {
                if (baseEntity.isSuccess()) {
                    EventBus.getDefault().post(new CollectChangedEvent());
                    finish();
                }
            }

        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both edit screens lead to the same full reload; cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_EDIT_DETAIL == requestCode) {
                reload();
            } else if (REQUEST_EDIT_LIST == requestCode) {
                reload();
            }
        }
    }

    private void showDeleteDialog() {
        // Confirm dismisses the dialog before starting the delete request; cancel only dismisses.
        DialogManager.showDialog(getContext2(), "确认删除该灵感集？", "删除后，灵感集内收藏的美图将一并删除", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MethodInfo.onClickEventEnter(v, InspirationDetailActivity.class);
                DialogManager.getDialog().dismiss();
                deleteInspiration(inspirationId);
                MethodInfo.onClickEventEnd();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MethodInfo.onClickEventEnter(v, InspirationDetailActivity.class);
                DialogManager.getDialog().dismiss();
                MethodInfo.onClickEventEnd();
            }
        }, false);
        // Button colours are applied after showDialog, on the dialog that DialogManager.getDialog
        // returns.
        DialogManager.getDialog().getPositiveButton().setTextColor(ResourceUtils.getColor(this,R.color.color_fe2b2b));
        DialogManager.getDialog().getNegativeButton().setTextColor(ResourceUtils.getColor(this,R.color.color_333333));
    }

    @Override
    public void onEdit() {
        // Passes the currently loaded detail; the result comes back through REQUEST_EDIT_DETAIL.
        startActivityForResult(InspirationPictureEditActivity.newIntent(this, pictureBean), REQUEST_EDIT_DETAIL);
    }

    @Override
    public void onManage() {
        // Opens the picture-management screen for this id; its result comes back through
        // REQUEST_EDIT_LIST.
        startActivityForResult(InspirationEditActivity.newIntent(this, inspirationId), REQUEST_EDIT_LIST);
    }

    @Override
    public void onDelete() {
        showDeleteDialog();
    }

    @Override
    public InspirationPictureBean setupHomeButton() {
        // Null until loadDetail has succeeded.
        return pictureBean;
    }

    @Override
    public MeituListEntity.MeituBean initTracker() {
        // Returns the first loaded picture, or null while the list is empty.
        if (adapter.getData().size() > 0) {
            return (MeituListEntity.MeituBean) adapter.getData().get(0);
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inspiration_detail;
    }
}
