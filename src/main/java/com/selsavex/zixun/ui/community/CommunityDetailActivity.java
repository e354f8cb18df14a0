/*
 * Community detail screen: a header with cover, title, counts, collect state and topic tags, a
 * pinned list of top notes, and a tabbed pager of post-list fragments inside a ScrollableLayout.
 * initGestureDetector resolves the community id, builds the fragments and wires tabs, scrolling
 * and note clicks. initData then loads the detail through the presenter and loadDetail fills the
 * header, so initData relies on communityId already being set. Collect taps go through the
 * presenter, which reports back through setLiked, and the floating button's callbacks open the
 * post editor or, after camera and audio permission, the video screen.
 */
package com.selsavex.zixun.ui.community;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ScrollHelper;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.ActionEvent2;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.BaseListPresenter;
import com.selsavex.zixun.EssencePostListFragment;
import com.selsavex.zixun.CommunityPresenter;
import com.selsavex.zixun.CommunityContract;
import com.selsavex.zixun.PostListWithHeaderFragment;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CountFormatter;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.BaseFragmentPagerAdapter2;
import com.selsavex.zixun.model.community.CommunityBaseEntity;
import com.selsavex.zixun.model.community.CommunityDetailEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.ui.post.NewWritePosterActivity;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.ui.post.VideoActivity;
import com.selsavex.zixun.widget.JiaFloatActionButton;
import com.selsavex.zixun.widget.flowlayout.FlowLayout;
import com.selsavex.zixun.widget.flowlayout.TipAdapter;
import com.selsavex.zixun.widget.flowlayout.TipFlowLayout;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.segment.analytics.ObjectInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityDetailActivity extends BaseActivity<CommunityPresenter> implements CommunityContract.CommunityView, JiaFloatActionButton.OnPostEditClickListener {

    @BindView(R.id.discuss_count)
    TextView discussCnt;
    @BindView(R.id.note_count)
    TextView noteCnt;
    @BindView(R.id.read_count)
    TextView readCnt;
    @BindView(R.id.collect_btn)
    TextView collectBtn;
    @BindView(R.id.nav_icon)
    ImageView backIcon;
    @BindView(R.id.right_icon)
    ImageView shareIcon;
    @BindView(R.id.arrow_btn)
    ImageView arrowBtn;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.float_btn)
    JiaFloatActionButton fab;

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.fl_layout)
    TipFlowLayout flowLayout;
    @BindView(R.id.cover_image)
    JiaSimpleDraweeView coverImage;
    @BindView(R.id.top_note_section)
    View topSection;
    @BindView(R.id.header_circle_detai)
    View mHeader;
    @BindView(R.id.scrollableLayout)
    ScrollableLayout mScrollLayout;

    /**
     * Whether the topic tags show all lines (true) or one line (false); expand flips it.
     */
    boolean expanded = false;

    private String communityId;
    private ArrayList<BaseListPresenter> fragments = new ArrayList<>();
    TipAdapter topicAdapter;
    TabPagerAdapter pagerAdapter;
    /**
     * Latest loaded detail; null until the load succeeds, and share, collect and both edit actions
     * check it first.
     */
    private CommunityDetailEntity detailEntity;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Read from openParams. 0 gives two tabs and makes top-note taps open the post detail; any
     * other value hides the tab bar, keeps one fragment, and makes taps open the note's link
     * instead.
     */
    private int designerGame = 0;

    /**
     * Key for the community id, used for the intent extra and for the fragment argument bundle.
     */
    private static String extraIdKey = "extra_id";

    public static Intent newIntent(Context context, String id) {
        Intent newIntent = new Intent(context, CommunityDetailActivity.class);
        newIntent.putExtra(extraIdKey, id);
        return newIntent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_detail;
    }

    @OnClick(R.id.right_icon)
    void share() {
        if (detailEntity != null && detailEntity.getShare() != null) {
            // Sharing is a no-op until detail with share data has loaded.
            SharePop.show(CommunityDetailActivity.this, detailEntity.getShare().getShareTitle(), detailEntity.getShare().getShareDesc(), detailEntity.getShare().getShareLink(), detailEntity.getShare().getShareImgUrl(), "zixun", R.drawable.ic_launcher);
        }
    }

    @OnClick(R.id.nav_icon)
    void back() {
        finish();
    }

    @OnClick(R.id.main_btn)
    void goMain() {
        startActivity(HomeActivity.createIntent(this));
    }

    @OnClick(R.id.arrow_btn)
    void expand() {
        // Collapsing returns to a single line, and expanding passes -1 for no line limit. The
        // adapter is notified so the flow layout lays out its tags again, and before any topics
        // load topicAdapter is null and only the arrow and limit change.
        if (expanded) {
            arrowBtn.setImageResource(R.drawable.ic_drop_arrow_down);
            flowLayout.setMaxShowLines(1);
            if (topicAdapter != null) topicAdapter.notifyDataChanged();
        } else {
            arrowBtn.setImageResource(R.drawable.ic_drop_arrow_up);
            flowLayout.setMaxShowLines(-1);
            if (topicAdapter != null) topicAdapter.notifyDataChanged();
        }
        expanded = !expanded;
    }

    @OnClick(R.id.collect_btn)
    void collect() {
        if (AppPrefs.isLoggedIn()) {
            // When detail is not loaded yet this falls through to like, with null params from
            // buildCollectParams.
            if (detailEntity != null && detailEntity.isHasCollected()) {
                presenter.unlikeCommunity(buildCollectParams());
            } else {
                presenter.likeCommunity(buildCollectParams());
            }
        } else {
            goToLogin();
        }
    }

    @Override
    public String getObjectId() {
        return communityId;
    }

    @Override
    public void handleEvent(Object o) {
        if (o instanceof RefreshEvent) {
            RefreshEvent refreshEvent = (RefreshEvent) o;
            // Type 2 refresh sends the pager back to the first tab.
            if (refreshEvent.getType() == 2) {
                viewPager.setCurrentItem(0);
            }
        } else if (o instanceof ActionEvent2) {
            ActionEvent2 event2 = (ActionEvent2) o;
            if (event2.getType() == 2) {
                // Type 2 action shows a success popup anchored to the title bar.
                PopupHelper.showSuccessPopup(getTitleBar(), this);
            }
        }
    }

    @Override
    public void initGestureDetector() {
        communityId = getIntent().getStringExtra(extraIdKey);
        // An id in the intent extra wins. Only when it is empty is openParams parsed as JSON for
        // "id" and "designer_game", so designerGame stays 0 for extra-based launches.
        if (TextUtils.isEmpty(communityId) && !TextUtils.isEmpty(openParams)) {
            JSONObject object = JSON.parseObject(openParams);
            communityId = object.getString("id");
            designerGame = object.getIntValue("designer_game");
        }
        backIcon.setImageResource(R.drawable.ic_back_nav);
        shareIcon.setImageResource(R.drawable.ic_share);
        fab.setOnPostEditListener(this);

        // Both fragments get the same community id argument, though the essence fragment is used
        // only when designerGame is 0.
        Bundle bundle = new Bundle();
        bundle.putString(extraIdKey, communityId);
        PostListWithHeaderFragment mainFragment = new PostListWithHeaderFragment();
        mainFragment.setArguments(bundle);
        EssencePostListFragment subFragment = new EssencePostListFragment();
        subFragment.setArguments(bundle);
        fragments.add(mainFragment);
        if (0 == designerGame) {
            fragments.add(subFragment);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Keeps every page alive (one or two), so switching tabs never tears down a list.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // ScrollableLayout must know which inner list scrolls; the first page is shown first, and
        // tab selection updates this later.
        mScrollLayout.getHelper().setCurrentScrollableChild(fragments.get(0));
        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int maxY2Scroll) {
                // The title's bottom edge is captured on the first scroll where it is non-zero, so
                // a zero taken before layout is retried. Example: with bottom 240 px, y = 300
                // shows the community title in the bar, while y = 200 clears it.
                if (contentTop == 0 && tvTitle != null) {
                    contentTop = tvTitle.getBottom();
                }
                if (contentTop > 0 && y > contentTop) {
                    if (detailEntity != null && !TextUtils.isEmpty(detailEntity.getTitle()))
                        setTitleText(detailEntity.getTitle());
                } else
                    setTitleText("");
            }
        });

        // Creates one tab per pager page, titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab e) {
                viewPager.setCurrentItem(e.getPosition());
                // Keeps the scroll container tracking the list on the newly selected page, so
                // header collapse follows that list.
                mScrollLayout.getHelper().setCurrentScrollableChild((ScrollHelper.ScrollableChild) fragments.get(e.getPosition()));
                updateTabTitle(e, true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {
                updateTabTitle(e, false);
            }
        });

        // The tab already selected before the listener was added gets no selection callback, so it
        // is set to bold here by hand.
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        updateTabTitle(tab, true);

        // Tapping a top note opens it either as a post or, when designerGame is non-zero, through
        // its link, which is skipped when empty.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (0 == designerGame) {
                    CommunityBaseEntity entity = (CommunityBaseEntity) adapter.getItem(position);
                    Intent intent = PostDetailActivity.createIntent(CommunityDetailActivity.this, entity.getId());
                    startActivity(intent);
                } else {
                    String link = ((CommunityBaseEntity) adapter.getItem(position)).getLink();
                    if (!TextUtils.isEmpty(link)) {
                        UrlRouter2.open(getContext2(), link);
                    }
                }
            }
        });
        recyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_e0e0e0, R.dimen.dp1, R.dimen.dp14, 1));
    }

    /**
     * Title bottom edge in pixels used as the scroll threshold; 0 means not yet measured.
     */
    private int contentTop;

    // Reaches into the tab's private views to switch the title between bold and normal
    private void updateTabTitle(TabLayout.Tab tab, boolean isSelected) {
        // The bold and normal branches differ only in typeface. If either private field is missing
        // or of another type, the exception is printed and the tab keeps its current style.
        if (isSelected) {
            try {
                Field mViewField = tab.getClass().getDeclaredField("view");
                mViewField.setAccessible(true);
                View mView = (View) mViewField.get(tab);
                Field mTextViewField = mView.getClass().getDeclaredField("textView");
                mTextViewField.setAccessible(true);
                TextView textView = (TextView) mTextViewField.get(mView);
                textView.setTypeface(null, Typeface.BOLD);
                // Resets the tab's own text after changing the typeface.
                textView.setText(tab.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Field mViewField = tab.getClass().getDeclaredField("view");
                mViewField.setAccessible(true);
                View mView = (View) mViewField.get(tab);
                Field mTextViewField = mView.getClass().getDeclaredField("textView");
                mTextViewField.setAccessible(true);
                TextView textView = (TextView) mTextViewField.get(mView);
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setText(tab.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {
        presenter = new CommunityPresenter(this);
        // Success passes the entity to loadDetail; failure goes to onLoadError, which does
        // nothing, so the header stays in its initial state.
        presenter.loadCommunityDetail(communityId, new RemoteCallbacks.RemoteResultListener<CommunityDetailEntity, Error>() {

            @Override
            public void onRemoteResultSuccess(CommunityDetailEntity detailEntity) {
                loadDetail(detailEntity);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onLoadError(error);
            }

        });
        // Records a detail-page view event carrying the community id.
        ObjectInfo info = new ObjectInfo();
        info.put("new_community_id", communityId);
        tracker.trackEvent("new_community_detail", info);
    }

    public HashMap<String, Object> buildCollectParams() {
        // Returns null when detail is not loaded; otherwise holds the entity id with the fixed
        // entity type 14.
        HashMap<String, Object> params = null;
        if (detailEntity != null) {
            params = new HashMap<>();
            params.put("entity_id", detailEntity.getId());
            params.put("entity_type", 14);
        }
        return params;
    }

    @Override
    public void setLiked(boolean like) {
        // Called from loadDetail and by the presenter after a collect change, and dereferences
        // detailEntity, so it expects detail to be loaded. The button's selected state and text
        // both follow the flag.
        detailEntity.setHasCollected(like);
        collectBtn.setSelected(like);
        if (like) {
            collectBtn.setText(R.string.has_collected);
        } else {
            collectBtn.setText(R.string.collect);
        }
    }

    void loadDetail(CommunityDetailEntity entity) {
        // Stored even when null, so a null result clears earlier detail while leaving the views as
        // they were.
        detailEntity = entity;
        if (entity != null) {
            mHeader.setVisibility(View.VISIBLE);
            List<CommunityBaseEntity> topNotes = entity.getNoteList();
            // The pinned notes section is hidden when there are no top notes.
            if (topNotes == null || topNotes.isEmpty()) {
                topSection.setVisibility(View.GONE);
            } else {
                topSection.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(buildNoteAdapter(topNotes));
            }
            coverImage.setImageUrl(entity.getIconUrl(), 300, 300);
            tvTitle.setText(entity.getTitle());
            readCnt.setText(getString(R.string.browse_format2, CountFormatter.formatCount(entity.getBrowseCount(), 4)));
            noteCnt.setText(getString(R.string.note_count, CountFormatter.formatCount(entity.getNoteCount(), 4)));
            discussCnt.setText(getString(R.string.discuss_count, CountFormatter.formatCount(entity.getCommentCount(), 4)));
            // Syncs the collect button with the server state.
            setLiked(entity.isHasCollected());
            List<CommunityItemBean.TopicItemBean> beans = entity.getTopicList();
            if (beans == null || beans.isEmpty()) {
                flowLayout.setVisibility(View.GONE);
                arrowBtn.setVisibility(View.GONE);
            } else {
                // Shown at first. After each layout the listener below keeps the arrow only when
                // the tags take more than one line, since with one line there is nothing to
                // expand.
                arrowBtn.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.VISIBLE);
                topicAdapter = new TopicTagAdapter(beans);
                flowLayout.setAdapter(topicAdapter);
                // Registers a further listener on every successful load and keeps it across later
                // layouts.
                flowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (flowLayout.getLineCounts() > 1) {
                            arrowBtn.setVisibility(View.VISIBLE);
                        } else {
                            arrowBtn.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    public void onLoadError(Error error) {
    }

    /**
     * Pages come straight from the shared fragment list, so its size is the page count.
     */
    static class TabPagerAdapter extends BaseFragmentPagerAdapter2 {

        ArrayList<BaseListPresenter> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<BaseListPresenter> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * How many upcoming getItemPosition calls still report POSITION_NONE after a data change.
         */
        private int currentCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Arms one POSITION_NONE per page. Example: with 2 pages, the next two getItemPosition
            // calls return NONE, so ViewPager drops and rebuilds both pages, and later calls fall
            // back to the default.
            currentCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (currentCount > 0) {
                currentCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the latest-posts tab and 1 the essence tab; any other position gets an
            // empty title.
            switch (position) {
                case 0:
                    return "最新发表";
                case 1:
                    return "精华帖";
            }
            return "";
        }
    }

    static class TopicTagAdapter extends TipAdapter {
        public TopicTagAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            return createTopicView(parent, position, (CommunityItemBean.TopicItemBean) o);
        }

        public View createTopicView(final FlowLayout parent, int position, final CommunityItemBean.TopicItemBean topic) {
            final Context context = parent.getContext();
            // Each tag is a row inflated from its own layout, and its name view carries the topic
            // as its tag.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_item_layout, parent, false);
            TextView rowName = (TextView) rowView.findViewById(R.id.row_name);
            rowName.setText(topic.getTitle());
            rowName.setTag(topic);
            rowName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // MethodInfo enter and end calls bracket the click; between them a tap opens
                    // the tabs screen for this topic.
                    MethodInfo.onClickEventEnter(view, CommunityDetailActivity.class);
                    Intent intent = CommunityTabsActivity.createIntent(context, topic.getId());
                    context.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                }
            });
            return rowView;
        }
    }

    private void requestVideoPermission() {
        // Camera is requested with code 5 and audio with code 7; requestForce(true) is passed to
        // the library.
        Permissions4M.get(CommunityDetailActivity.this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .requestCodes(5, 7)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        // Camera grant only logs an event. The video screen opens on audio grant,
                        // which uses detailEntity's title and so relies on editVideo's null check.
                        if (requestCode == 5) {
                            tracker.trackEvent("create_new_video");
                        } else if (requestCode == 7) {
                            startActivity(VideoActivity.createIntent(CommunityDetailActivity.this, communityId, detailEntity.getTitle(), 2));
                        }
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                    }

                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int requestCode, final Intent intent) {
                        // The message chosen matches which permission needs enabling; any other
                        // code leaves it empty.
                        String content = "";
                        if (requestCode == 5) {
                            content = "您好，我们需要使用相机权限\n点击前往设置页面开启";
                        } else if (requestCode == 7) {
                            content = "您好，我们需要使用录音权限\n点击前往设置页面开启";
                        }
                        new AlertDialog(getContext2()).builder()
                                .setMsg(content)
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MethodInfo.onClickEventEnter(view, CommunityDetailActivity.class);
                                        // Confirm starts the intent supplied by the permission
                                        // library; the dialog cannot be dismissed except through
                                        // its buttons.
                                        startActivity(intent);
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).setNegativeButton(R.string.cancel, null)
                                .setCancelable(false).show();
                    }
                })
                .request();
    }

    @Override
    public void editPost() {
        // The editor needs the community title, so nothing happens before detail loads.
        if (detailEntity != null) {
            tracker.trackEvent("create_new_note");
            startActivity(NewWritePosterActivity.createCommunityIntent(CommunityDetailActivity.this,
                    communityId, detailEntity.getTitle(), 2));
        }
    }

    @Override
    public void editVideo() {
        // The video path also needs the loaded title, so the permission request is skipped until
        // detail exists.
        if (detailEntity != null) {
            requestVideoPermission();
        }
    }

    private BaseQuickAdapter<CommunityBaseEntity, BaseViewHolder> buildNoteAdapter(List<CommunityBaseEntity> entities) {
        // Each top note row shows only its title; the list is the entity's note list passed from
        // loadDetail.
        return new BaseQuickAdapter<CommunityBaseEntity, BaseViewHolder>(R.layout.item_top_post, entities) {
            @Override
            public void convert(BaseViewHolder helper, CommunityBaseEntity item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, CommunityBaseEntity item) {
                helper.setText(R.id.title, item.getTitle());
            }
        };
    }

    @Override
    public String getPageName() {
        return "page_luntan_quanzi";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flowLayout != null && flowLayout.getViewTreeObserver() != null)
            flowLayout.getViewTreeObserver().addOnGlobalLayoutListener(null);
    }

}
