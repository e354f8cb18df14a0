/*
 * Hosts a web page with a search icon in the title bar and a login hook. The page to load comes
 * from a JSON string, either the "open_params_key" extra or the "params" query of a URL being
 * loaded. Its "link" wins over "open_tab_key". Logging in through refreshData reloads the web view
 * when the login screen returns.
 */
package com.selsavex.zixun.ui.community;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.ui.base.BaseWebActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

public class WendaActivity extends BaseWebActivity {

    @Override
    public void refreshData() {
        // Opens phone login for request code 1001, which onActivityResult answers with a reload.
        startActivityForResult(LoginByPhoneActivity.createIntent(this), 1001);
    }

    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        setTitleText(getString(R.string.wenda));
        setRightIcon(ResourceUtils.getDrawable(getContext2(), R.drawable.ic_search));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, WendaActivity.class);
                // The search icon only posts a SearchEvent tagged "Question" on the app's event
                // bus; it does not start a search itself.
                EventBus.getInstance().post(new SearchEvent("Question"));
                MethodInfo.onClickEventEnd();
            }
        });

    }

    @Override
    public void initData() {
        String params = getIntent().getStringExtra("open_params_key");
        if (!TextUtils.isEmpty(params)) {
            loadUrlFromJson(params);
        }
    }

    @Override
    public void shareCheck(boolean share) {
    }

    @Override
    public boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String query = uri.getQueryParameter("params");
        if (!TextUtils.isEmpty(query)) {
            JSONObject jsonObject = JSON.parseObject(query);
            String params = jsonObject.getString("data");
            if (!TextUtils.isEmpty(params)) {
                loadUrlFromJson(params);
                return true;
            }
        }
        return super.handleUrl(url);
    }

    /**
     * A non-empty "link" is loaded as given; only when it is empty does an "open_tab_key" of
     * "tab_wenda" load the fixed Q&A page. Anything else loads nothing.
     */
    private void loadUrlFromJson(String s) {
        JSONObject jsonObject = JSON.parseObject(s);
        if(jsonObject != null) {
            String url = jsonObject.getString("link");
            String openTabKey = jsonObject.getString("open_tab_key");
            if(!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            } else if (!TextUtils.isEmpty(openTabKey) && "tab_wenda".equals(openTabKey)) {
                mWebView.loadUrl("http://m.homeportal.example/wenda/");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 reloads the page whatever the result code, so a cancelled login also
        // reloads.
        if (requestCode == 1001) {
            if (mWebView != null) {
                mWebView.reload();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
