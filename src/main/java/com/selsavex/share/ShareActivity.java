package com.selsavex.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selsavex.share.weibo.WeiboShare;
import com.selsavex.zixun.WeiboAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Transparent host of the shares that need an Activity: action "QQ" (extra shareTo true for
 * Qzone) and "WEI_BO". Extras: title, description, target, imageUrl, resId. Action
 * "action.auth.wei.bo" signs in with Weibo (the token goes out as the
 * "action.auth.wei.bo.notification" broadcast). It closes itself when the share or sign-in ends.
 */
public class ShareActivity extends Activity {
    private static final String TAG = ShareActivity.class.getSimpleName();

    private String action;
    private ShareListener qqListener;
    private WeiboShare weiboShare;
    private WeiboAuth weiboAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        action = intent.getAction();
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        String target = intent.getStringExtra("target");
        String imageUrl = intent.getStringExtra("imageUrl");
        if ("QQ".equals(action)) {
            qqListener = new ShareListener();
            QqShare qqShare = new QqShare(this, qqListener);
            if (intent.getBooleanExtra("shareTo", false)) {
                qqShare.shareToQzone(title, target, description, imageUrl);
            } else {
                qqShare.shareToQq(title, target, description, imageUrl);
            }
        } else if ("WEI_BO".equals(action)) {
            weiboShare = new WeiboShare(this);
            weiboShare.title = title;
            weiboShare.description = description;
            weiboShare.target = target;
            weiboShare.imageUrl = imageUrl;
            weiboShare.resId = intent.getIntExtra("resId", 0);
            weiboShare.sendMessage(0);
        } else if ("action.auth.wei.bo".equals(action)) {
            weiboAuth = new WeiboAuth(this);
            weiboAuth.login();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (weiboShare != null) {
            weiboShare.handleWeiboResponse(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboShare != null) {
            weiboShare.authorizeCallBack(requestCode, resultCode, data);
        }
        if (weiboAuth != null) {
            weiboAuth.onActivityResult(requestCode, resultCode, data);
        }
        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /** QQ's answer: a toast for success or error, then the activity closes. */
    public class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "errorCode: " + uiError.errorCode + ", errorMessage: " + uiError.errorMessage);
            Toast.makeText(ShareActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    }

    /** The other name of the same QQ listener (TencentShare's). */
    public class BaseUiListener extends ShareListener {
    }
}
