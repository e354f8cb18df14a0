/*
 * Lists the video seasons as swipeable tabs. initData creates the presenter and asks it for the
 * season list. On success, showSeasons turns each season that has videos into a
 * WarmHomeListFragment page and a tab title, then hands both to a ViewPager and its TabLayout. A
 * failure only shows a toast, and the back view finishes the activity.
 */
package com.selsavex.zixun.ui.warm;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.WarmHomeContract;
import com.selsavex.zixun.WarmHomePresenter;
import com.selsavex.zixun.model.warm.WarmHomeBean;
import com.selsavex.zixun.model.warm.WarmHomeListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.warm.fragment.WarmHomeListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The video seasons: one tab per season category, each a WarmHomeListFragment of its videos.
 * Categories without videos get no tab.
 */
public class WarmHomeActivity extends BaseActivity<WarmHomePresenter> implements WarmHomeContract.WarmHomeView {

    /**
     * The same listener instance is handed to every season's fragment.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    };

    /**
     * The intent carries no extras, since the seasons are loaded remotely in initData.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, WarmHomeActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_warm_home;
    }

    @Override
    public void initGestureDetector() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handling is wrapped between MethodInfo's enter and end calls; the end
                // call still runs after finish(), which only schedules the close.
                MethodInfo.onClickEventEnter(v, WarmHomeActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void initData() {
        // The presenter must exist before loadWarmHome is called, so it is created here at the
        // start of initData.
        presenter = new WarmHomePresenter(this);
        presenter.loadWarmHome(new RemoteCallbacks.RemoteResultListener<WarmHomeListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(WarmHomeListEntity result) {
                // A null result or a null records list leaves the screen without tabs and shows no
                // toast.
                if (result != null && result.getRecords() != null) {
                    showSeasons(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                ToastUtils.show("网络异常");
            }
        });
    }

    private void showSeasons(List<WarmHomeBean> seasons) {
        final List<Fragment> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        for (WarmHomeBean season : seasons) {
            // Null or empty video lists are skipped, and a fragment and its title are added
            // together so both lists keep the same index. Example: seasons A (3 videos), B (none)
            // and C (1 video) give two tabs, A at 0 and C at 1.
            if (season.getList() != null && !season.getList().isEmpty()) {
                fragments.add(WarmHomeListFragment.newInstance(season.getList(), scrollListener));
                titles.add(season.getCategoryName());
            }
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter reads the two final lists built above, so its count is the number of kept
        // seasons; if none are kept, the pager is empty.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
