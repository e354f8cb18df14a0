/*
 * Runs a Weibo login inside an invisible Activity. onCreate starts WeiboAuth only for the Weibo
 * action and otherwise closes. onActivityResult hands the result to the helper and then closes
 * shortly after.
 */
package com.selsavex.plugin.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.selsavex.zixun.WeiboAuth;

public class AuthActivity extends Activity {

    private static final String logTag = AuthActivity.class.getSimpleName();

    private static final String ACTION_AUTH_WEI_BO = "action.auth.wei.bo";

    private String action;

    private WeiboAuth authHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank, transparent view, where a tap anywhere finishes the activity, so the user can
        // leave if login never returns.
        setContentView(new View(this));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Any other action finishes at once and leaves action and authHelper null, so
        // onActivityResult forwards nothing.
        String readAction = getIntent().getAction();
        switch (readAction) {
            case ACTION_AUTH_WEI_BO:
                action = ACTION_AUTH_WEI_BO;
                authHelper = new WeiboAuth(this);
                authHelper.login();
                break;
            default:
                finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (ACTION_AUTH_WEI_BO.equals(action) && null != authHelper)
            authHelper.onActivityResult(requestCode, resultCode, data);
        // Closes 200 ms later on the main thread, after the result has been forwarded, unless the
        // activity is already finishing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() {
                if (!AuthActivity.this.isFinishing()) {
                    AuthActivity.this.finish();
                }
            }
        }, 200);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
