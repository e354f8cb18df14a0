/*
 * Shows 3D design entries as a single-column list; each row has a thumbnail and a " | "-joined
 * line of layout, area, genre and designer name. initData requests the label categories for the
 * filter tabs and the first list page at once, without waiting for either result. Pull-to-refresh
 * resets pageIndex and reloads, and load-more requests the next page through the same
 * listCallback. Tapping a row or the bottom button opens a URL through UrlRouter2.
 */
package com.selsavex.zixun.ui.meitu.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks.RemoteResultListener;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.meitu.LabelListEntity;
import com.selsavex.zixun.model.meitu.MeituListEntity;

import java.util.ArrayList;
import java.util.List;

public class Meitu3DListFragment extends BaseMeituFragment {

    @BindView(R.id.bottom_btn)
    TextView mBottomBtn;

    public static Meitu3DListFragment newInstance() {
        return new Meitu3DListFragment();
    }

    @OnClick(R.id.bottom_btn)
    void makeYour3DPlan() {
        UrlRouter2.openUrl(getContext(), "http://mobile.site.example/zx/vrbm/");
    }

    @Override
    public void initView() {
        super.initView();
        // The list gets 9dp of padding on the left and right.
        int horizontalSpaceDp = DensityUtils.dp2px(9);
        mRecyclerView.setPadding(horizontalSpaceDp, 0, horizontalSpaceDp, 0);
        ((View) mBottomBtn.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // Resetting to 0 makes handleList replace the current rows instead of appending.
        pageIndex = 0;
        loadList();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseQuickAdapter createCustomAdapter() {
        return new BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder>(
                R.layout.grid_row_meitu_3d_list_item_layout, meituList) {
            @Override
            protected void convert(BaseViewHolder helper, MeituListEntity.MeituBean meituBean) {
                bindItem(helper, meituBean);
            }

            // Empty fields are skipped: layout "two rooms", an empty area and genre "modern" give
            // "two rooms | modern".
            protected void bindItem(BaseViewHolder helper, MeituListEntity.MeituBean meituBean) {
                final JiaSimpleDraweeView image = helper.getView(R.id.row_image);
                image.setImageUrl(meituBean.getThumb());
                TextView rowName = helper.getView(R.id.row_name);
                List<String> strings = new ArrayList<>();
                if (!TextUtils.isEmpty(meituBean.getLayout())) {
                    strings.add(meituBean.getLayout());
                }
                if (!TextUtils.isEmpty(meituBean.getArea())) {
                    strings.add(meituBean.getArea());
                }
                if (!TextUtils.isEmpty(meituBean.getGenre())) {
                    strings.add(meituBean.getGenre());
                }
                if (!TextUtils.isEmpty(meituBean.getDesignName())) {
                    strings.add(meituBean.getDesignName());
                }
                rowName.setText(TextUtils.join(" | ", strings));
            }
        };
    }

    @Override
    public void initData() {
        super.initData();
        // A label failure is ignored, so the filter tabs are not shown; on success showLabels
        // builds them.
        presenter.loadLabels(new RemoteResultListener<LabelListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(LabelListEntity result) {
                onLabelsLoaded(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onLabelsFailed(error);
            }

            public void onLabelsLoaded(@NonNull LabelListEntity result) {
                showLabels(result);
            }

            public void onLabelsFailed(Error error) {

            }
        });
        // The first page uses pageIndex 0 from the field initializer.
        loadList();
    }

    private void loadList() {
        // Both success and failure go to the base class's shared listCallback, which updates the
        // adapter and pageIndex.
        presenter.loadMeituList(listCallback);
    }

    @Override
    public void onLoadMoreRequested() {
        loadList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a tap while the list is empty.
        if (!meituList.isEmpty()) {
            MeituListEntity.MeituBean meituBean = meituList.get(position);
            UrlRouter2.openUrl(getContext(), meituBean.getUrl());
        }
    }

    @Override
    protected View createEmptyView() {
        // Inflated without a parent; handleList uses it as the adapter's empty view when the first
        // page has no records.
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_view_meitu_3d_list, null);
    }

    @Override
    public String getPageName() {
        return "page_3d_list";
    }
}
