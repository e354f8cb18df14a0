/*
 * Shows the pictures of one inspiration collection in a three-column grid, loaded nine at a time,
 * and lets the user move the checked pictures to another collection or delete them.
 * initGestureDetector reads the collection id from the intent, builds the paging map, the
 * presenter and the grid, and initData then builds the adapter and loads the first page. Each
 * check box updates selectedIds and the count label, and the move and delete buttons do nothing
 * while no picture is checked. A successful move or delete posts a CollectChangedEvent and closes
 * the screen, and receiving that event reloads the grid from page zero.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CollectChangedEvent;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.InspirationAtlasContract;
import com.selsavex.zixun.InspirationPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.wgallery.inspiration.InspirationsPopupDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for the back button and the two action buttons, and as the
 * listener of the popup that picks the target collection for a move.
 */
public class InspirationEditActivity extends BaseActivity<InspirationPresenter> implements View.OnClickListener,
        InspirationAtlasContract.InspirationAtlasView, InspirationsPopupDialog.OnClickInspirationItemListener {
    /**
     * Lists collections to move into; choosing one calls onClickItemonInspiration, and the popup
     * is dismissed once a move or delete succeeds.
     */
    private InspirationsPopupDialog popupDialog;
    TextView tvCheckCount;
    LinearLayout lyCheckCount;
    TextView tvMove;
    TextView tvDelete;
    RecyclerView picsRecycler;
    String inspirationId;
    BaseQuickAdapter adapter;
    /**
     * Cell height in pixels, used both for the grid height and for each bound item.
     */
    int itemSize;
    /**
     * Mirrors selectedIds.size(); the move and delete buttons check it before acting.
     */
    int selectedCount;
    private int spacing;

    /**
     * Reused for every page request; only page_index changes between calls.
     */
    HashMap<String, Object> pageParams = new HashMap<>();
    HashMap<String, Object> moveParams = new HashMap<>();
    HashMap<String, Object> deleteParams = new HashMap<>();
    /**
     * Zero-based index of the next page to ask for; it goes up by one after each page that brings
     * records.
     */
    private int pageIndex = 0;
    /**
     * Ids of the checked pictures, sent as id_list in both the move and the delete request.
     */
    ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Builds the intent that opens this screen for one collection; initGestureDetector reads the
     * id back under the same key.
     */
    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent(context, InspirationEditActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    public void initGestureDetector() {
        popupDialog = new InspirationsPopupDialog(this);
        popupDialog.setOnClickInspirationItemListener(this);
        spacing = DensityUtils.dp2px(5f);
        // Three equal cells across the screen once 36dp is taken off; e.g. a 1080px screen at
        // density 3 loses 108px, so each cell is round(972 / 3) = 324px.
        itemSize = Math.round(((float) (DensityUtils.getScreenWidth() - DensityUtils.dp2px(36f))) / 3f);
        // The id must be read before initPageParams, which copies it into pageParams.
        inspirationId = getIntent().getStringExtra("id");
        initPageParams();
        // loadPictures and the move and delete calls all go through this presenter, so it has to
        // exist before initData runs.
        presenter = new InspirationPresenter(this);
        findViewById(R.id.layout_toolbar_back).setOnClickListener(this);
        tvMove = findViewById(R.id.tv_move);
        tvDelete = findViewById(R.id.tv_delete);
        tvMove.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCheckCount = findViewById(R.id.tv_check_count);
        lyCheckCount = findViewById(R.id.ly_check_count);
        picsRecycler = findViewById(R.id.pics_section);
        picsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Spreads the horizontal gap evenly over the columns; rows after the first get a top gap
        picsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();

                // The adapter position decides both the row and the column of the cell.
                int index = parent.getChildLayoutPosition(view);

                if (lm != null) {
                    int column = index % lm.getSpanCount();
                    int paddingTop;
                    int paddingLeft;
                    int paddingRight;

                    // The first spanCount positions form the top row, which gets no top gap.
                    if (index < lm.getSpanCount()) {
                        paddingTop = 0;
                    } else {
                        paddingTop = spacing;
                    }
                    // Each cell gives up the same total width: with 3 columns and spacing 15px,
                    // scaleGap is 15 * 2 / 3 = 10, so column 0 gets 0 left and 10 right, the
                    // middle column 5 and 5, the last 10 and 0, leaving 15px between neighbours.
                    float scaleGap = (spacing * 1.0f * (lm.getSpanCount() - 1)) / lm.getSpanCount();
                    if (column == 0) {
                        paddingLeft = 0;
                    } else if (column == lm.getSpanCount() - 1) {
                        paddingLeft = Math.round(scaleGap);
                    } else {
                        paddingLeft = Math.round(scaleGap / 2);
                    }

                    if (column == 0) {
                        paddingRight = Math.round(scaleGap);
                    } else if (column == lm.getSpanCount() - 1) {
                        paddingRight = 0;
                    } else {
                        paddingRight = Math.round(scaleGap / 2);
                    }
                    outRect.set(paddingLeft, paddingTop, paddingRight, 0);
                }
            }
        });
        picsRecycler.setHasFixedSize(true);
        // Fixes the grid at three rows of itemSize plus three gaps, one page of nine; with
        // itemSize 324 and spacing 15 that is 3 * 15 + 3 * 324 = 1017px.
        adjustRecyclerHeight();
    }

    /**
     * Resets paging to the first page of nine pictures for the current collection.
     */
    private void initPageParams() {
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        pageIndex = 0;
        pageParams.put("id", inspirationId);
        pageParams.put("page_index", pageIndex);
        pageParams.put("page_size", 9);
    }

    /**
     * Copies the current pageIndex into the shared map so each request asks for the next unread
     * page.
     */
    private HashMap getPageParams() {
        pageParams.put("page_index", pageIndex);
        return pageParams;
    }

    /**
     * old_id is this screen's collection and new_id the one picked in the popup; id_list carries
     * the checked pictures.
     */
    private HashMap getMoveParams(InspirationPictureBean bean) {
        if (moveParams == null) moveParams = new HashMap<>();
        moveParams.put("old_id", inspirationId);
        moveParams.put("new_id", bean.getId());
        moveParams.put("id_list", selectedIds);
        return moveParams;
    }

    /**
     * Carries only the checked picture ids; no collection id is added here.
     */
    private HashMap getDeleteParams() {
        if (deleteParams == null) deleteParams = new HashMap<>();
        deleteParams.put("id_list", selectedIds);
        return deleteParams;
    }

    private void adjustRecyclerHeight() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) picsRecycler.getLayoutParams();
        params.height = spacing * 3 + itemSize * 3;
        picsRecycler.setLayoutParams(params);
    }

    /**
     * Going back to page zero makes handleSuccess clear the grid before adding the fresh records.
     */
    private void reloadFirstPage() {
        pageIndex = 0;
        loadPictures();
    }

    private void loadPictures() {
        // The adapter must already exist, since both result handlers use it.
        presenter.loadMeituList(getPageParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleSuccess((MeituListEntity) result);
            }

            // pageIndex is unchanged, so the next load asks for the same page again. With nothing
            // loaded, a footer shows the network error, whose button asks for the page again.
            public void handleError(Error error) {
                adapter.loadMoreFail();
                if (adapter.getData().size() < 1) {
                    JiaNetWorkErrorView errorView = new JiaNetWorkErrorView(InspirationEditActivity.this);
                    errorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                        @Override
                        public void refreshClick() {
                            loadPictures();
                        }
                    });
                    adapter.removeAllFooterView();
                    adapter.addFooterView(errorView);
                }
            }

            public void handleSuccess(MeituListEntity meituListEntity) {
                // Ends the adapter's load-more state first, so a further page can be requested
                // later.
                adapter.loadMoreComplete();
                // Any other status leaves the grid, the footer and pageIndex as they were.
                if (meituListEntity.getStatus().equals("success")) {
                    if (meituListEntity.getRecords() != null && !meituListEntity.getRecords().isEmpty()) {
                        // The first page replaces whatever is shown, which is how reloadFirstPage
                        // refreshes, and turns paging back on after an earlier short or empty page
                        // turned it off.
                        if (pageIndex == 0) {
                            adapter.getData().clear();
                            adapter.addData(meituListEntity.getRecords());
                            adapter.setEnableLoadMore(true);
                        } else {
                            adapter.addData(meituListEntity.getRecords());
                            // A later page with fewer than nine records is taken as the last; e.g.
                            // pages of 9, 9 and 4 records stop paging after the third.
                            if (meituListEntity.getRecords().size() < 9) {
                                adapter.setEnableLoadMore(false);
                            }
                        }
                        pageIndex++;
                    } else {
                        // An empty page means there is nothing more to fetch.
                        adapter.setEnableLoadMore(false);
                    }
                    // With nothing loaded at all, a footer links to the picture list so the user
                    // can collect some.
                    if (adapter.getData().size() < 1) {
                        View footerView = getLayoutInflater().inflate(R.layout.layout_inspiration_detail_footer, picsRecycler, false);
                        TextView tvGoCollect = footerView.findViewById(R.id.tv_go_collect);
                        tvGoCollect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view, InspirationEditActivity.class);
                                startActivity(MeituListActivity.newIntent(InspirationEditActivity.this));
                                MethodInfo.onClickEventEnd();
                            }
                        });
                        adapter.removeAllFooterView();
                        adapter.addFooterView(footerView);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Once pictures are shown, any empty-state or error footer is dropped.
                        adapter.removeAllFooterView();
                    }
                }
            }
        });
    }

    @Override
    public void handleEvent(Object event) {
        if (event instanceof CollectChangedEvent) {
            reloadFirstPage();
        }
    }

    /**
     * Moves the checked pictures into the collection in bean; the loading dialog the caller opened
     * is closed on both success and failure.
     */
    private void moveSelectedTo(InspirationPictureBean bean) {
        presenter.collectAtlas(getMoveParams(bean), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleSuccess((BaseEntity) result);
            }

            public void handleError(Error error) {
                dismissProgress();
            }

            public void handleSuccess(BaseEntity inspirationCollectStatus) {
                dismissProgress();
                // Only on success: the change is posted on the event bus, the popup is closed, a
                // toast confirms and this screen finishes.
                if (inspirationCollectStatus.isSuccess()) {
                    AppEventBus.getInstance().post(new CollectChangedEvent());
                    popupDialog.dismiss();
                    ToastUtils.showText("完成移动");
                    finish();
                }
            }
        });
    }

    /**
     * Removes the checked pictures from this collection; as with a move, success posts
     * CollectChangedEvent and closes the screen.
     */
    private void deleteSelected() {
        presenter.cancelCollectAtlas(getDeleteParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleSuccess((BaseEntity) result);
            }

            public void handleError(Error error) {
                dismissProgress();
            }

            public void handleSuccess(BaseEntity inspirationCollectStatus) {
                dismissProgress();
                if (inspirationCollectStatus.isSuccess()) {
                    popupDialog.dismiss();
                    AppEventBus.getInstance().post(new CollectChangedEvent());
                    finish();
                }
            }
        });
    }

    /**
     * Called from the check box listener: a check appends the id, an uncheck removes it if
     * present, and the label then shows the new list size.
     */
    synchronized private void setItemChecked(MeituListEntity.MeituBean bean, boolean isChecked) {
        if (isChecked) {
            selectedIds.add(bean.getId());
        } else if (selectedIds.contains(bean.getId())) {
            selectedIds.remove(bean.getId());
        }
        selectedCount = selectedIds.size();
        tvCheckCount.setText(selectedCount + "");
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder>(R.layout.item_inspiration_eidt) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, MeituListEntity.MeituBean bean) {
                bindView(baseViewHolder, bean);
            }

            protected void bindView(BaseViewHolder baseViewHolder, final MeituListEntity.MeituBean item) {
                // Only the height is forced to itemSize; the width comes from the three-column
                // grid.
                ViewGroup.LayoutParams params = baseViewHolder.itemView.getLayoutParams();
                params.height = itemSize;
                baseViewHolder.itemView.setLayoutParams(params);
                JiaSimpleDraweeView imageView = baseViewHolder.getView(R.id.img);
                imageView.setImageUrl(item.getThumb());
                CheckBox checkBox = baseViewHolder.getView(R.id.ck_choose);
                // The listener is detached first because this holder may be recycled from another
                // item; otherwise setChecked would run the old listener and change that item's
                // selection.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(item.isCheck());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The state is also stored on the bean, so a recycled cell shows it again
                        // when rebound.
                        item.setCheck(b);
                        setItemChecked(item, b);
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, InspirationEditActivity.class);
                        // Tapping the picture toggles the box, which runs the listener above, so
                        // both ways of checking update selectedIds.
                        checkBox.setChecked(!checkBox.isChecked());
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
        // Load more is tied to this RecyclerView; each request calls loadPictures with the current
        // pageIndex.
        adapter.bindToRecyclerView(picsRecycler);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPictures();
            }
        }, picsRecycler);
    }

    @Override
    public void initData() {
        initAdapter();
        loadPictures();
    }

    @Override
    public void onInspirationDialogDismiss() {

    }

    @Override
    public void onInspirationCreate() {

    }

    private void showDeleteConfirm() {
        // Confirming shows a loading dialog and sends the delete; cancelling only closes the
        // dialog.
        DialogManager.showDialog(getContext2(), "确认删除该图片？", "", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InspirationEditActivity.class);
                showLoadingDialog();
                deleteSelected();
                MethodInfo.onClickEventEnd();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InspirationEditActivity.class);
                DialogManager.getDialog().dismiss();
                MethodInfo.onClickEventEnd();
            }
        }, false);
        // The buttons are recoloured through DialogManager.getDialog(), so this has to follow
        // showDialog.
        DialogManager.getDialog().getConfirmButton().setTextColor(ResourceUtils.getColor(this, R.color.color_fe2b2b));
        DialogManager.getDialog().getCancelButton().setTextColor(ResourceUtils.getColor(this, R.color.color_333333));
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.layout_toolbar_back:
                finish();
                break;
            case R.id.tv_move:
                // Moving needs a logged-in user; otherwise the login screen opens and nothing else
                // happens.
                if (!AppPrefs.isLoggedIn()) {
                    goToLogin();
                    break;
                }
                if (selectedCount == 0) {
                    Toast.makeText(this, "未选中内容", Toast.LENGTH_SHORT).show();
                    // These early returns skip the shared call at the end, so they close the click
                    // event themselves.
                    MethodInfo.onClickEventEnd();
                    return;
                }
                popupDialog.show();
                break;
            case R.id.tv_delete:
                if (selectedCount == 0) {
                    Toast.makeText(this, "未选中内容", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
                showDeleteConfirm();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inspiration_edit;
    }

    @Override
    public void onClickItemonInspiration(InspirationPictureBean bean) {
        showLoadingDialog();
        moveSelectedTo(bean);
    }
}
