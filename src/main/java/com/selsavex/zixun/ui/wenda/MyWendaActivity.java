/*
 * Shows the user's question-and-answer profile: photo, name, level badge, answer and like counts,
 * and a tabbed pager of lists. initData creates the presenter and calls loadAskInfo. The first
 * successful result builds the pager, with a waiting-to-answer tab unless the user type is 2, and
 * later results only update that tab's title. The search button's visibility follows the selected
 * page and the waiting list's scroll position. An OK result for request 2001 reloads the counts
 * and refreshes the first two lists.
 */
package com.selsavex.zixun.ui.wenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AskInfoContract;
import com.selsavex.zixun.AskInfoPresenter;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.MyAnsweredFragment;
import com.selsavex.zixun.MyAskFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.wenda.AskInfoEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.wenda.fragment.RetainAnswerFragment;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.ArrayList;
import java.util.List;

public class MyWendaActivity extends BaseActivity<AskInfoPresenter> implements ViewPager.OnPageChangeListener, AskInfoContract.AskInfoView, RetainAnswerFragment.ScrollListener {
    @BindView(R.id.portrait)
    JiaSimpleDraweeView mPortrait;
    @BindView(R.id.icon_right)
    ImageView mLvIcon;
    @BindView(R.id.nick_name)
    TextView mNickTv;
    @BindView(R.id.text_view1)
    TextView mTv1;
    @BindView(R.id.text_view2)
    TextView mTv2;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.bottom_btn)
    TextView mSearchBtn;
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;

    /**
     * Set from the last successful load; it stays null until then, so tapping the photo does
     * nothing.
     */
    private String userLink;

    public static Intent newIntent(Context context) {
        return new Intent(context, MyWendaActivity.class);
    }

    @OnClick(R.id.portrait)
    void toUserHomePage() {
        if (!TextUtils.isEmpty(userLink)) {
            UrlRouter2.open(getContext2(), userLink);
        }
    }

    @OnClick(R.id.bottom_btn)
    void doSearch() {
        // Posts a search event tagged "Question" on the shared event bus rather than opening a
        // screen here.
        AppEventBus.getInstance().post(new SearchEvent("Question"));
    }

    @Override
    public void initGestureDetector() {
        setTitleText(getString(R.string.my_wenda));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyWendaActivity.class);
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        // The search icon sits to the left of the button text at its own size.
        final Drawable searchIcon = ResourceUtils.getDrawable(getContext2(), R.drawable.ic_search);
        mSearchBtn.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
    }

    /**
     * Runs from the first successful load only. The tab layout is linked to the pager before the
     * custom views are set, because setupWithViewPager creates the tabs that getTabAt returns.
     */
    public void setupViewPager(List<Fragment> fragments) {
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
        adjustTabPadding();
        // A limit of 2 keeps all three pages alive at once, so switching tabs does not rebuild
        // them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
    }

    // Shrinks each tab to its text width with fixed side margins
    private void adjustTabPadding() {
        // Posted so it runs after the custom tab views are attached; before layout they may still
        // report zero width.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The tab layout's first child is the strip holding one view per tab.
                LinearLayout layout = (LinearLayout) mTabLayout.getChildAt(0);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View cell = layout.getChildAt(i);
                    TextView textView = (TextView) cell.findViewById(R.id.tab_cell_text);
                    cell.setPadding(0, 0, 0, 0);
                    int txtWid = textView.getWidth();
                    // Text that is not yet laid out has width 0, so it is measured unconstrained
                    // to get its natural width.
                    if (txtWid == 0) {
                        textView.measure(0, 0);
                        txtWid = textView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
                    // Each tab becomes exactly as wide as its text, with 13.5 dp before it and 8.5
                    // dp after it.
                    params.width = txtWid;
                    params.leftMargin = DensityUtils.dp2px(13.5f);
                    params.rightMargin = DensityUtils.dp2px(8.5f);
                    cell.setLayoutParams(params);
                    cell.invalidate();
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new AskInfoPresenter(this);
        loadAskInfo();
    }

    private void loadAskInfo() {
        presenter.loadAskInfo(new RemoteCallbacks.RemoteResultListener<AskInfoEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(AskInfoEntity result) {
                // The loading view covers the page only until the first success.
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (result.getInfo() != null) {
                    mPortrait.setImageUrl(result.getInfo().getPhotoUrl());
                    mNickTv.setText(result.getInfo().getAccountName());
                    // The VIP icon is 13 dp square and shown after the name for every type except
                    // 2.
                    int px = DensityUtils.dp2px(13.0f);
                    final Drawable icon = ResourceUtils.getDrawable(getContext2(), R.drawable.ic_vip);
                    icon.setBounds(0, 0, px, px);
                    mNickTv.setCompoundDrawables(null, null, result.getInfo().getType() == 2 ? null : icon, null);
                    userLink = result.getInfo().getUserLink();
                    // Level 5 gets the gold badge, level 4 the silver one, and any other level
                    // copper.
                    int resId = R.drawable.ic_copper;
                    if (result.getInfo().getLevel() == 5) {
                        resId = R.drawable.ic_gold;
                    } else if (result.getInfo().getLevel() == 4) {
                        resId = R.drawable.ic_silver_new;
                    }
                    mLvIcon.setImageResource(resId);
                    // The first line gives the answers written and how many were chosen as best;
                    // the second gives the likes received.
                    String answerSummary = String.format("已回答%1$d个问题\n%2$d个回答被选为最佳答案", result.getInfo().getAnswerCount(), result.getInfo().getQualityAnswerCount());
                    mTv1.setText(answerSummary);
                    String supportSummary = String.format("回答获%1$d个点赞", result.getInfo().getSupportCount());
                    mTv2.setText(supportSummary);
                    // pagerAdapter is null only before the first pager is built, so later reloads
                    // keep the existing fragments and only retitle the waiting tab.
                    if (pagerAdapter == null) {
                        List<Fragment> fragments = new ArrayList<>();
                        if (result.getInfo().getType() != 2) {
                            mSearchBtn.setVisibility(View.VISIBLE);
                            // A count of 0 shows the bare label, 1 to 99 are appended as they are,
                            // and larger counts as 99+: 7 gives the label plus 7, and 150 the
                            // label plus 99+.
                            String tabTitle = result.getInfo().getWaitReplyCount() != 0 ?
                                    String.format("待回答 %s", result.getInfo().getWaitReplyCount() <= 99 ? String.valueOf(result.getInfo().getWaitReplyCount()) : "99+") : "待回答";
                            fragments.add(RetainAnswerFragment.newInstance(tabTitle));
                        } else {
                            mSearchBtn.setVisibility(View.GONE);
                        }
                        // The answered and asked lists are always added, so the pager has three
                        // pages with the waiting tab and two without it.
                        fragments.add(MyAnsweredFragment.newInstance());
                        fragments.add(MyAskFragment.newInstance());
                        setupViewPager(fragments);
                    } else {
                        // getWaitReplyTab is set only when the pager was built with three tabs, so
                        // it stays null for type 2.
                        if (result.getInfo().getType() != 2 && pagerAdapter.getWaitReplyTab() != null) {
                            pagerAdapter.getWaitReplyTab().setText(result.getInfo().getWaitReplyCount() != 0 ?
                                    String.format("待回答 %s", result.getInfo().getWaitReplyCount() <= 99 ? String.valueOf(result.getInfo().getWaitReplyCount()) : "99+")
                                    : "待回答");
                        }
                    }
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wenda;
    }

    @Override
    public String getPageName() {
        return "page_wojia_my_wenda";
    }

    /**
     * Created by setupViewPager; null until the first successful load that carries info.
     */
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three tabs the first is the waiting list, and the search button shows only there;
        // with two tabs it was hidden at build time.
        if (mTabLayout.getTabCount() == 3) {
            mSearchBtn.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onListTopChanged(boolean isTop) {
        if (mSearchBtn != null) {
            mSearchBtn.setVisibility(isTop ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Serves the given fragments in order and builds each tab's custom view, keeping the waiting
     * tab's text view so its title can change later.
     */
    static class TabPagerAdapter extends BaseFragmentPagerAdapter {
        private final Context context;

        private final List<Fragment> fragments;

        private TextView waitReplyTab;

        public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Each fragment must carry an arguments bundle with an extra_title string; the text shows
         * on one line, cut with an ellipsis.
         */
        public View createTabView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.tab_cell_layout, null);
            TextView textView = view.findViewById(R.id.tab_cell_text);
            // Only the first tab of a three-tab pager is the waiting tab.
            if (getCount() == 3 && position == 0) {
                waitReplyTab = textView;
            }
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(fragments.get(position).getArguments().getString("extra_title"));
            return view;
        }

        public TextView getWaitReplyTab() {
            return waitReplyTab;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 2001 with an OK result the counts reload, the clicked item leaves the
        // waiting list and the answered list refreshes; other results go to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 2001) {
            // Runs only when the pager has the waiting fragment first and three pages, since pages
            // 0 and 1 are cast below.
            if (pagerAdapter != null && (pagerAdapter.getItem(0) instanceof RetainAnswerFragment)
                    && pagerAdapter.fragments != null && pagerAdapter.fragments.size() == 3) {
                loadAskInfo();
                ((RetainAnswerFragment) pagerAdapter.getItem(0)).removeClickedItem();
                ((MyAnsweredFragment) pagerAdapter.getItem(1)).refreshList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
