/*
 * Shows one community's topics as swipeable tabs, each holding a list of posts, with a floating
 * button that writes a note or records a video under the current topic. The community id comes
 * from the intent extra or, if that is missing, from the "id" key of the openParams JSON. initData
 * asks the presenter for the community item, and handleTopicDetail refills the shared topics list
 * that the pager adapter reads directly. The tab layout is tied to the pager, and the selection
 * callbacks switch a tab's text between bold and normal by reflection. handleTopicDetail relies on
 * pagerAdapter, created in initGestureDetector, already being set when the load result arrives.
 */
package com.selsavex.zixun.ui.community;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.ActionEvent2;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.CommunityContract;
import com.selsavex.zixun.CommunityPresenter;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.PostListPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.community.adapter.NoteSampleAdapter;
import com.selsavex.zixun.ui.post.NewWritePosterActivity;
import com.selsavex.zixun.ui.post.VideoActivity;
import com.selsavex.zixun.widget.JiaFloatActionButton;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.segment.analytics.ObjectInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CommunityTabsActivity extends BaseActivity<CommunityPresenter> implements
        TabLayout.OnTabSelectedListener, CommunityContract.CommunityView, JiaFloatActionButton.OnPostEditClickListener {

    /**
     * Stores the id under extraIdKey, the key initData reads first, so an id passed here takes
     * precedence over openParams.
     */
    public static Intent createIntent(Context context, String id){
        Intent intent = new Intent(context, CommunityTabsActivity.class);
        intent.putExtra(extraIdKey, id);
        return intent;
    }

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.nav_icon)
    ImageView backIcon;

    @BindView(R.id.float_btn)
    JiaFloatActionButton fab;

    /**
     * Also used as the argument key in each TopicPostsFragment bundle built by TopicPagerAdapter.
     */
    private static String extraIdKey = "extra_id";

    private String communityId;
    /**
     * Shared by reference with pagerAdapter; it is cleared and refilled in place, so the adapter
     * sees the new topics after notifyDataSetChanged.
     */
    ArrayList<CommunityItemBean.TopicItemBean> topics = new ArrayList<>();
    private TopicPagerAdapter pagerAdapter;

    @OnClick(R.id.left_head_btn)
    void back(){
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_tabs;
    }

    @Override
    public void initGestureDetector() {
        backIcon.setImageResource(R.drawable.ic_back_nav);
        setTitleTextColor(R.color.color_text_black);
        // The adapter gets this same topics list, still empty here, so the pager has zero pages
        // until the load completes.
        pagerAdapter = new TopicPagerAdapter(getContext2(), getSupportFragmentManager(), topics);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(this);
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so neighbouring topic
        // lists are not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        fab.setOnPostEditListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        // Fallback: if the extra is missing or empty, openParams is parsed as JSON and its "id"
        // string is used; if both are empty, no load is made.
        communityId = getIntent().getStringExtra(extraIdKey);
        if(TextUtils.isEmpty(communityId)){
            if(!TextUtils.isEmpty(openParams)){
                communityId = JSON.parseObject(openParams).getString("id");
            }
        }
        presenter = new CommunityPresenter(this);
        if(!TextUtils.isEmpty(communityId)) {
            // The success result is cast to CommunityItemBean and the failure value to Error, so
            // the presenter must deliver those types.
            presenter.loadCommunityItem(communityId, new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultSuccess(Object res) {
                    CommunityItemBean bean = (CommunityItemBean) res;
                    handleTopicDetail(bean);
                }

                @Override
                public void onRemoteResultFail(Object error) {
                    handleError((Error) error);
                }
            });
        }
        // The tracking event is sent even when no id was found, in which case it carries a null or
        // empty community id.
        ObjectInfo eventPro = new ObjectInfo();
        eventPro.put("new_community_id", communityId);
        tracker.trackEvent("new_second_community_list", eventPro);
    }

    private void handleError(Error error) {
        // The error's details are not used; every failure shows the same network error toast.
        ToastUtils.showToast(R.string.zixunui_network_error);
    }

    private void handleTopicDetail(CommunityItemBean bean) {
        if(bean!=null){
            setTitleText(bean.getTitle());
            // Topics are replaced rather than appended, so a repeated load does not duplicate
            // tabs; a null topic list leaves zero tabs.
            topics.clear();
            if(bean.getTopicList()!=null) {
                topics.addAll(bean.getTopicList());
            }
            pagerAdapter.notifyDataSetChanged();
            // Moves to the first topic whose id equals communityId; for example, if it matches the
            // third topic, the pager goes to index 2. With no match, the pager stays where it is.
            for(int i = 0; i<topics.size(); i++){
                CommunityItemBean.TopicItemBean topic =  topics.get(i);
                if(topic.getId().equals(communityId)){
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
            // Bolds whichever tab is selected now, without waiting for a selection callback.
            updateTabStyle(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()), true);
        }
    }

    // Reaches the tab's internal text view by reflection to switch it between bold and normal
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected){
        // The two branches repeat the same reflective lookup and differ only in Typeface.BOLD
        // versus NORMAL; any exception, such as a missing field or a wrong type, is caught and
        // printed, and the tab's style is left unchanged.
        if(isSelected){
            try {
                // The private fields "view" and "textView" are looked up on the runtime classes of
                // the tab and its view; if either is absent, the NoSuchFieldException lands in the
                // catch below.
                Field mView = tab.getClass().getDeclaredField("view");
                mView.setAccessible(true);
                View tabView = (View)mView.get(tab);
                Field mTextView = tabView.getClass().getDeclaredField("textView");
                mTextView.setAccessible(true);
                TextView textView = (TextView) mTextView.get(tabView);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setText(tab.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            Field mView = tab.getClass().getDeclaredField("view");
            mView.setAccessible(true);
            View tabView = (View)mView.get(tab);
            Field mTextView = tabView.getClass().getDeclaredField("textView");
            mTextView.setAccessible(true);
            TextView textView = (TextView) mTextView.get(tabView);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setText(tab.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void editPost() {
        // Does nothing while no topics are loaded; otherwise the pager's current index picks the
        // topic, since pages map one-to-one onto the topics list.
        if(!topics.isEmpty()) {
            tracker.trackEvent("create_new_note");
            CommunityItemBean.TopicItemBean bean =  topics.get(mViewPager.getCurrentItem());
            // Passes type 3, the same value TopicPostsFragment returns from getPostType.
            startActivity(NewWritePosterActivity.createCommunityIntent(this,
                    bean.getId(), bean.getTitle(), 3));
        }
    }

    @Override
    public void editVideo() {
        if(!topics.isEmpty()) {
            tracker.trackEvent("create_new_video");
            recordVideo(topics.get(mViewPager.getCurrentItem()));
        }
    }

    private void recordVideo(final CommunityItemBean.TopicItemBean topic) {

        // request code 5: camera, 7: record audio
        ListenerWrapper.PermissionRequestListener callbacks = new ListenerWrapper.PermissionRequestListener() {
            @Override
            public void permissionGranted(int i) {
                // Granting code 5 (camera) only logs an event; the video screen opens only when
                // code 7 (record audio) is granted, and it gets the topic's id and title with type
                // 3.
                switch (i) {
                    case 5:
                        tracker.trackEvent("create_new_video");
                        break;

                    case 7:
                        startActivity(VideoActivity.createIntent(getContext2(), topic.getId(),
                                topic.getTitle(), 3));
                        break;
                }
            }

            // Denials and rationale requests are ignored, so nothing is shown for them.
            @Override
            public void permissionDenied(int i) {
            }

            @Override
            public void permissionRationale(int i) {
            }
        };
        ListenerWrapper.PermissionPageListener pageIntent = new ListenerWrapper.PermissionPageListener() {
            @Override
            public void pageIntent(int i, Intent intent) {
                // Picks the camera or the record-audio settings prompt by request code; any other
                // code leaves msg empty, and the dialog is still shown.
                String msg = "";
                switch (i){
                    case 5:
                        msg = "您好，我们需要使用相机权限\n点击前往设置页面开启";
                        break;

                    case 7:
                        msg = "您好，我们需要使用录音权限\n点击前往设置页面开启";
                        break;

                    default:
                        break;
                }

                // The dialog cannot be dismissed by back or outside touch; confirm starts the
                // intent handed to pageIntent, and cancel only closes the dialog.
                new AlertDialog(getContext2())
                        .builder().setMsg(msg).setPositiveButton(R.string.confirm, new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, CommunityTabsActivity.class);
                        startActivity(intent);
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
            }
        };
        // requestCodes pairs 5 with CAMERA and 7 with RECORD_AUDIO, in the order the permissions
        // are listed; these are the codes both listeners switch on.
        Permissions4M.get(this)
                .requestForce(true).requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .requestCodes(5, 7).requestListener(callbacks)
                .requestPageType(0).requestPage(pageIntent).request();
    }

    @Override
    public void setLiked(boolean liked) {

    }

    @Override
    public void handleEvent(Object event) {
        // Only an ActionEvent2 of type 3 shows the success popup anchored on the title bar; every
        // other event is ignored.
        if(event instanceof ActionEvent2) {
            ActionEvent2 evt2 = (ActionEvent2) event;
            if (evt2.getType() == 3) {
                PopupHelper.showSuccessPopup(getTitleBar(), this);
            }
        }
    }

    /**
     * Bolds the given tab; onTabUnselected sets a tab back to normal and onTabReselected does nothing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabStyle(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    //topic posts fragment
    public static class TopicPostsFragment extends PostListFragment{

        @Override
        public void onEventReceived(Object event) {
            super.onEventReceived(event);
            if(event instanceof RefreshEvent) {
                if (getUserVisibleHint()){
                    onPostEvent((RefreshEvent) event);
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }

        @Override
        public void initView() {
            super.initView();
            // The decoration is added after the base initView, which is when recyclerView is
            // available; it is built from color_ecebeb and dp9.
            recyclerView.addItemDecoration(new LinearItemDecoration(getResources(),
                    R.color.color_ecebeb, R.dimen.dp9, 1));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void loadData(RemoteCallbacks.RemoteResultListener remoteDataListener) {
            ((PostListPresenter)presenter).loadRecommendPosts(getPostParams(), remoteDataListener);
        }

        @Override
        public BaseQuickAdapter createAdapter(ArrayList data) {
            // Each post row is inflated from item_topic_new.
            return new NoteSampleAdapter(R.layout.item_topic_new, data);
        }

        @Override
        public int getPostType() {
            // 3 is the same type passed to the write and video screens in the activity.
            return 3;
        }

    }

    //fragment view pager
    static class TopicPagerAdapter extends BaseFragmentPagerAdapter {
        final FragmentManager fragmentManager;
        final Context context;
        /**
         * This is the activity's own topics list, so the count and titles follow its in-place
         * updates.
         */
        final List<CommunityItemBean.TopicItemBean> topics;

        public TopicPagerAdapter(Context context, FragmentManager fm,  List<CommunityItemBean.TopicItemBean> topics) {
            super(fm);
            fragmentManager = fm;
            this.context = context;
            this.topics = topics;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call, with the topic id in its arguments under
            // extraIdKey.
            Bundle bundle = new Bundle();
            bundle.putString(extraIdKey, topics.get(position).getId());
            TopicPostsFragment postsFragment = new TopicPostsFragment();
            postsFragment.setArguments(bundle);
            return postsFragment;
        }

        @Override
        public int getCount() {
            // Zero before the load completes, so the pager has no pages and editPost and editVideo
            // do nothing.
            return topics.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return topics.get(position).getTitle();
        }
    }


}
