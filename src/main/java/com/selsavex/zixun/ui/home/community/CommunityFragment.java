package com.selsavex.zixun.ui.home.community;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.AskFragment;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.HeadNavigationListener;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.ui.home.quanzi.ForumIndexFragment;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.post.MyForumActivity;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import java.util.List;

public class CommunityFragment extends BaseContainerFragment implements ForumIndexFragment.UnreadCountListener {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    JiaViewPager viewPager;

    @BindView(R.id.unread_count)
    TextView mTvUnreadCount;

    private CommunityPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    public void initData() {
        pagerAdapter = new CommunityPagerAdapter(getContext2(), getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initView() {
    }

    @Override
    public String getPageName() {
        return "tab_luntan";
    }

    @OnClick(com.quavavo.o2o.pro.R.id.image_view)
    void jumpToSearchPage(){
        AppEventBus.getInstance().post(new SearchEvent("Forum"));
    }

    @OnClick(R.id.toolbar_notification)
    void clickToToolbarNotification(){
        if (AppPrefs.isLoggedIn()) {
            this.startActivity(MyForumActivity.createLocateIntent(getContext2(), true));
        } else {
            this.startActivity(LoginByPhoneActivity.createIntent(getContext2()));
        }

    }

    @Override
    public void trackPageEnter() {
        super.trackPageEnter();
        Fragment fragment = pagerAdapter.getFragmentAt(0);
        if (fragment != null && fragment instanceof HeadNavigationListener) {
            HeadNavigationListener headNavigationListener = (HeadNavigationListener) fragment;
            headNavigationListener.trackPageEnter();
        }
    }

    @Override
    public void trackPageLeave() {
        super.trackPageLeave();
        Fragment fragment = pagerAdapter.getFragmentAt(0);
        if (fragment != null && fragment instanceof HeadNavigationListener) {
            HeadNavigationListener headNavigationListener = (HeadNavigationListener) fragment;
            headNavigationListener.trackPageLeave();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    static class CommunityPagerAdapter extends BaseFragmentPagerAdapter {

        private CommunityFragment parentFragment;
        private final String[] tabTitles;
        private final FragmentManager fragmentManager;

        public CommunityPagerAdapter(Context context, FragmentManager fm, CommunityFragment fragment) {
            super(fm);
            fragmentManager = fm;
            tabTitles = context.getResources().getStringArray(R.array.community_tab_names);
            parentFragment = fragment;
        }


        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                ForumIndexFragment fragment = ForumIndexFragment.showPostingState();
                fragment.markPaused();
                fragment.setUnreadListener(parentFragment);
                return fragment;
            }
            return AskFragment.newInstance();
        }

        @Override
        public int getCount() {
            return tabTitles != null ? tabTitles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles != null ? tabTitles[position] : "";
        }

        public Fragment getFragmentAt(int position) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && fragments.size() > position) {
                return fragments.get(position);
            }
            return null;
        }

    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {

        if (unreadCount > 0) {

            if (unreadCount > 99) {
                mTvUnreadCount.setText("99+");
            } else {
                mTvUnreadCount.setText(String.valueOf(unreadCount));
            }
            mTvUnreadCount.setVisibility(View.VISIBLE);
        } else {

            mTvUnreadCount.setVisibility(View.GONE);
        }
    }
}
