package com.selsavex.zixun.ui.home.quanzi;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.CircleContract;
import com.selsavex.zixun.CircleListPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.model.quanzi.InteractUnreadEntity;

import java.util.HashMap;

/**
 * The forum's front page: the latest posts and the essence posts (ForumIndexChildFragment, sortBy 0
 * and 1) in two tabs, and the count of unread interaction messages, told to the host when a list's
 * first page arrives and each time the page is shown. On the forum screen (setModerator(true)) the
 * lists are the forum's own; on the home tab they are the home feed's.
 */
public class ForumIndexFragment extends BaseContainerFragment<CircleListPresenter> implements
        CircleContract.CircleView, ForumIndexChildFragment.OnDataLoadedListener {

    private static final String[] TAB_TITLES = {"最新", "精华"};

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private boolean moderator;
    private UnreadCountListener unreadListener;

    public static ForumIndexFragment showPostingState() {
        return new ForumIndexFragment();
    }

    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }

    public void setUnreadListener(UnreadCountListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forum_index;
    }

    @Override
    public void initView() {
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment createFragment(int position) {
                return ForumIndexChildFragment.newInstance(position, ForumIndexFragment.this, !moderator);
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {
        presenter = new CircleListPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onDataLoaded();
    }

    @Override
    public void onDataLoaded() {
        if (presenter == null || unreadListener == null) {
            return;
        }
        presenter.loadUnread(new RemoteCallbacks.RemoteResultListener<InteractUnreadEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(InteractUnreadEntity entity) {
                if (unreadListener != null) {
                    unreadListener.onUnreadCountChanged(entity.getCount());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
            }
        });
    }

    /** The lists load themselves (ForumIndexChildFragment); this page asks only for the unread count. */
    @Override
    public HashMap<String, Object> getPostParams() {
        return new HashMap<>();
    }

    @Override
    public HashMap<String, Object> getUnreadParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 13);
        return params;
    }

    public interface UnreadCountListener {
        void onUnreadCountChanged(int count);
    }
}
