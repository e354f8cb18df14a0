/*
 * Shows a paged, pull-to-refresh list of diaries that can be filtered by label categories chosen
 * from a top drawer. Label categories are fetched once through the presenter, and each category
 * becomes a tab of the filter layout. Opening a tab fills a four-column grid with that category's
 * labels. Picking a label records it in selectedLabels under the tab position, rebuilds the shared
 * queryParams map and starts a refresh, which resets pageIndex to 0 and fetches again. Load-more
 * increments pageIndex and appends the next page of ten, and a failed request steps the page back.
 */
package com.selsavex.zixun.ui.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.zixun.AnswerContract;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.DiaryPresenter;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.adapter.CheckInDiaryListAdapter;
import com.selsavex.zixun.model.diary.LabelFilterParams;
import com.selsavex.zixun.model.diary.ZMDiaryListBean;
import com.selsavex.zixun.model.diary.ZMDiaryListResultEntity;
import com.selsavex.zixun.model.meitu.LabelBean;
import com.selsavex.zixun.model.meitu.LabelCategoryBean;
import com.selsavex.zixun.model.meitu.LabelListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.filter.BackEnableNavigationDrawer;
import com.selsavex.zixun.widget.filter.FilterCellDrawable;
import com.selsavex.zixun.widget.filter.FilterCellLayout;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiaryListAllActivity
        extends
        BaseActivity<DiaryPresenter>
        implements
        View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        PtrHandler,
        AnswerContract.AnswerView,
        FilterCellLayout.TrianglesLayoutClickListener {

    private RecyclerView recyclerView;
    /**
     * Passed to diaryAdapter when the adapter is built; the load callback changes this list in
     * place and then notifies the adapter.
     */
    private List<ZMDiaryListBean> diaryList = new ArrayList<>();
    private CheckInDiaryListAdapter diaryAdapter;
    /**
     * Copy of the open tab's labels, used to turn a tapped grid position into a LabelBean; it
     * includes the leading "全部" entry when the category had labels.
     */
    private List<LabelBean> labelList;
    private FilterCellLayout filterLayout;
    private BackEnableNavigationDrawer filterDrawer;

    private RecyclerView filterList;
    /**
     * Position of the filter tab that was opened last, and the key into both categories and
     * selectedLabels.
     */
    protected int currentTab;
    /**
     * Chosen label for each tab position; a tab with no entry means its "全部" option is in effect.
     * It is created in showCategories, so it stays null until labels have loaded.
     */
    protected SparseArray<LabelBean> selectedLabels;
    private BaseQuickAdapter filterAdapter;

    private List<LabelCategoryBean> categories;
    private PullToRefreshLayout refreshLayout;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DiaryListAllActivity.class);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diary_all_list);
        initViews();
        loadDiaryList();
        initDiaryList();
        initData();
        bindListeners();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    /**
     * Request parameters reused by every fetch: the paging keys are overwritten on each load,
     * while "area" and "label_list" stay until a filter choice changes them.
     */
    private final HashMap<String, Object> queryParams = new HashMap<>();

    /**
     * Turns selectedLabels into pairs of label id and category id under "label_list", skipping tab
     * 1, whose choice is sent as "area". For example, with label X on tab 0 and label Y on tab 2,
     * label_list holds two entries, paired with the ids of categories.get(0) and
     * categories.get(2). When no pair is left, the key is removed rather than sent as an empty
     * list.
     */
    private void buildLabelParams() {
        List<LabelFilterParams> queryLabels = new ArrayList<>();
        if (selectedLabels.size() > 0) {
            for (int i = 0; i < selectedLabels.size(); i++) {
                int key = selectedLabels.keyAt(i);
                // the tab at position 1 is sent as "area", not as a label
                if (key == 1) {
                    continue;
                }
                LabelBean labelBean = selectedLabels.get(key);
                // The SparseArray key is a tab position, which matches the index into categories
                // because showCategories builds the tabs in category order.
                LabelCategoryBean categoryBean = categories.get(key);
                LabelFilterParams labelFilterParams = new LabelFilterParams();
                labelFilterParams.setLabel_id(labelBean.getId());
                labelFilterParams.setCategory_id(categoryBean.getId());
                queryLabels.add(labelFilterParams);
            }
        }
        String keyarea = "area";
        // onFilterItemSelected stores the tapped label name as the area. Picking the leading "全部"
        // entry on tab 1 stores that literal, and it is dropped here so that no area filter is
        // sent.
        if (queryParams.get(keyarea) != null && "全部".equals(queryParams.get(keyarea))) {
            queryParams.remove("area");
        }

        if (queryLabels.size() > 0) {
            queryParams.put("label_list", queryLabels);
        } else {
            queryParams.remove("label_list");
        }
    }

    @Override
    public void initData() {
        presenter = new DiaryPresenter(this);
        // Labels load asynchronously, so the filter tabs exist only after showCategories runs on
        // success. A failure leaves categories null, and onTrianglesTabViewClickToOpen returns
        // early in that case.
        presenter.fetchLabels(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                onLabelsLoaded((LabelListEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object error) {
                onLabelsFailed((Error) error);
            }

            public void onLabelsLoaded(LabelListEntity result) {
                categories = result.getCategories();
                showCategories(categories);
            }

            public void onLabelsFailed(Error error) {

            }
        });
    }

    /**
     * Requests page pageIndex with a fixed page size of 10, using the current filters in
     * queryParams. The same callback serves a refresh (pageIndex 0) and load-more (pageIndex above
     * 0).
     */
    private void loadDiaryList() {
        queryParams.put("page_index", pageIndex);
        queryParams.put("page_size", 10);
        queryParams.put("user_id", AppPrefs.getId());
        presenter.fetchDiaryList(queryParams, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                onDiaryListLoaded((ZMDiaryListResultEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object error) {
                onDiaryListFailed((Error) error);
            }

            public void onDiaryListLoaded(ZMDiaryListResultEntity result) {
                // Both the refresh header and the load-more footer are finished, whichever of them
                // started the request.
                dismissProgress();
                diaryAdapter.loadMoreComplete();
                refreshLayout.refreshComplete();
                if (result.isSuccess()) {
                    // Page 0 replaces the list, and later pages append to it. Fewer than 10
                    // records means there is no further page, so load-more is switched off; for
                    // example, 7 records on page 2 ends paging.
                    if (pageIndex == 0) {
                        diaryList.clear();
                        diaryList.addAll(result.getRecords());
                        diaryAdapter.notifyDataSetChanged();
                        if (result.getRecords().size() < 10) {
                            diaryAdapter.loadMoreEnd();
                        }
                    } else {
                        // The counts before and after appending give the inserted range: 20 items
                        // plus 10 new ones notifies 10 items starting at position 20.
                        int oldCount = diaryList.size();

                        diaryList.addAll(result.getRecords());

                        int newCount = diaryList.size();

                        diaryAdapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
                        if (result.getRecords().size() < 10) {
                            diaryAdapter.loadMoreEnd();
                        }
                    }
                }
                // The loading view is replaced by the empty page only when nothing is shown,
                // whether the request returned no records or failed its isSuccess check.
                if (diaryAdapter.getData().size() == 0) {
                    diaryAdapter.setEmptyView(R.layout.layout_common_empty_page);
                }
            }

            public void onDiaryListFailed(Error error) {
                dismissProgress();
                diaryAdapter.loadMoreComplete();
                refreshLayout.refreshComplete();
                // Undoes the increment from onLoadMoreRequested so the next load-more asks for the
                // same page; page 0 is never decremented.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                if (diaryAdapter.getData().size() == 0) {
                    diaryAdapter.setEmptyView(R.layout.layout_common_empty_page);
                }
            }
        });
    }

    private void bindListeners() {
        filterLayout.setTrianglesLayoutClickListener(this);
        findViewById(R.id.ibtn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view,DiaryListAllActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        // Pull-to-refresh is driven by refreshHandler, not by the activity's own PtrHandler
        // methods.
        refreshLayout.setPtrHandler(refreshHandler);
        diaryAdapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Creates one tab per category and a new selectedLabels sized to match, then gives each
     * non-empty category a leading "全部" label with an empty id. Finally it connects the tabs and
     * the drawer. The drawer is locked closed, so swiping cannot open it.
     */
    protected void showCategories(final List<LabelCategoryBean> categories) {
        filterLayout.addTabs(categories.size());
        selectedLabels = new SparseArray<>(categories.size());


        for (int i = 0; i < categories.size(); i++) {
            LabelCategoryBean category = categories.get(i);
            LabelBean labelBean = new LabelBean();
            labelBean.setId("");
            labelBean.setLabelName("全部");
            // A category with no labels gets no "全部" entry, so its grid stays empty. The insert
            // changes the category's own label list, which later becomes the filter grid's data.
            if (!category.getLabelList().isEmpty()) {
                category.getLabelList().add(0, labelBean);
            }

            filterLayout.getTabs().get(i).setIcon(new FilterCellDrawable(getResources().getDimensionPixelSize(R.dimen.dp8),
                    getResources().getDimensionPixelSize(R.dimen.dp4)))
                    .setText(category.getName());

        }

        filterLayout.setDrawerLayout(filterDrawer);
        filterDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterDrawer.setDrawerListener(filterLayout);
        filterLayout.resetTabState();
    }

    private void initDiaryList() {
        diaryAdapter = new CheckInDiaryListAdapter(diaryList);
        // The loading view serves as the empty view until the first response replaces it.
        diaryAdapter.setEmptyView(new JiaLoadingView(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(diaryAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
                // Only diary rows open the detail screen; a null item or an item of another type
                // is ignored.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof ZMDiaryListBean) {
                    ZMDiaryListBean item = (ZMDiaryListBean) adapter.getItem(position);
                    startActivity(DiaryDetailActivity.getStartIntent(getContext2(), item.getId()));
                }
            }
        });
        diaryAdapter.setOnLoadMoreListener(this, recyclerView);
    }

    private void initViews() {
        recyclerView = findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        filterList = findViewById(R.id.filter_list);
        findViewById(R.id.linear_layout1).setOnClickListener(this);
        findViewById(R.id.linear_layout2).setOnClickListener(this);
        filterList.setHasFixedSize(false);
        // Four columns; the height computed in onTrianglesTabViewClickToOpen assumes this column
        // count.
        filterList.setLayoutManager(new GridLayoutManager(this, 4));

        filterLayout = findViewById(R.id.trianglesLayout);

        filterLayout.setEnabled(true);
        filterLayout.setWrapContent(true);

        filterDrawer = findViewById(R.id.id_drawer_layout);
        refreshLayout = findViewById(R.id.refresh_layout);


        filterList.addItemDecoration(new GridItemDecoration(getResources(), 4, R.dimen.dp14, true));
    }


    /**
     * Detaches the refresh, load-more, drawer and tab listeners and the adapter, so these widgets
     * no longer call back into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.setPtrHandler(null);
        }
        if (diaryAdapter != null) {
            diaryAdapter.setOnLoadMoreListener(null, null);
            recyclerView.setAdapter(null);
            diaryAdapter = null;
        }
        refreshLayout = null;

        if (filterDrawer != null) {
            filterDrawer.setDrawerListener(null);
        }

        if (filterLayout != null) {
            filterLayout.setTrianglesLayoutClickListener(null);
        }
    }

    @Override
    public void initGestureDetector() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_diary_all_list;
    }

    private int pageIndex = 0;

    /**
     * checkCanDoRefresh tests recyclerView rather than the frame's content view, so a pull starts
     * only when the list is scrolled to its top.
     */
    PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting to page 0 makes the load callback replace the list instead of appending to
            // it.
            pageIndex = 0;
            if (recyclerView != null) recyclerView.scrollToPosition(0);
            loadDiaryList();
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * The activity's own refresh callback ends the refresh at once without loading anything.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshLayout.refreshComplete();
    }

    /**
     * Advances the page before loading; onDiaryListFailed steps it back if the request fails.
     */
    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        loadDiaryList();
    }

    @Override
    public String getPageName() {
        return "page_diary_list";
    }

    /**
     * Kept so that the previous tab's listener can be removed before a new one is added; without
     * this, each opening would add another listener to filterList.
     */
    OnItemClickListener filterItemClickListener;


    /**
     * Fills the filter grid for the opened tab and sizes it to fit the tab's rows of labels.
     */
    @Override
    public void onTrianglesTabViewClickToOpen(FilterCellLayout.TrianglesTabView trianglesTabView) {
        currentTab = trianglesTabView.getTab().getPosition();
        if (categories == null) return;
        labelList = new ArrayList<>();
        labelList.addAll(categories.get(currentTab).getLabelList());

        // Rounds size/4 up, so 9 labels give 3 rows.
        int gridCount = labelList.size() % 4 == 0 ? labelList.size() / 4 : labelList.size() / 4 + 1;
        ViewGroup.LayoutParams layoutParams = filterList.getLayoutParams();
        // The height is 32dp per row, plus a 15dp gap above each row and below the last row, plus
        // another 15dp. For 3 rows that is 96 + 60 + 15 = 171dp.
        layoutParams.height = DensityUtils.dpToPx(32.0F) * gridCount
                + (gridCount + 1) * DensityUtils.dpToPx(15.0F) + DensityUtils.dpToPx(15.0F);
        filterList.setLayoutParams(layoutParams);

        filterList.removeOnItemTouchListener(filterItemClickListener);
        filterItemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                onFilterItemSelected(position);
                buildLabelParams();
                filterDrawer.closeDrawer(Gravity.TOP);
                refreshLayout.autoRefresh();
            }
        };
        filterList.addOnItemTouchListener(filterItemClickListener);
        filterAdapter = new BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.grid_row_label_text_item_layout, categories.get(currentTab).getLabelList()) {
            @Override
            protected void convert(final BaseViewHolder holder, LabelBean item) {
                bindLabel(holder, item);
            }

            protected void bindLabel(final BaseViewHolder holder, LabelBean item) {
                holder.setText(R.id.row_name, item.getLabelName());
                // Highlights this tab's stored choice, compared with equals. When no choice is
                // stored, the first row, "全部", is highlighted.
                if (selectedLabels.get(currentTab) != null) {
                    holder.itemView.setSelected(selectedLabels.get(currentTab).equals(item));
                } else if (holder.getLayoutPosition() == 0) {
                    holder.itemView.setSelected(true);
                }
            }
        };

        filterList.setAdapter(filterAdapter);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Position 0 is the "全部" entry: it clears the tab's selection and puts the category name back
     * as the tab text. Any other position stores the label and shows its name on the tab. On tab 1
     * the label name is also written to "area", including "全部", which buildLabelParams then drops.
     */
    protected void onFilterItemSelected(int pos) {
        if (currentTab == 1) {
            queryParams.put("area", labelList.get(pos).getLabelName());
        }
        if (pos == 0) {
            selectedLabels.delete(currentTab);
            filterLayout.getTabs().get(currentTab).setText(categories.get(currentTab).getName());
        } else {
            selectedLabels.put(currentTab, labelList.get(pos));
            filterLayout.getTabs().get(currentTab).setText(labelList.get(pos).getLabelName());

        }
    }

    @Override
    public void onClick(View view) {
        // Each branch logs a tracking event under this page's name before opening its web page.
        MethodInfo.onClickEventEnter(view,DiaryListAllActivity.this);
        switch (view.getId()) {
            case R.id.linear_layout1:
                tracker.trackEvent("diary_list_sheji", getPageName(), null);
                UrlRouter2.open(getContext2(), "http://news.example/page/zxtt/sheji/");
                break;
            case R.id.linear_layout2:
                tracker.trackEvent("diary_list_baojia", getPageName(), null);

                UrlRouter2.open(getContext2(), "http://news.example/page/zxtt/baojia/");
                break;
        }
        MethodInfo.onClickEventEnd();
    }
}
