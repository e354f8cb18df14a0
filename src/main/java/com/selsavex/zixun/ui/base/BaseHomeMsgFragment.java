/*
 * Home-screen fragment base that adds a message icon with a red-dot badge to the search header of
 * its parent class. Tapping the icon opens the message center when logged in, otherwise it starts
 * login for a result and retries after a successful login. MessageCountEvent toggles the badge,
 * and any other event goes to handleOtherEvent.
 */
package com.selsavex.zixun.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.MessageCountEvent;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.user.MessageActivity;

public abstract class BaseHomeMsgFragment<P extends BasePresenter> extends BaseHomeSearchFragment<P> {

    @BindView(R.id.msg_icon)
    ImageView mMsgIcon;
    @BindView(R.id.red_point)
    View mRedPoint;

    @Override
    public void initView() {
        super.initView();
        // Draws the message glyph from the app icon font at size 20 in color_333333, after the
        // parent has set up the search icon.
        mMsgIcon.setImageDrawable(IconBuilder.build(getContext2(),
                ZxttFont.Icon.ico_msg, 20, R.color.color_333333));
    }

    @OnClick(R.id.msg_icon)
    void toMsgCenter() {
        if(AppPrefs.isLoggedIn()){
            startActivity(MessageActivity.createIntent(getContext2()));
        }else{
            // When logged out, the tap is tracked and login is started with request code 1000,
            // which onActivityResult checks for.
            tracker.trackEvent("index_message_box");
            startActivityForResult(LoginByPhoneActivity.createIntent(getContext2()), 1000);
        }

    }

    @Override
    public void onEventReceived(Object event) {
        if (event instanceof MessageCountEvent) {
            int type = ((MessageCountEvent) event).getType();
            // Type 2 shows the dot and type 3 hides it; any other type leaves it as it is.
            if (type == 2) {
                showRedPoint();
            } else if (type == 3) {
                hideRedPoint();
            }
        } else {
            handleOtherEvent(event);
        }
    }

    public void showRedPoint() {
        mRedPoint.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        mRedPoint.setVisibility(View.GONE);
    }
    public abstract void handleOtherEvent(Object event);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // A successful login reruns toMsgCenter, which now opens the message center if the
            // login state has been stored.
            if (requestCode == 1000) {
                toMsgCenter();
            }
        }
    }
}
