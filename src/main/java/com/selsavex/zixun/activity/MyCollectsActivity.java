/*
 * Shows the user's saved collections as swipeable tabs, one web page per saved entry. onCreate
 * first sets up the header and finds the tab layout and pager, then setupPager schedules a
 * background download task and reads the stored entries into collects. The inner adapter reads
 * collects for the page count, the tab titles and each page's arguments. That list is read once,
 * in setupPager, and the adapter keeps using it, so it must be set before the adapter is attached.
 */
package com.selsavex.zixun.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.CollectEntityDownloadTask;
import com.selsavex.zixun.HomeWebFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.activity.base.HeadActivity;
import com.selsavex.zixun.model.user.CollectEntity;
import com.selsavex.zixun.service.BackgroundTaskService;

import java.util.List;

public class MyCollectsActivity extends HeadActivity implements View.OnClickListener {

    private List<CollectEntity> collects = null;
    private CollectPagerAdapter pagerAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollects);
        // Must run before setupPager, which uses the tabLayout and viewPager fields assigned here.
        initViews2();
        setupPager();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void setupPager() {
        BackgroundTaskService.schedule(activity, CollectEntityDownloadTask.class, null);
        // The pager is built from whatever AppPrefs holds at this moment; entries stored later are
        // not picked up by this adapter.
        collects = AppPrefs.getCollectEntities();

        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab labels come from the adapter's getPageTitle, so the adapter has to be attached
        // to the pager first.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void initViews() {
        super.initViews();
        // The header's left image becomes a back button; onClick maps its id to onBackPressed.
        leftImage.setVisibility(View.VISIBLE);
        titleText.setText("我的收藏");
        leftImage.setOnClickListener(this);
    }

    /**
     * Wraps the overridden initViews and also looks up the tab layout and pager that only this
     * screen's layout has.
     */
    private void initViews2() {
        initViews();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpage);
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        if (view.getId() == R.id.heade_left_img) {
            onBackPressed();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    class CollectPagerAdapter extends BaseFragmentPagerAdapter {

        public CollectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to collects.size() - 1, so pages map one to one onto the stored
            // entries.
            CollectEntity entity = collects.get(position);
            HomeWebFragment fragment = new HomeWebFragment();
            Bundle bundle = new Bundle();
            // The fragment reads the page URL and its tag name from these two argument keys.
            bundle.putString("HttpUrl", entity.url);
            bundle.putString("TagName", entity.collects_name);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return collects.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return collects.get(position).collects_name;
        }
    }

}
