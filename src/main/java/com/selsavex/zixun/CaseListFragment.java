package com.selsavex.zixun;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.ui.meitu.base.BaseMTDetailActivity;
import com.selsavex.zixun.ui.meitu.MultiPicDetailActivity;

/**
 * The picture library's albums (design cases): the grid and filter tabs of PictureListFragment over
 * the albums; an album opens the album pager at it.
 */
public class CaseListFragment extends PictureListFragment {

    public static CaseListFragment newInstance() {
        return new CaseListFragment();
    }

    @Override
    public String getTitle() {
        return MeituPresenter.MULTI;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!meituList.isEmpty()) {
            BaseMTDetailActivity.saveMeituList(getContext(), getTitle(), meituList);
            startActivity(MultiPicDetailActivity.createIntent(getContext(), position, getTitle(), pageIndex, selectedLabels));
        }
    }

    @Override
    public String getPageName() {
        return "page_zm_anli_list";
    }
}
