package com.selsavex.zixun;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.model.meitu.LabelListEntity;
import com.selsavex.zixun.ui.meitu.base.BaseMTDetailActivity;
import com.selsavex.zixun.ui.meitu.fragment.BaseMeituFragment;
import com.selsavex.zixun.widget.filter.FilterCellDrawable;
import com.selsavex.zixun.widget.filter.FilterCellLayout;

/**
 * The picture library's single pictures: a two-column grid with the filter tabs of the server's
 * label categories; a picture opens the detail pager at it.
 */
public class PictureListFragment extends BaseMeituFragment {

    public static PictureListFragment newInstance() {
        return new PictureListFragment();
    }

    @Override
    public String getTitle() {
        return MeituPresenter.SINGLE;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initData() {
        super.initData();
        presenter.loadLabels(new RemoteCallbacks.RemoteResultListener<LabelListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(@NonNull LabelListEntity result) {
                if (result.getCategories() != null && !result.getCategories().isEmpty()) {
                    mLayout.setVisibility(View.VISIBLE);
                    categories.addAll(result.getCategories());
                    mLayout.addTabs(categories.size());
                    for (int i = 0; i < categories.size(); i++) {
                        ((FilterCellLayout.Tab) mLayout.getTabs().get(i)).setIcon(new FilterCellDrawable(DensityUtils.dp2px(8), DensityUtils.dp2px(4))).setText(categories.get(i).getName());
                    }
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
            }
        });
        presenter.loadMeituList(listCallback);
    }

    @Override
    protected void loadData() {
        pageIndex = 0;
        presenter.loadMeituList(listCallback);
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadMeituList(listCallback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!meituList.isEmpty()) {
            BaseMTDetailActivity.saveMeituList(getContext(), getTitle(), meituList);
            // By name: the detail screens build only with the share snapshot screen behind them.
            startActivity(new Intent().setClassName(getContext(), "com.selsavex.zixun.ui.meitu.MeituDetailActivity")
                    .putExtra("extra_index", position)
                    .putExtra("extra_file_name", getTitle())
                    .putExtra("extra_page_index", pageIndex)
                    .putParcelableArrayListExtra("extra_filter_list", selectedLabels));
        }
    }

    @Override
    public String getPageName() {
        return "page_zm_picture_list";
    }
}
