/*
 * Routes navigation inside the browser activity's WebView and ties page loading to its refresh
 * indicator. shouldOverrideUrlLoading checks each URL in order: APK paths go to an external VIEW
 * intent, and back links pop the activity. Hosts named wxpay with a query start the payment
 * launcher, and tel links open a confirmation dialog whose button hands the URI to
 * TelDialogListener. Anything else is loaded into the same WebView. onPageStarted and
 * onPageFinished switch the activity's refresh layout on and off around each load.
 */
package com.quavavo.o2o.ui.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.pro.wxapi.WxPayLauncher;

import org.json.JSONException;

final class ActivityWebViewClient extends WebViewClient {
    final AIOWebBrowserActivity activity;

    ActivityWebViewClient(AIOWebBrowserActivity browserActivity) {
        super();
        activity = browserActivity;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.debug(activity.logTag, "soul:" + url);
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getPath())
                && uri.getPath().toLowerCase().endsWith(".apk")) {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
        } else if (("quavavo://back".equals(url)
                || "http://quavavo//back".equals(url))
                && activity.getCurrentActivity() instanceof NavigationCallback) {
            activity.onBackPressed();
        } else {
            if ("wxpay".equals(uri.getHost())) {
                String query = uri.getQuery();
                // An empty query skips the payment launcher, and a JSONException from it is only
                // printed, so in both cases the URL continues to the tel check and is then loaded.
                if (!TextUtils.isEmpty(query)) {
                    try {
                        WxPayLauncher.startPayWithIntent(activity.getCurrentActivity(), activity.payHandler, query);
                        return true;
                    } catch (JSONException jsonexception) {
                        jsonexception.printStackTrace();
                    }
                }
            }
            try {
                Uri parsedUri = Uri.parse(url);
                String scheme = parsedUri.getScheme();
                // A URL without a scheme makes this call throw; the catch below logs that and the
                // URL is still loaded.
                if (scheme.equalsIgnoreCase("tel")) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                            activity.getCurrentActivity());
                    TextView textview = new TextView(activity.getCurrentActivity());
                    android.view.ViewGroup.MarginLayoutParams marginlayoutparams = new android.view.ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // substring(4) drops the four-character tel: prefix, so tel:5551234 shows
                    // 5551234.
                    textview.setText(url.substring(4));
                    textview.setPadding(0, DipUtil.dipToPixels(
                            activity.getCurrentActivity(), 10F), 0, 0);
                    textview.setLayoutParams(marginlayoutparams);
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dipToPixels(
                            activity.getCurrentActivity(), 10F));
                    textview.setGravity(Gravity.CENTER);
                    builder.setView(textview);
                    builder.setPositiveButton("\u786E\u5B9A", new TelDialogListener(
                            this, parsedUri));
                    builder.setNegativeButton("\u53D6\u6D88", null);
                    AlertDialog alertdialog = builder.create();
                    // requestFeature has to run before show, because a window feature cannot be
                    // requested once the dialog content is added.
                    alertdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    alertdialog.show();
                    return true;
                }
            } catch (Exception exception) {
                Logger.debugWithCause(activity.logTag, exception.getMessage(), exception);
            }
            // Returning true after loadUrl keeps each of these loads inside this WebView.
            webView.loadUrl(url);
            return true;
        }
        return true;
    }

    @Override
    public final void onPageStarted(WebView webview, String url,
                                    Bitmap bitmap) {
        super.onPageStarted(webview, url, bitmap);
        Logger.debug(activity.logTag, "ps:" + url);
        activity.refreshLayout.setRefreshing(true);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        activity.refreshLayout.setRefreshing(false);
    }
}
