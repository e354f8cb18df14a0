/*
 * Opens one strategy, given by JSON open parameters, as a set of tabbed pages. initData parses
 * those parameters and finishes the activity when parsing gives null. Otherwise it asks the
 * presenter for the strategy by id. On success the callback sets the title, fills the pager with
 * one page per category, links the tabs to the pager and selects a starting tab from the 1-based
 * step in the parameters. The view fields must be looked up in initGestureDetector before that
 * callback runs, because the callback writes to them.
 */
package com.selsavex.zixun.ui.home.homepage;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.ActivityContract;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.StrategyPresenter;
import com.selsavex.zixun.model.StrategyEntity;
import com.selsavex.zixun.model.article.StrategyOpenParams;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.homepage.fragment.StrategyFragment;

import java.util.HashMap;

public class StrategyActivity extends BaseActivity<StrategyPresenter> implements View.OnClickListener, ActivityContract.ActivityLifecycle {
    /**
     * Id taken from the parsed open parameters; buildRequestParams sends it as "id".
     */
    private String strategyId;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;

    @Override
    public void initGestureDetector() {
        // The strategy callback in initData writes to these fields, so they must be assigned
        // before that response arrives.
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.text_view6);
        findViewById(R.id.left_head_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new StrategyPresenter(this);
        // openParams comes from the base activity; a null parse result ends the activity at once,
        // so no request is sent without an id.
        final StrategyOpenParams params = CommonUtils.fromJson(
                openParams, StrategyOpenParams.class);
        if (params == null) {
            finish();
            return;
        }
        strategyId = params.getId();
        showProgress();
        presenter.getStrategy(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<StrategyEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(StrategyEntity entity) {
                showCategories(entity);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            // The tab is chosen from the 1-based step, clamped into the list. With 5 categories:
            // step 3 selects index 2, step 0 or below selects index 0, and step 9 selects index 4,
            // the last.
            private void showCategories(StrategyEntity entity) {
                titleView.setText(entity.getTitle());
                viewPager.setAdapter(new StrategyPagerAdapter(getSupportFragmentManager(), entity));
                tabLayout.setupWithViewPager(viewPager);
                if (params.getDecorativeStep() - 1 >= 0 && params.getDecorativeStep() - 1 < entity.getCategoryList().size()) {
                    viewPager.setCurrentItem(params.getDecorativeStep() - 1);
                } else if (params.getDecorativeStep() - 1 < 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(entity.getCategoryList().size() - 1);
                }
            }

            private void handleError(Error error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the click handling, so the back action runs between
        // them.
        MethodInfo.onClickEventEnter(v, this);
        if (v.getId() == R.id.left_head_btn) {
            onBackPressed();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_strategy;
    }

    /**
     * Holds the single "id" key; its value is null if initData has not yet set strategyId.
     */
    HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", strategyId);
        return map;
    }

    /**
     * Backs the pager with one StrategyFragment per category, built from that category's strategy
     * list, and uses the category name as the tab title.
     */
    public static class StrategyPagerAdapter extends BaseFragmentPagerAdapter {
        private StrategyEntity entity;

        public StrategyPagerAdapter(FragmentManager fm, StrategyEntity entity) {
            super(fm);
            this.entity = entity;
        }

        @Override
        public Fragment getItem(int position) {
            return StrategyFragment.newInstance(entity.getCategoryList().get(position).getStrategyList());
        }

        @Override
        public int getCount() {
            // A null entity gives zero pages, so getItem and getPageTitle are never asked for a
            // position.
            return entity == null ? 0 : entity.getCategoryList().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return entity == null ? "" : entity.getCategoryList().get(position).getCategoryName();
        }
    }
}
