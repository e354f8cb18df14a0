/*
 * A screen that hosts an in-app web view, loading the URL passed in the "quavavo_webview_url"
 * extra. Each link the page follows is routed by scheme and host: phone numbers get a call dialog,
 * APK paths and non-web schemes go to other apps, "wxpay" links start a payment, and blacklisted
 * or trusted hosts may leave the web view. Page progress, title, alerts and confirms are shown
 * with native widgets. The share icon's visibility is decided either by the page through
 * AppWebListener or by loadMenu from the dynamic menu config. Both decisions write the shared
 * cShareUrl/cShareShow cache. onActivityResult and onResume coordinate through needRefresh to
 * decide what to reload.
 */
package com.quavavo.o2o.ui.web;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.Version;
import com.quavavo.o2o.link.LinkConfig;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.controller.IUriHandler;
import com.quavavo.o2o.model.DynamicMenu;
import com.quavavo.o2o.model.DynamicMenuGroup;
import com.quavavo.o2o.pro.wxapi.WeiXinPayUtil;
import com.quavavo.o2o.ui.common.DynamicMenuProvider;

import org.json.JSONException;

public class AppWebActivity extends HeadActivity {

    private AppWebView mWebView;
    /**
     * The URL currently considered the start page; webLoad overwrites it with the city-substituted
     * form and onActivityResult can replace it.
     */
    private String baseUrl;
    private ProgressBar mProgressBar;
    private String title;
    /**
     * Starts true and is reset to true at the end of every onResume; onActivityResult clears it so
     * the next onResume skips the show_cart call.
     */
    private boolean needRefresh = true;
    /**
     * Handed to WeiXinPayUtil.goDoWxPay when a "wxpay" link is followed.
     */
    private PendingIntent targetIntent;
    private TextView titleView, closeView;
    private ImageView iv_share;
    /**
     * URL for which the share icon's visibility was last decided; loadMenu reuses cShareShow while
     * the URL stays the same.
     */
    private String cShareUrl;
    private boolean cShareShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_web_browser);
        mWebView = (AppWebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeView = (TextView) findViewById(R.id.btn_close);
        iv_share=(ImageView) findViewById(R.id.iv_share);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        baseUrl = intent.getStringExtra("quavavo_webview_url");
        // Registers the web clients and starts the first load; initWebLoad inside it may finish
        // the activity for a non-web scheme.
        initView();
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the page's own appShareFn script to perform the share.
                mWebView.invokeJs("appShareFn()");
            }
        });
        mWebView.setAppWebListener(new AppWebView.AppWebListener() {
            @Override
            public void shareEnable(final boolean show) {
                // The callback is wrapped in runOnUiThread so the view changes happen on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Caching the current URL lets later loadMenu calls for the same page keep
                        // the page's own decision instead of recomputing it.
                        cShareUrl = mWebView.getUrl();
                        cShareShow = show;
                        iv_share.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        });
        loadMenu(baseUrl);
    }

    private void initView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After a load error the share icon is re-evaluated for whatever URL the view
                // still reports.
                loadMenu(view.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.d("AppWebActivity", "soul:" + url);
                try {
                    // A URL without a scheme makes getScheme() return null; the comparison then
                    // throws, is logged below, and routing continues.
                    final Uri telUri = Uri.parse(url);
                    if (telUri.getScheme().equalsIgnoreCase("tel")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        TextView tv = new TextView(getActivity());
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Drops the four-character "tel:" prefix, e.g. "tel:4001234567" shows
                        // "4001234567".
                        tv.setText(url.substring(4));
                        tv.setPadding(0, DipUtil.dipToPixels(getActivity(), 10), 0, 0);
                        tv.setLayoutParams(params);
                        // The size is given in raw pixels, converted from 10 dip.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dipToPixels(getActivity(), 10));
                        tv.setGravity(Gravity.CENTER);
                        builder.setView(tv);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Tries to place the call directly; if starting it throws, it
                                    // falls back to ACTION_DIAL, which only opens the dialer with
                                    // the number.
                                    Intent intent = new Intent(Intent.ACTION_CALL, telUri);
                                    startActivity(intent);
                                } catch (Exception exp) {
                                    Log.e("AppWebActivity", exp.getMessage(), exp);
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Log.e("AppWebActivity", e.getMessage(), e);
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        Dialog dialog = builder.create();
                        // The no-title feature must be requested before show(), which is why it
                        // comes first.
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                        // Returning true stops the web view from trying to load the tel: URL
                        // itself.
                        return true;
                    }
                } catch (Exception exp) {
                    Log.d("AppWebActivity", exp.getMessage(), exp);
                }
                Uri parsedUrl = Uri.parse(url);
                // The extension test ignores case, so a path ending in "/App.APK" is also handed
                // to the system as a download.
                if (!TextUtils.isEmpty(parsedUrl.getPath()) && parsedUrl.getPath().toLowerCase().endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, parsedUrl);
                    startActivity(intent);
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        // The pattern must match the whole scheme, so only http, https and qijia
                        // stay in the web view; e.g. "mailto" goes to a chooser. A null scheme
                        // throws, the exception is swallowed, and the host checks run.
                        if (!uri.getScheme().matches("(http|https|qijia)")) {
                            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
                            return true;
                        }
                    } catch (Exception exp) {
                    }
                    // For host "wxpay" the raw query is passed to the payment helper; on a
                    // JSONException or an empty query, routing falls through to the checks below.
                    if ("wxpay".equals(parsedUrl.getHost())) {
                        String query = parsedUrl.getQuery();
                        if (!TextUtils.isEmpty(query)) {
                            try {
                                WeiXinPayUtil.goDoWxPay(getActivity(), targetIntent,
                                        query);
                                return true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The key is the host and path joined with no separator. A match opens the URL
                    // with an external ACTION_VIEW and also carries it in the usual extra.
                    if (HandleUtil.chechBlacklist(parsedUrl.getHost() + parsedUrl.getPath())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("quavavo_webview_url", url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(parsedUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (LinkConfig.TrustedHostList.trustedHosts.contains(parsedUrl.getHost()) || HandleUtil.checkWhitelist(parsedUrl.getHost())) {
                        IUriHandler.IUHResult iuhResult = HandleUtil.parseUri(activity, url, null);
                        if (iuhResult != null && iuhResult.handed) {
                            startActivity(iuhResult.intent);
                        } else {
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Every path returns true, so the web view never navigates on its own; in-page
                // navigation happens only through the explicit view.loadUrl calls.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // The share icon is re-evaluated both when a page starts and when it finishes,
                // since the URL may change through redirects.
                loadMenu(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("AppWebActivity", "soul finished: " + url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                loadMenu(url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleView != null) {
                    // The page's title replaces any title set in initView.
                    titleView.setText(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.show();
                return true;
            }
        });
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        // Runs last so the clients above are in place before the first page loads.
        initWebLoad(baseUrl);
    }

    @Override
    public void onBackPressed() {
        mWebView.stopLoading();
        // Walks back through the page history first and leaves the screen only when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Decides the share icon for a URL. When the URL matches the cached cShareUrl, the cached
     * choice is reused. Otherwise the icon is hidden, and it is shown only if the URL's dynamic
     * menu group has h5TitleBar false and a qualifying right-aligned button menu. Such a menu
     * qualifies when one of its first two items has the exact URL "javascript:appShareFn()".
     */
    protected void loadMenu(String url) {
        if(TextUtils.equals(cShareUrl,url)){
            iv_share.setVisibility(cShareShow?View.VISIBLE:View.INVISIBLE);
        }else{
            // A URL that matches nothing leaves the cache unchanged, so each call for that URL
            // repeats the lookup.
            iv_share.setVisibility(View.INVISIBLE);
            // The URL goes through UrlProvider.translateUrl before the menu lookup.
            Uri uri = Uri.parse(UrlProvider.translateUrl(url));
            DynamicMenuGroup menuGroup = DynamicMenuProvider.getMenu(uri);
            if(null!=menuGroup && !menuGroup.h5TitleBar){
                // A menu counts only when this fixed version compares greater than or equal to its
                // minVersion.
                Version currentVsersion=Version.parse("2.7.9.1");
                for(DynamicMenu menu:menuGroup.menus){
                    Version minVersion=Version.parse(menu.minVersion);
                    if(currentVsersion.compare(minVersion)>=0
                            && "right".equals(menu.align)
                            && "button".equals(menu.style)
                            && null!=menu.items){
                        // only the first two items of a right-aligned button menu are checked for the share action
                        for(int i=0;i<menu.items.size()&&i<2;i++){
                            if(TextUtils.equals("javascript:appShareFn()",menu.items.get(i).url)){
                                iv_share.setVisibility(View.VISIBLE);
                                cShareShow=true;
                                cShareUrl=url;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        // WebView.onResume exists only from Honeycomb on, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
        // An empty current URL, such as when the first load never started, triggers a fresh load
        // of baseUrl. Otherwise the page's show_cart is called inside a try/catch, so a page
        // without it only logs to the console.
        if (TextUtils.isEmpty(mWebView.getUrl())) {
            webLoad(baseUrl);
        } else if (needRefresh) {
            mWebView.supperLoadUrl("javascript:try{show_cart();}catch(e){console.log(e);}");
        }
        needRefresh = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK and data is handled. It loads the returned URL and
        // clears needRefresh, so the onResume that follows a result skips the show_cart call.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    needRefresh = false;
                    baseUrl = data.getStringExtra("quavavo_webview_url");
                    if (!TextUtils.isEmpty(baseUrl)) {
                        webLoad(baseUrl);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initWebLoad(String url) {
        try {
            Uri uri = Uri.parse(url);
            // Same scheme test as for links, but here a non-web start URL is handed to a chooser
            // and the screen closes, since nothing would be shown.
            if (!uri.getScheme().matches("(http|https|qijia)")) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
                finish();
                return;
            }
        } catch (Exception exp) {
        }
        webLoad(url);
    }

    private void webLoad(String url) {
        // replace the city placeholder with the current city tag
        if (url.contains("@city")) {
            String tag = dataManager.readCityTag();
            url = url.replace("@city", tag);
        }
        // Storing the substituted URL lets onResume reload it without the placeholder.
        baseUrl = url;
        mWebView.supperLoadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed and the field nulled after the superclass teardown.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

}
