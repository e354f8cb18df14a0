/*
 * Shows the single-picture list as a two-column staggered grid. On start it fetches the filter
 * labels and the first list at once. Pull-to-refresh resets pageIndex before reloading; load-more
 * sends the same request with pageIndex unchanged. A tap saves the loaded list and opens the
 * detail pager at the tapped position.
 */
package com.selsavex.zixun;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.model.meitu.LabelListEntity;
import com.selsavex.zixun.ui.meitu.base.BaseMTDetailActivity;
import com.selsavex.zixun.ui.meitu.fragment.BaseMeituFragment;
import com.selsavex.zixun.ui.meitu.MeituDetailActivity;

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
        // This title steers every MeituPresenter call to the single-picture APIs.
        return MeituPresenter.SINGLE;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, scrolling vertically; items of different heights stack in each column.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initData() {
        // Runs the base setup first, since presenter and listCallback are used right after.
        super.initData();
        presenter.loadLabels(new RemoteCallbacks.RemoteResultListener<LabelListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(@NonNull LabelListEntity result) {
                // The label request and the list request run separately; a failed label load
                // leaves the tabs unshown without affecting the list.
                showLabels(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
            }
        });
        presenter.loadMeituList(listCallback);
    }

    @Override
    protected void loadData() {
        // Refresh sets pageIndex to 0; the load-more path below leaves it as it is.
        pageIndex = 0;
        presenter.loadMeituList(listCallback);
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadMeituList(listCallback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignored while nothing is loaded, so a tap never opens an empty pager.
        if (!meituList.isEmpty()) {
            // The list is saved under this title before the detail screen starts; the intent
            // carries only the position, title, page index and labels.
            BaseMTDetailActivity.saveMeituList(getContext(), getTitle(), meituList);
            startActivity(MeituDetailActivity.newIntent(getContext(), position, getTitle(), pageIndex, selectedLabels));
        }
    }

    @Override
    public String getPageName() {
        return "page_zm_picture_list";
    }
}
