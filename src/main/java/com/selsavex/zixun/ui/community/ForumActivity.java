/*
 * Hosts a ForumIndexFragment in moderator mode inside frameLayout and shows its unread count as a
 * badge on the toolbar. The fragment reports counts through onUnreadCountChanged, and this
 * activity is registered as that listener before the add transaction commits. The search icon
 * posts a SearchEvent with "Forum" on the app event bus. The notification icon opens the user's
 * forum page, or phone login when no user is logged in.
 */
package com.selsavex.zixun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.quanzi.ForumIndexFragment;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.post.MyForumActivity;

public class ForumActivity extends BaseActivity implements ForumIndexFragment.UnreadCountListener {

    public static Intent createIntent(Context context){
        return new Intent(context, ForumActivity.class);
    }

    @BindView(R.id.unread_count)
    TextView mTvUnreadCount;

    @OnClick(R.id.iv_search)
    protected void doSearch() {
        AppEventBus.getInstance().post(new SearchEvent("Forum"));
    }

    @OnClick(R.id.toolbar_notification)
    void clickToToolbarNotification() {
        if (AppPrefs.isLoggedIn()) {
            startActivity(MyForumActivity.createIntent(getContext2()));
        }else{
            startActivity(LoginByPhoneActivity.createIntent(getContext2()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forum;
    }

    @Override
    public String getPageName() {
        return "page_luntan";
    }

    @Override
    public void initGestureDetector() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ForumActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("论坛");
        // The fragment is created by its factory, flagged as moderator and given this activity as
        // its unread listener, all before it is added.
        ForumIndexFragment fragment = ForumIndexFragment.showPostingState();
        fragment.setModerator(true);
        fragment.setUnreadListener((ForumIndexFragment.UnreadCountListener) this);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onUnreadCountChanged(int count) {

        // The badge text is capped: 5 shows "5" and 120 shows "99+". Zero or a negative count
        // hides the badge with GONE, so it takes no space.
        if (count > 0) {
            if(count > 99) {
                mTvUnreadCount.setText("99+");
            }else{
                mTvUnreadCount.setText(String.valueOf(count));
            }
            mTvUnreadCount.setVisibility(View.VISIBLE);
        }else {
            mTvUnreadCount.setVisibility(View.GONE);
        }

    }
}
