/*
 * Hosts a WebView page for binding a mobile number inside UserActivity. Its header has a skip
 * button that jumps to the user center and a back image that hands off to the activity's back
 * handling. When the page navigates to a URL whose path is exactly /userCenter, the stored
 * third-party login JSON is sent to the user API. bindCallback then reads mobile_status from the
 * reply and either saves the user and broadcasts a login, steps back, or moves on to the user
 * center. Page titles feed the header, and progress and load errors are passed to
 * WebViewInstrumentation.
 */
package com.selsavex.zixun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.widget.ZXWebView;

public class BindMobileFragment extends BaseHeaderFragment {

    /**
     * Assigned once in initViews from the inflated layout; both the chrome client and the
     * navigation client are attached to it there.
     */
    private ZXWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_mobile, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Header views come from initHeaderViews, so it must run before headerRightText,
     * headerLeftImage or headerTitleText are touched.
     */
    private void initViews(View view) {
        initHeaderViews(view);
        // The right header text becomes a skip action. It casts the host to UserActivity without
        // checking, so this fragment assumes that host.
        this.headerRightText.setText(R.string.skip);
        this.headerRightText.setVisibility(View.VISIBLE);
        this.headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click handler is bracketed by MethodInfo.onClickEventEnter and
                // onClickEventEnd, so the tracked event spans the whole action.
                MethodInfo.onClickEventEnter(view, BindMobileFragment.class);
                ((UserActivity) getActivity()).showPage(UserActivity.SingType.USER_CENTER, null);
                MethodInfo.onClickEventEnd();
            }
        });
        this.headerLeftImage.setVisibility(View.VISIBLE);
        this.headerLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, BindMobileFragment.class);
                getActivity().onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        webView = (ZXWebView) view.findViewById(R.id.webView);
        // The chrome client only mirrors the page title into the header and reports loading
        // progress; it does not change navigation.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (headerTitleText != null) {
                    // An empty or null page title falls back to a fixed default label, so the
                    // header never goes blank while the page loads.
                    headerTitleText.setText(TextUtils.isEmpty(title) ? "绑定手机号" : title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewInstrumentation.setProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        ZXWebView currentWebView = webView;
        // Apart from the /userCenter check, each override calls super and reports the event to
        // WebViewInstrumentation, so default WebView behaviour is kept.
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger2.debug("TAG", url);
                Uri uri = Uri.parse(url);
                if ("/userCenter".equals(uri.getPath())) {
                    ApiClient2.UserApi.getThirdPartyInfo(AccountConfig.thirdLoginJson.toString(), bindCallback);
                    // Returning false lets the WebView go on loading the URL itself while the bind
                    // request runs in the background.
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebViewInstrumentation.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                WebViewInstrumentation.onReceivedHttpError(view, request, response);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
            }
        };
        // A plain WebView gets its client through WebViewInstrumentation.setsetWebViewClient so
        // page events are tracked; anything else gets the client set directly.
        if (!(currentWebView instanceof WebView)) {
            currentWebView.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient((WebView) currentWebView, client);
        }
        // The start URL is the string stored under "bind.mobile" in getArguments().
        webView.loadUrl(getArguments().getString("bind.mobile"));
    }

    /**
     * Runs when the third-party info request started from shouldOverrideUrlLoading completes. It
     * does nothing unless the response is successful and its content is non-empty.
     */
    private ApiClient2.Callback2 bindCallback = new ApiClient2.Callback2() {
        @Override
        public void onResponse(ApiResponse response) {
            if (response.isSuccess() && !TextUtils.isEmpty(response.content)) {
                AppLogger2.debug(className, "" + response.content);
                // Only the "result" object of the reply is used; if it is missing, data is null
                // and both blocks below are skipped.
                JSONObject data = JSON.parseObject(response.content).getJSONObject("result");
                if (data != null) {
                    // The id is stored before the empty check, so a result that holds only an id
                    // still updates AppPrefs.
                    AppPrefs.setId(data.getString("id"));
                }

                if (data != null && !data.isEmpty()) {
                    UserEntity user = JSON.parseObject(data.toJSONString(), UserEntity.class);
                    // The same result object is read twice: once as a whole UserEntity and once
                    // for the mobile_status integer that picks the branch below.
                    int status = data.getInteger("mobile_status");

                    switch (status) {

                        // Status 0 and 2 share one path: a toast showing the code, for example
                        // "(2)", then a back press, guarded because the fragment may already be
                        // detached.
                        case 0:
                        case 2:
                            ToastUtils.show("手机号绑定状态错误(" + status + ")");
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            break;
                        // Status 1 is the only branch that persists the user and announces the
                        // login.
                        case 1:
                            AppPrefs.saveUser(user);
                            // The login broadcast goes through LocalBroadcastManager with exit set
                            // to false, so only receivers in this process registered for that
                            // action hear it.
                            Intent i = new Intent("com.selsavex.zixiu.user_login");
                            i.putExtra("exit", false);
                            LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(i);
                            if (getActivity() instanceof UserActivity) {
                                ((UserActivity) getActivity()).showPage(UserActivity.SingType.USER_CENTER, null);
                            }
                            break;

                        // Any other code, for example 3, is logged and shown, and the flow still
                        // moves on to the user center like a successful bind.
                        default:
                            AppLogger2.error("SigninService", "未知手机状态 " + status);
                            ToastUtils.show("未知状态:" + status);
                            if (getActivity() instanceof UserActivity) {
                                ((UserActivity) getActivity()).showPage(UserActivity.SingType.USER_CENTER, null);
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * Going back from this page leads to the login page rather than to the previous entry in the
     * web history.
     */
    @Override
    public void onGoBack() {
        ((UserActivity) getActivity()).showPage(UserActivity.SingType.LOGIN, null);
    }

}
