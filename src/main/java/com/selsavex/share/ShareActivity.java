/*
 * Acts as an invisible proxy Activity for QQ and Weibo sharing. onCreate reads title, description,
 * target, imageUrl and resId from the launching Intent. Its action then starts either a
 * TencentShare or a WeiboShare, and other actions finish at once. shareChannel records which path
 * is active, and onNewIntent and onActivityResult use it to route callbacks to the matching SDK.
 * QQ outcomes close the activity through BaseUiListener, and every activity result also schedules
 * a close after 300 ms.
 */
package com.selsavex.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selsavex.share.weibo.WeiboShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 第三方分享组件应用代理
 */
public class ShareActivity extends Activity {

    private static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * Zero when the launching Intent has no resId extra.
     */
    private int resId;                      // 默认图片资源
    private String title;
    private String description;
    private String target;
    private String imageUrl;
    /**
     * 分享类型，即分享渠道
     */
    private String shareChannel;

    private BaseUiListener mListener;
    private WeiboShare sinaHelper;

    /**
     * Intents delivered to this running instance go to the Weibo helper only while a Weibo share
     * is in progress.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("WEI_BO".equals(shareChannel) && null != sinaHelper) {
            sinaHelper.handleWeiboResponse(intent);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        target = intent.getStringExtra("target");
        imageUrl = intent.getStringExtra("imageUrl");
        resId = intent.getIntExtra("resId", 0);
        // Each case sets shareChannel before starting the share, because the later callbacks check
        // it to decide which SDK to forward to.
        switch (intent.getAction()) {
            case "QQ":
                shareChannel = "QQ";
                mListener = new BaseUiListener();
                // The shareTo extra, false when absent, is passed as the first argument to
                // shareZone.
                new TencentShare(this, mListener)
                    .shareZone(intent.getBooleanExtra("shareTo", false), title, target, description, imageUrl);
                break;
            case "WEI_BO":
                shareChannel = "WEI_BO";
                sinaHelper = new WeiboShare(this);
                // All share content is copied onto the helper before sendMessage(1) is called.
                sinaHelper.resId = resId;
                sinaHelper.title = title;
                sinaHelper.target = target;
                sinaHelper.description = description;
                sinaHelper.imageUrl = imageUrl;
                sinaHelper.sendMessage(1);
                break;
            default:
                finish();
        }
        // The launching Intent is also offered to the Weibo helper. After the default branch
        // shareChannel is null, so this step is skipped.
        if ("WEI_BO".equals(shareChannel) && null != sinaHelper) {
            sinaHelper.handleWeiboResponse(intent);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode: " + requestCode + ",resultCode: " + resultCode);
        // Weibo results with any request code go to authorizeCallBack. For QQ, only request codes
        // 10104 and 10103 reach Tencent, which reports through mListener.
        if ("WEI_BO".equals(shareChannel) && null != sinaHelper) {
            sinaHelper.authorizeCallBack(requestCode, resultCode, data);
        }
        if ("QQ".equals(shareChannel)) {
            if (requestCode == 10104) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
            if (requestCode == 10103) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
        }
        // Closes 300 ms later unless a listener has already finished the activity.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() {
                if (!ShareActivity.this.isFinishing()) {
                    ShareActivity.this.finish();
                }
            }
        }, 300);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each outcome finishes the activity. Completion and error also show a toast, and cancel
     * closes without one.
     */
    public class BaseUiListener implements IUiListener {

        @Override public void onComplete(Object response) {
            Log.d(TAG, response.toString());
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            ShareActivity.this.finish();
        }

        @Override public void onError(UiError uiError) {
            Log.e(TAG,
                "errorMessage: " + uiError.errorMessage + ",errorDetail: " + uiError.errorDetail + ",errorCode: " + uiError.errorCode);
            Toast.makeText(ShareActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
            ShareActivity.this.finish();
        }

        @Override public void onCancel() {
            ShareActivity.this.finish();
        }

    }

    /** QqShare's name for the same QQ listener. */
    public class ShareListener extends BaseUiListener {
    }
}
