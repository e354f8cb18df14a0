/*
 * Lets the user pick a stage from a dropdown under the toolbar title and shows that stage's
 * categories as tabs, each backed by a RaidersListFragment for its category id.
 * initGestureDetector styles the toolbar and creates the popup. initData creates the presenter and
 * starts it, and the presenter then reports through showLoading, hideLoading, showError and
 * showStages. showStages fills the popup and sets up the first stage's categories, and a later
 * popup pick rebuilds the tabs for the chosen stage. The popup must exist before showStages or a
 * title click reaches it.
 */
package com.selsavex.zixun.ui.raiders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.BaseContainerFragment;
import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RaidersContract;
import com.selsavex.zixun.RaidersPagerAdapter;
import com.selsavex.zixun.RaidersPresenter;
import com.selsavex.zixun.model.raiders.RaidersCategoryEntity;
import com.selsavex.zixun.model.raiders.RaidersStageEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.popupwindow.TextListPopupWindow;
import com.selsavex.zixun.widget.slidingtab.JiaTabLayout;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class RaidersStageActivity extends BaseActivity<RaidersPresenter> implements RaidersContract.RaidersView {

    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;

    @BindView(R.id.error_view)
    JiaNetWorkErrorView mNetWorkErrorView;

    @BindView(R.id.iv_toolbar_back)
    ImageView mIvToolbarBack;

    @BindView(R.id.tv_toolbar_center_title)
    TextView mTvToolbarCenterTitle;

    @BindView(R.id.iv_toolbar_arrow)
    ImageView mIvToolbarCenterArrow;

    @BindView(R.id.layout_toolbar)
    View mLayoutToolbar;

    @BindView(R.id.tab_layout)
    JiaTabLayout mTabLayout;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Created in initGestureDetector; its dismiss listener undoes the highlight that
     * clickCenterTitle applies.
     */
    private TextListPopupWindow mPopupWindow;

    public static Intent newIntent(Context context) {
        return new Intent(context, RaidersStageActivity.class);
    }

    @OnClick(R.id.layout_toolbar_search)
    public void clickToolbarSearch() {
        presenter.openSearch();
    }

    @OnClick(R.id.layout_toolbar_back)
    public void clickToolbarBack() {
        finish();
    }

    @OnClick({R.id.tv_toolbar_center_title, R.id.iv_toolbar_arrow})
    public void clickCenterTitle() {
        // Highlights the title in red with an up arrow while the popup is open.
        mTvToolbarCenterTitle.setTextColor(getResources().getColor(R.color.color_ee2d1b));
        mIvToolbarCenterArrow.setBackgroundResource(R.drawable.ic_drop_arrow_up_red);
        mPopupWindow.showAsDropDown(mLayoutToolbar);
    }

    @Override
    public void initGestureDetector() {
        mTvToolbarCenterTitle.setTextColor(getResources().getColor(R.color.color_333333));
        mIvToolbarCenterArrow.setBackgroundResource(R.drawable.ic_drop_arrow_down_black);
        IconicsDrawable backIconDrawable = new IconicsDrawable(getContext2()).icon(ZxttFont.Icon.ico_back).sizeDp(24).colorRes(R.color.color_333333);
        mIvToolbarBack.setImageDrawable(backIconDrawable);

        mPopupWindow = new TextListPopupWindow(getContext2(), new TextListPopupWindow.OnTextListPopupWindowItemClickListener() {
            @Override
            public void onTextListPopupWindowItemClick(RaidersStageEntity item) {
                mTvToolbarCenterTitle.setText(item.getName());
                ObjectInfo objectInfo = new ObjectInfo();
                objectInfo.put("action_object_id", item.getName());
                tracker.trackEvent("strategy_stage_click", objectInfo);
                if (item.getRaidersCategoryList() != null) {
                    setupCategories(item.getRaidersCategoryList());
                }
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvToolbarCenterTitle.setTextColor(getResources().getColor(R.color.color_333333));
                mIvToolbarCenterArrow.setBackgroundResource(R.drawable.ic_drop_arrow_down_black);
            }
        });
    }

    @Override
    public void initData() {
        presenter = new RaidersPresenter(this);
        presenter.start();
        // The error view's retry restarts the presenter with the same call as the first load.
        mNetWorkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
            @Override
            public void refreshClick() {
                presenter.start();
            }
        });
    }

    @Override
    public void showLoading() {
        // Each state method sets both views, so at most one of loading and error is visible at a
        // time.
        mNetWorkErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        mNetWorkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        mLoadingView.setVisibility(View.GONE);
        mNetWorkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStages(List<RaidersStageEntity> stageEntityList) {
        // The first stage is the initial selection, so the list must hold at least one entry; it
        // also becomes the popup's selected item.
        RaidersStageEntity selectedEntity = stageEntityList.get(0);
        mTvToolbarCenterTitle.setText(selectedEntity.getName());
        mPopupWindow.setDataSource(stageEntityList);
        mPopupWindow.setSelectData(selectedEntity);
        mPopupWindow.build();
        // Tabs are only set up when this stage has at least one category.
        if (selectedEntity.getRaidersCategoryList() != null && selectedEntity.getRaidersCategoryList().size() > 0) {
            setupCategories(selectedEntity.getRaidersCategoryList());
        }
    }

    /**
     * Builds one fragment per category in list order and gives the adapter both lists, so tab i
     * and page i refer to the same category. The tab strip then marks the first tab as selected.
     */
    private void setupCategories(List<RaidersCategoryEntity> categoryList) {
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }
        List<BaseContainerFragment> fragmentList = new ArrayList<>();
        for (RaidersCategoryEntity categoryEntity : categoryList) {
            fragmentList.add(RaidersListFragment.newInstance(categoryEntity.getId()));
        }
        RaidersPagerAdapter pagerAdapter = new RaidersPagerAdapter(fragmentManager, fragmentList, categoryList);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager, categoryList);
        pagerAdapter.notifyDataSetChanged();
        mTabLayout.onPageSelected(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_raiders_stage;
    }
}
