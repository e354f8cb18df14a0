/*
 * Hosts three picture-list tabs in a ViewPager with a sliding tab strip. It sends page leave and
 * enter events as tabs change and marks each fragment paused or resumed to match. It also shows
 * today's day of month on a calendar button, with a one-time tip on first open. On resume it shows
 * a red dot based on a stored timestamp and a browse flag. Click handlers go back, open favourites
 * (after login) or open daily recommendations.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.flyco.tablayout.SlidingTabLayout;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.CaseListFragment;
import com.selsavex.zixun.PictureListFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.meitu.fragment.Meitu3DListFragment;
import com.selsavex.zixun.widget.popupwindow.Tips;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import java.util.ArrayList;

public class MeituListActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    JiaViewPager mViewPager;
    @BindView(R.id.calender_btn)
    FrameLayout mCalenderBtn;
    @BindView(R.id.date_tv)
    TextView mDatTv;
    @BindView(R.id.red_point)
    View mRedPoint;

    /**
     * The index of the visible tab. The page listener uses it to tell which fragment to pause.
     */
    private int mCurrentTab = 0;

    /**
     * A pager over a fixed fragment list, with titles set by position.
     */
    static class MeituTabPagerAdapter extends BaseFragmentPagerAdapter {
        ArrayList<BaseContainerFragment> mFragments;
        private int mPendingRefreshCount = 0;

        public MeituTabPagerAdapter(FragmentManager fm, ArrayList<BaseContainerFragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every page is marked as pending. With 3 fragments, the next 3 getItemPosition calls
            // return POSITION_NONE, which makes the ViewPager rebuild each page once before
            // falling back to the default.
            mPendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mPendingRefreshCount > 0) {
                mPendingRefreshCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past 2 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "美图";
                    break;
                case 1:
                    title = "套图";
                    break;
                case 2:
                    title = "3D图";
                    break;
                default:
                    break;
            }

            return title;
        }
    }

    private ArrayList<BaseContainerFragment> mFragments = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, MeituListActivity.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meitu_list;
    }

    @OnClick(R.id.click_container)
    void back() {
        finish();
    }

    @OnClick(R.id.collect_btn)
    void toMyFavorite() {
        // Favourites open only for a logged-in user. Otherwise the login flow starts.
        if(AppPrefs.isLoggedIn()) {
            startActivity(MyFavoriteActivity.createIntent(this));
        } else {
            goToLogin();
        }
    }

    @OnClick(R.id.calender_btn)
    void dailyRecommend() {
        startActivity(RecommendActivity.createIntent(this));
    }

    @Override
    public void initGestureDetector() {
        // Adds the fragments in tab order 0, 1, 2, matching getPageTitle. Tabs 1 and 2 start
        // paused because tab 0 is shown first.
        mFragments.add(PictureListFragment.newInstance());
        mFragments.add(CaseListFragment.newInstance());
        mFragments.add(Meitu3DListFragment.newInstance());

        mFragments.get(1).markPaused();
        mFragments.get(2).markPaused();
        mViewPager.setScrollEnable(true);
        mViewPager.setAdapter(new MeituTabPagerAdapter(getSupportFragmentManager(), mFragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reselecting the current tab does nothing. Otherwise the old tab is left and
                // paused before the new one is entered and resumed.
                if (mCurrentTab != position) {
                    mFragments.get(mCurrentTab).trackPageLeave();
                    mFragments.get(mCurrentTab).markPaused();
                    mFragments.get(position).trackPageEnter();
                    mFragments.get(position).markResumed();
                    mCurrentTab = position;
                }
            }
        });
        mTabLayout.setViewPager(mViewPager);
        // Highlights the first tab to match the initial page.
        mTabLayout.onPageSelected(0);
        mDatTv.setText(TimeUtils.getDayOfMonth());
        if (AppPrefs.isFirstOpenMeituList()) {
            if (mCalenderBtn != null) {
                // The tip is posted 500 ms later and removes its own callback after showing.
                mCalenderBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tips.showTips(getContext2(), "每天为你推荐美图\n记得来看哦~", mCalenderBtn);
                        mCalenderBtn.removeCallbacks(this);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        // The dot shows once a day has passed since the stored time. Otherwise it is hidden only
        // after a browse has been recorded.
        if (shouldShowRedPoint()) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(AppPrefs.hasBrowse() ? View.GONE : View.VISIBLE);
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    /**
     * A timestamp of 0 counts as unset and gives false. If more than 86,400,000 ms (24 h) have
     * passed, the browse flag is reset so the dot stays until the next browse: a stamp 25 hours
     * old returns true.
     */
    private boolean shouldShowRedPoint() {
        if (AppPrefs.getTimeStamp() != 0) {
            long timeStamp = AppPrefs.getTimeStamp();
            long currentTime = System.currentTimeMillis();
            if (currentTime - timeStamp > 24 * 60 * 60 * 1000) {
                AppPrefs.setHasBrowse(false);
                return true;
            }
        }
        return false;
    }
}
