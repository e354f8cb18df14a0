/*
 * Shows replier rankings as one tab per category, each tab a ReplierListFragment built from that
 * category's id. Categories are read first from the app-wide cache in MyApp, which is filled from
 * AppPrefs when it is empty, so tabs appear before any network reply. initData then fetches the
 * list remotely and, if it differs from the one the tabs were built from, stores the new list in
 * both places. onRelease tears the pager down and rebuilds it from the cache.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ReplierCategoryContract;
import com.selsavex.zixun.ReplierCategoryPresenter;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.wenda.ReplierCategoryEntity;
import com.selsavex.zixun.model.wenda.ReplierCategoryListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.wenda.fragment.ReplierListFragment;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import java.util.List;

public class ReplierRankActivity extends BaseActivity<ReplierCategoryPresenter> implements ReplierCategoryContract.ReplierCategoryView {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    JiaViewPager mViewPager;

    private List<ReplierCategoryEntity> categories;
    private CategoryPagerAdapter categoryAdapter;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ReplierRankActivity.class);
        return intent;
    }

    @Override
    public void initGestureDetector() {
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setTitleText(getString(R.string.replier_rank));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ReplierRankActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        setupPager();
    }

    private void setupPager() {
        // Preferences fill the in-memory cache only when it is empty, so a list saved by an
        // earlier successful fetch is used on later starts.
        if (MyApp.getInstance().getReplierCategories() == null) {
            MyApp.getInstance().setReplierCategories(AppPrefs.getReplierCategories(this));
        }
        // Kept so that isCategoryChanged can compare a fetched list against the one the tabs were
        // built from.
        categories = MyApp.getInstance().getReplierCategories().getRecords();
        //setup view pager
        categoryAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
        mViewPager.setAdapter(categoryAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initData() {
        presenter = new ReplierCategoryPresenter(this);
        presenter.loadReplierCategories(new RemoteCallbacks.RemoteResultListener<ReplierCategoryListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ReplierCategoryListEntity remoteResult) {
                handleSuccess(remoteResult);
            }

            @Override
            public void onRemoteResultFail(final Error remoteError) {
                handleFailure(remoteError);
            }

            private void handleSuccess(ReplierCategoryListEntity result) {
                if (result == null) { return; }
                // Only a changed list is saved and cached; an equal list leaves both stores as
                // they are.
                if (isCategoryChanged(result)) {
                    AppPrefs.saveReplierCategories(ReplierRankActivity.this, result);
                    MyApp.getInstance().setReplierCategories(result);
                    presenter.release2();
                }
            }

            private void handleFailure(final Error remoteError) {
            }
        });
    }

    /**
     * Compares entries in order, so the same categories in a different order count as a change.
     * Example: three shown and four fetched returns true at the size check, while a null or empty
     * fetch returns false and keeps the current tabs.
     */
    private boolean isCategoryChanged(ReplierCategoryListEntity result) {
        if (result.getRecords() == null || result.getRecords().isEmpty()) {
            return false;
        }
        if (categories.size() != result.getRecords().size()) {
            return true;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (!categories.get(i).equals(result.getRecords().get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRelease() {
        // Views and tabs are cleared only if an adapter existed, but setupPager runs in every case
        // and rebinds the tabs from the cache.
        if (categoryAdapter != null) {
            categoryAdapter = null;
            mViewPager.removeAllViews();
            mTabLayout.removeAllTabs();
        }
        setupPager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_replier_rank;
    }

    static class CategoryPagerAdapter extends BaseFragmentPagerAdapter {

        /**
         * Holds the list it was given, so tab count, titles and fragments all follow that list.
         */
        private final List<ReplierCategoryEntity> categories;

        public CategoryPagerAdapter(FragmentManager fm, List<ReplierCategoryEntity> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            // The id is held as text and parsed here; a non-numeric id throws
            // NumberFormatException.
            return ReplierListFragment.newInstance(Integer.parseInt(categories.get(position).getId()));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public int getCount() {
            return categories.size();
        }
    }
}
