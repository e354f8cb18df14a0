/*
 * Shows a paged list of picture entries in a RecyclerView with pull-to-refresh and load-more, plus
 * a top drawer of filter tabs built from label categories. Subclasses supply loadData and the
 * layout manager, and may supply a custom adapter and empty view. initView wires the bound views,
 * showLabels builds the tabs, and listCallback feeds list results into the adapter. pageIndex is
 * shared state: getSelectedFilters sends it as page_index, and handleList replaces data when it is
 * 0 and appends otherwise before incrementing it. Choosing a filter cell stores one label per tab
 * in selectedLabelMap and triggers a refresh, and getSelectedFilters turns that map into
 * label_list.
 */
package com.selsavex.zixun.ui.meitu.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.DensityUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.selsavex.zixun.MeituDetailContract;
import com.selsavex.zixun.MeituPresenter;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks.RemoteResultListener;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.model.meitu.LabelBean;
import com.selsavex.zixun.model.meitu.LabelCategoryBean;
import com.selsavex.zixun.model.meitu.LabelListEntity;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.filter.BackEnableNavigationDrawer;
import com.selsavex.zixun.widget.filter.FilterCellDrawable;
import com.selsavex.zixun.widget.filter.FilterCellLayout;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;
import com.selsavex.zixun.widget.recycler.JiaLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class BaseMeituFragment extends BaseContainerFragment<MeituPresenter> implements BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.RequestLoadMoreListener, MeituDetailContract.MeituDetailView, FilterCellLayout.TrianglesLayoutClickListener {

    /**
     * Rebuilt by getSelectedFilters on each call that has a selection; it holds the same LabelBean
     * objects as selectedLabelMap, after their label id and category fields are filled in.
     */
    protected ArrayList<LabelBean> selectedLabels;
    @BindView(R.id.filter_layout)
    public FilterCellLayout mLayout;
    @BindView(R.id.refresh_layout)
    protected PullToRefreshLayoutCommon mRefreshLayout;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.recycler_view1)
    protected RecyclerView mFilterRv;
    @BindView(R.id.drawer_layout)
    BackEnableNavigationDrawer mDrawer;
    protected BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder> adapter;
    /**
     * Index i of this list matches tab i of mLayout and key i of selectedLabelMap.
     */
    public List<LabelCategoryBean> categories;
    /**
     * Zero-based page to request next. Subclasses reset it to 0 for a fresh load, and handleList
     * increments it only after a non-empty page.
     */
    protected int pageIndex = 0;
    /**
     * Backing list handed to the list adapter when it is built.
     */
    protected List<MeituListEntity.MeituBean> meituList;
    /**
     * Tab whose filter list was last opened; onFilterItemSelected and the filter cell binder both
     * read it.
     */
    protected int currentTabIndex;
    /**
     * Maps a tab index to the label chosen for it, so each tab has at most one label; an absent
     * key means the first "不限" entry is chosen.
     */
    protected SparseArray<LabelBean> selectedLabelMap;
    /**
     * Items of the open filter list: a new "不限" label at position 0, then the category's labels,
     * so position p > 0 is category label p - 1.
     */
    private List<LabelBean> filterLabels;
    /**
     * Kept so showFilterList can detach the previous touch listener before adding a new one;
     * otherwise each opening would stack another listener and one tap would run the selection
     * several times.
     */
    private com.chad.library.adapter.base.listener.OnItemClickListener filterItemClickListener;
    /**
     * Allows a pull only when the list cannot scroll further up, and starts loadData when the
     * refresh begins.
     */
    private final PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadData();
        }
    };

    protected final RemoteResultListener<MeituListEntity, Error> listCallback = new RemoteResultListener<MeituListEntity, Error>() {
        @Override
        public void onRemoteResultSuccess(MeituListEntity meituListEntity) {
            handleList(meituListEntity);
        }

        @Override
        public void onRemoteResultFail(Error error) {
            handleError(error);
        }

        // For non-empty records, page 0 replaces the data and later pages append. Load-more ends
        // once totalRecords is no larger than the adapter's item count: with 25 total and 10 per
        // page, the third page brings the count to 25 and stops further requests. Empty records
        // end load-more without advancing pageIndex; on page 0 they also clear the list and show
        // the subclass's empty view or the common empty layout.
        public void handleList(@NonNull MeituListEntity meituListEntity) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.refreshComplete();
            }
            if (meituListEntity.getRecords() != null && !meituListEntity.getRecords().isEmpty()) {
                if (pageIndex == 0) {
                    adapter.replaceData(meituListEntity.getRecords());
                } else {
                    adapter.addData(meituListEntity.getRecords());
                }

                adapter.loadMoreComplete();
                if (meituListEntity.getTotalRecords() <= adapter.getData().size()) {
                    adapter.loadMoreEnd();
                }
                pageIndex++;
            } else {
                if (pageIndex == 0) {
                    meituList.clear();
                    adapter.notifyDataSetChanged();
                    if (createEmptyView() == null) {
                        adapter.setEmptyView(R.layout.layout_common_empty_page);
                    } else {
                        adapter.setEmptyView(createEmptyView());
                    }
                }
                adapter.loadMoreEnd();
            }
        }

        // pageIndex is left unchanged, so a retry from the failed load-more footer requests the
        // same page again; on the first page the common empty layout replaces the list.
        public void handleError(Error error) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.refreshComplete();
            }
            adapter.loadMoreFail();
            if (pageIndex == 0) {
                adapter.setEmptyView(R.layout.layout_common_empty_page);
            }
        }
    };

    /**
     * Uses only bound views, so it must run after view binding. Until handleList or handleError
     * runs, the adapter shows a loading view as its empty view.
     */
    @Override
    public void initView() {

        categories = new ArrayList<>();
        meituList = new ArrayList<>();
        selectedLabelMap = new SparseArray<>(4);
        // The drawer cannot be swiped open; mLayout receives the drawer and listens to its state,
        // so it opens only through the filter tabs.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLayout.setDrawerLayout(mDrawer);
        mDrawer.setDrawerListener(mLayout);
        mLayout.setTrianglesLayoutClickListener(this);

        // Four columns with 15dp spacing, the same four-per-row figure that showFilterList uses to
        // size this list.
        mFilterRv.addItemDecoration(new GridItemDecoration(getResources(), 4, R.dimen.dp15, true));

        mRefreshLayout.setPtrHandler(ptrHandler);
        mRefreshLayout.disableWhenHorizontalMove(true);

        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(createLayoutManager());

        mRecyclerView.setItemAnimator(null);
        // A non-null subclass adapter takes precedence; otherwise the default adapter binds the
        // picture cells.
        if (createCustomAdapter() == null) {
            adapter = createDefaultAdapter();
        } else {
            adapter = createCustomAdapter();
        }
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreView(new JiaLoadMoreView());
        // The adapter calls onLoadMoreRequested on this fragment as mRecyclerView nears its end.
        adapter.setOnLoadMoreListener(BaseMeituFragment.this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(new JiaLoadingView(getContext()));

    }

    /**
     * 创建自定义adapter
     *
     * @return 自定义的adapter，返回null时使用默认的adapter
     */
    protected BaseQuickAdapter createCustomAdapter() {
        return null;
    }

    /**
     * Does nothing when categories are null or empty. Otherwise it shows the tab bar, appends the
     * categories, and gives each tab an 8x4dp triangle icon and the category name.
     */
    protected void showLabels(@NonNull LabelListEntity result) {
        if (result.getCategories() != null && !result.getCategories().isEmpty()) {
            mLayout.setVisibility(View.VISIBLE);
            categories.addAll(result.getCategories());
            mLayout.addTabs(categories.size());
            for (int i = 0; i < categories.size(); i++) {
                ((FilterCellLayout.Tab) mLayout.getTabs().get(i)).setIcon(new FilterCellDrawable(DensityUtils.dp2px(8), DensityUtils.dp2px(4))).setText(categories.get(i).getName());
            }
        }
    }

    /**
     * Runs on every pull-to-refresh, including the autoRefresh after a filter is chosen; setting
     * pageIndex to 0 makes handleList replace the data.
     */
    protected abstract void loadData();

    /**
     * 初始化recycle view layout manager
     *
     * @return recycle view layout manager
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * Returning null makes handleList fall back to the common empty layout.
     */
    protected View createEmptyView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_meitu_base;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getCategoryName(final int categoryIndex) {
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public HashMap getFilters() {
        return null;
    }

    @Override
    public void initData() {
        // The presenter receives this fragment as its view; subclasses call super before using
        // presenter.
        presenter = new MeituPresenter(this);
    }

    /**
     * Each image is sized to half of the screen width minus 38dp. When imgInfo holds "w,h", the
     * height is derived before loading: on a 1080px-wide screen at density 3, targetW = (1080 -
     * 114) / 2 = 483, and "800,600" gives ratio 1.333 and height 362. Non-positive sizes load
     * unsized. Without a comma, the image loads first and onFinalImageSet resizes it from the
     * decoded width and height.
     */
    private BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder> createDefaultAdapter() {
        return new BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder>(
                R.layout.grid_row_meitu_list_item_layout, meituList) {
            @Override
            protected void convert(BaseViewHolder helper, MeituListEntity.MeituBean meituBean) {
                bindItem(helper, meituBean);
            }

            protected void bindItem(BaseViewHolder helper, MeituListEntity.MeituBean meituBean) {
                final JiaSimpleDraweeView image = helper.getView(R.id.row_image);
                if (!TextUtils.isEmpty(meituBean.getImgInfo()) && meituBean.getImgInfo().contains(",")) {
                    final String imgInfo = meituBean.getImgInfo();
                    String[] split = imgInfo.split(",");
                    int imgW = Integer.parseInt(split[0]);
                    int imgH = Integer.parseInt(split[1]);
                    if (imgW > 0 && imgH > 0) {
                        final int targetW = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(38)) / 2;
                        float aspectRatio = (float) imgW / imgH;
                        int height = (int) (targetW / aspectRatio);
                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        layoutParams.width = targetW;
                        layoutParams.height = height;
                        image.setLayoutParams(layoutParams);
                        image.setAspectRatio(aspectRatio);
                        image.setImageUrl(meituBean.getThumb(), targetW, height);
                    } else {
                        image.setImageUrl(meituBean.getThumb());
                    }
                } else {
                    image.setImageUrl(meituBean.getThumb(), null, new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            final int targetW = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(38)) / 2;
                            if (imageInfo.getHeight() > 0 && imageInfo.getWidth() > 0) {
                                float aspectRatio = (float) imageInfo.getWidth() / imageInfo.getHeight();
                                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                                layoutParams.width = targetW;
                                layoutParams.height = (int) (targetW / aspectRatio);
                                image.setLayoutParams(layoutParams);
                                image.setAspectRatio(aspectRatio);
                            }
                        }
                    });
                }
                TextView rowName = helper.getView(R.id.row_name);
                // Pads each "|" with spaces, so "a|b" becomes "a | b"; the name is then cut to two
                // lines.
                rowName.setText(meituBean.getLabel_str().replaceAll("\\|", " \\| "));
                TextView rowStyle = helper.getView(R.id.row_style);
                rowStyle.setText(meituBean.getTitle());
                TextView rowNum = helper.getView(R.id.row_num);
                // Only a positive count gets text; otherwise the text is null and the view goes
                // INVISIBLE, keeping its space in the row.
                rowNum.setText(meituBean.getImgNum() > 0 ? String.format(Locale.getDefault(), "%d张", meituBean.getImgNum())
                        : null);
                rowNum.setVisibility(TextUtils.isEmpty(rowNum.getText()) ? View.INVISIBLE : View.VISIBLE);
                TextViewEllipsizer.ellipsizeLines(rowName, 2);
            }
        };
    }

    @Override
    public void onTrianglesTabViewClickToOpen(FilterCellLayout.TrianglesTabView view) {
        showFilterList(view.getTab().getPosition());
    }

    /**
     * currentTabIndex is updated even when nothing is shown, which happens when the tab is past
     * the end of categories or has no labels. The list height is rows * 32dp + (rows + 1) * 15dp +
     * 15dp, with rows = ceil(items / 4): 6 labels plus "不限" make 7 items, 2 rows, and 124dp.
     */
    protected void showFilterList(int tabPosition) {
        currentTabIndex = tabPosition;
        if (tabPosition < categories.size()
                && categories.get(tabPosition).getLabelList() != null
                && !categories.get(tabPosition).getLabelList().isEmpty()) {
            filterLabels = new ArrayList<>();
            LabelBean defaultLabel = new LabelBean();
            defaultLabel.setLabelName("不限");
            filterLabels.add(defaultLabel);
            filterLabels.addAll(categories.get(tabPosition).getLabelList());
            final boolean useDrawables;
            // Only a category named "颜色" shows a swatch image in each cell.
            useDrawables = !TextUtils.isEmpty(categories.get(tabPosition).getName()) && "颜色".equals(categories.get(tabPosition).getName());
            int itemCount = filterLabels.size();
            int rowCount = itemCount % 4 == 0 ? itemCount / 4 : itemCount / 4 + 1;
            ViewGroup.LayoutParams layoutParams = mFilterRv.getLayoutParams();
            layoutParams.height = (DensityUtils.dp2px(32) * rowCount
                    + DensityUtils.dp2px(15) * (rowCount + 1) + DensityUtils.dp2px(15));
            mFilterRv.setLayoutParams(layoutParams);
            if (filterItemClickListener != null) {
                mFilterRv.removeOnItemTouchListener(filterItemClickListener);
            }
            // After storing the choice, the drawer closes and the list scrolls to the top;
            // autoRefresh then reaches loadData through ptrHandler.
            filterItemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onFilterItemSelected(position);
                    mDrawer.closeDrawer(Gravity.TOP);
                    mRecyclerView.smoothScrollToPosition(0);
                    mRefreshLayout.autoRefresh();
                }
            };
            mFilterRv.addOnItemTouchListener(filterItemClickListener);
            mFilterRv.setAdapter(new BaseQuickAdapter<LabelBean, BaseViewHolder>(
                    R.layout.grid_row_label_text_item_layout, filterLabels) {
                @Override
                protected void convert(BaseViewHolder helper, LabelBean item) {
                    bindLabel(helper, item);
                }

                protected void bindLabel(BaseViewHolder helper, LabelBean item) {
                    // The swatch for position p comes from index p - 1 of filter_drawables, so the
                    // first real label uses entry 0; the typed array is recycled after each bind.
                    if (useDrawables && helper.getLayoutPosition() > 0) {
                        helper.setVisible(R.id.row_image, true);
                        TypedArray drawables = mContext.getResources()
                                .obtainTypedArray(R.array.filter_drawables);
                        helper.setBackgroundRes(R.id.row_image,
                                drawables.getResourceId(helper.getAdapterPosition() - 1, 0));
                        drawables.recycle();
                    } else {
                        helper.setVisible(R.id.row_image, false);
                    }
                    helper.setText(R.id.row_name, item.getLabelName());
                    // A cell is selected when it equals the tab's stored label; if the tab has
                    // none, the "不限" cell at position 0 is marked selected.
                    if (selectedLabelMap.get(currentTabIndex) != null) {
                        helper.itemView.setSelected(selectedLabelMap.get(currentTabIndex).equals(item));
                    } else {
                        if (helper.getLayoutPosition() == 0) {
                            helper.itemView.setSelected(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Position 0 clears the tab's selection and restores the category name as the tab text; any
     * other position stores that label and shows its name on the tab.
     */
    protected void onFilterItemSelected(int position) {
        // on select 不限
        if (position == 0) {
            selectedLabelMap.delete(currentTabIndex);
            ((FilterCellLayout.Tab) mLayout.getTabs().get(currentTabIndex)).setText(categories.get(currentTabIndex).getName());
        } else {
            selectedLabelMap.put(currentTabIndex, filterLabels.get(position));
            ((FilterCellLayout.Tab) mLayout.getTabs().get(currentTabIndex)).setText(filterLabels.get(position).getLabelName());
        }
    }

    @Override
    public HashMap getSelectedFilters() {
        // Request parameters: page_size 10, page_index from pageIndex, and label_list only when a
        // label is chosen.
        HashMap hashMap = new HashMap();
        hashMap.put("page_size", 10);
        hashMap.put("page_index", pageIndex);
        if (selectedLabelMap.size() > 0) {
            selectedLabels = new ArrayList<>();
            for (int i = 0; i < selectedLabelMap.size(); i++) {
                // Each key is a tab index into categories; SparseArray iterates keys in ascending
                // order, so label_list follows tab order.
                LabelCategoryBean categoryBean = categories.get(selectedLabelMap.keyAt(i));
                LabelBean labelBean = selectedLabelMap.valueAt(i);
                // The stored label is changed in place: labelId is copied from id, and the
                // category name and id are set.
                labelBean.setLabelId(labelBean.getId());
                labelBean.setCategoryName(categoryBean.getName());
                labelBean.setCategoryId(categoryBean.getId());
                selectedLabels.add(labelBean);
            }
            hashMap.put("label_list", selectedLabels);
        }
        return hashMap;
    }
}
