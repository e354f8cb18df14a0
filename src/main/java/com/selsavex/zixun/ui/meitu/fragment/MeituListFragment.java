/*
 * Hosts three swipeable picture lists under a sliding tab bar and keeps every page but the shown
 * one marked paused. initView builds the list, pauses pages 1 and 2, and the page-change listener
 * moves leave/pause and enter/resume tracking from the old index to the new as currentPosition
 * follows the pager. onResume sets the red dot from stored preferences, and a reload event may
 * show a one-time tip anchored to the calendar button. The nested adapter serves the same list to
 * the pager and can force every page to be rebuilt.
 */
package com.selsavex.zixun.ui.meitu.fragment;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.CaseListFragment;
import com.selsavex.zixun.PictureListFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ReloadEvent;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.ui.meitu.MyFavoriteActivity;
import com.selsavex.zixun.ui.meitu.RecommendActivity;
import com.selsavex.zixun.widget.popupwindow.Tips;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import java.util.ArrayList;

public class MeituListFragment extends BaseContainerFragment {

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
     * Index of the page currently treated as active; starts at 0 because page 0 is the only one
     * not paused in initView.
     */
    private int currentPosition = 0;

    /**
     * Shared by reference with the adapter, so indexes here match pager positions; the order must
     * stay as added to match getPageTitle.
     */
    private ArrayList<BaseContainerFragment> fragments = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_meitu_list;
    }

    @Override
    public void initData() {

    }

    /**
     * Favorites need an account: a logged-out user is routed to onSign instead of opening the
     * list.
     */
    @OnClick(R.id.collect_btn)
    void toMyFavorite(){
        if (AppPrefs.isLoggedIn()) {
            startActivity(MyFavoriteActivity.createIntent(getActivity()));
        }else {
            onSign();
        }
    }

    @OnClick(R.id.calender_btn)
    void dailyRecommend() {
        startActivity(RecommendActivity.createIntent(getActivity()));
    }

    @Override
    public void initView() {
        fragments.add(PictureListFragment.newInstance());
        fragments.add(CaseListFragment.newInstance());
        fragments.add(Meitu3DListFragment.newInstance());
        // Only page 0 starts active, matching currentPosition = 0; without these marks all three
        // pages would count as visible at once.
        fragments.get(1).markPaused();
        fragments.get(2).markPaused();

        mViewPager.setScrollEnable(true);
        MeituPagerAdapter adapter = new MeituPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Reselecting the current page does nothing, so a page never gets trackPageEnter
                // twice without a trackPageLeave between. The old page is left and hidden before the
                // new one is entered.
                if(currentPosition != i){
                    fragments.get(currentPosition).trackPageLeave();
                    fragments.get(currentPosition).markPaused();
                    fragments.get(i).trackPageEnter();
                    fragments.get(i).markResumed();
                    currentPosition = i;
                }
            }
        });
        // The tab layout is bound after the adapter is set so it can read the three titles from
        // it; the explicit selection highlights tab 0 to match the pager's start.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.onPageSelected(0);
        mDatTv.setText(TimeUtils.getDayOfMonth());
    }

    /**
     * Shows the daily-recommend tip only when the first-open flag is set and the host HomeActivity
     * reports tab 2; any other host leaves tabPosition at -1, so nothing shows.
     */
    private void showDailyTip() {
        int tabPosition = -1;
        if (getContext() instanceof HomeActivity) {
            tabPosition = ((HomeActivity) getContext()).getCurrentTabPosition();
        }
        if (AppPrefs.isFirstOpenMeituList() && tabPosition == 2) {

            if (mCalenderBtn != null) {
                // The 500 ms delay lets layout settle before anchoring; the runnable re-checks
                // context and the button because the fragment may be detached or unbound by then.
                mCalenderBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null || mCalenderBtn == null) {
                            return;
                        }
                        Tips.showTips(getContext(), "每天为你推荐美图\n记得来看哦~", mCalenderBtn);
                        mCalenderBtn.removeCallbacks(this);
                    }
                }, 500L);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot shows if the saved stamp is over a day old; otherwise it shows only until
        // hasBrowse is set.
        if (shouldShowRedPoint()) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(AppPrefs.hasBrowse() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns true only when a nonzero stamp is more than DAY_IN_MILLIS (86,400,000 ms) old, and
     * clears hasBrowse as a side effect so the else branch in onResume keeps showing the dot until
     * hasBrowse is set again. A zero stamp yields false; a stamp 25 hours old gives true, 23 hours
     * gives false.
     */
    private boolean shouldShowRedPoint() {
        if (AppPrefs.getTimeStamp() != 0){
            long preSaveTime = AppPrefs.getTimeStamp();
            long now = System.currentTimeMillis();
            if (now - preSaveTime > DateUtils.DAY_IN_MILLIS){
                AppPrefs.setHasBrowse(false);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onEventReceived(Object data) {
        super.onEventReceived(data);
        // Only a ReloadEvent whose isReload is true triggers the tip; other events just go to the
        // base class.
        if (data instanceof ReloadEvent && ((ReloadEvent) data).isReload()) {
            showDailyTip();
        }
    }

    /**
     * Serves the fragment's own list; getItem returns the existing instances rather than creating
     * new ones.
     */
    static class MeituPagerAdapter extends BaseFragmentPagerAdapter {


        ArrayList<BaseContainerFragment> pages;
        private int refreshCount = 0;

        public MeituPagerAdapter(FragmentManager fm,ArrayList<BaseContainerFragment> fragments) {
            super(fm);
            pages = fragments;
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms one POSITION_NONE answer per page: with three pages, the next three
            // getItemPosition calls return POSITION_NONE, then calls fall back to the base result.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // 因为本接口 [BaseFragmentPagerAdapter] 会对item进行缓存
            // 因此这里通过 [refreshCount] 标志是否要更新Fragment
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int i) {
            return pages.get(i);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow list order; any position outside 0 to 2 gets an empty title.
            switch (position) {
                case 0://美图
                    return "美图";
                case 1://套图
                    return "套图";
                case 2:
                    return "3D图";
            }
            return "";
        }
    }


}
