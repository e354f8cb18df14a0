/*
 * Decides how link navigation in the web page is handled for AppWebActivity. Paths ending in .apk
 * go to an external VIEW intent, "wxpay" host URLs with a query go to WxPayLauncher, tel: URLs
 * open a confirm dialog that then calls or dials, and everything else is loaded back into the same
 * WebView. It also shows the activity's progress bar while a page loads and hides it when loading
 * finishes. Each return from shouldOverrideUrlLoading gives true, so navigation happens only
 * through the explicit loadUrl call.
 */
package com.quavavo.o2o.ui.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.pro.wxapi.WxPayLauncher;

import org.json.JSONException;

final class AppWebViewClient extends WebViewClient {

    final AppWebActivity activity;
    AppWebViewClient(AppWebActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Logger.debug("AppWebActivity", "soul:" + url);

        final Uri uri = Uri.parse(url);
        // Matches on the path only and ignores case, so "/dl/App.APK?x=1" matches while the query
        // is ignored.
        if (!TextUtils.isEmpty(uri.getPath()) && uri.getPath().toLowerCase().endsWith(".apk")) {
            Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(viewIntent);
        } else {
            // The raw query string is passed with activity.pendingIntent. If the launcher throws
            // JSONException, the stack trace is printed and the URL continues to the tel check and
            // then to loadUrl.
            if ("wxpay".equals(uri.getHost())) {
                String data = uri.getQuery();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        WxPayLauncher.startPayWithIntent(activity.getHostActivity(), activity.pendingIntent, data);
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
            try {
                final Uri uri1 = Uri.parse(url);
                // A URL without a scheme makes getScheme return null. The exception is caught
                // below, logged at debug level, and the URL is then loaded normally.
                if (uri1.getScheme().equalsIgnoreCase("tel")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.getHostActivity());
                    TextView textView = new TextView(activity.getHostActivity());

                    ViewGroup.MarginLayoutParams linearLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Drops the four-character "tel:" prefix, so the dialog shows only the number.
                    textView.setText(url.substring(4));
                    textView.setPadding(0, DipUtil.dipToPixels(activity.getHostActivity(), 10.0F), 0, 0);
                    textView.setLayoutParams(linearLayoutParams);
                    // The text size is given in raw pixels, taken from the same 10dp conversion
                    // used for the top padding.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dipToPixels(activity.getHostActivity(), 10.0F));
                    textView.setGravity(Gravity.CENTER);
                    builder.setView(textView);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Tries to place the call directly first. If starting that intent
                            // throws, for example without call permission, it falls back to DIAL,
                            // which opens the dialer with the number.
                            try {
                                Intent intent = new Intent("android.intent.action.CALL", uri1);
                                activity.startActivity(intent);

                            } catch (Exception e) {
                                Logger.errorWithCause("AppWebActivity", e.getMessage(), e);
                                try {
                                    Intent intent = new Intent("android.intent.action.DIAL", uri1);
                                    activity.startActivity(intent);
                                } catch (Exception e1) {
                                    Logger.errorWithCause("AppWebActivity", e1.getMessage(), e1);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    // Window features must be requested before the dialog's content is created, so
                    // this has to run before show.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                    return true;
                }

            } catch (Exception e) {
                Logger.debugWithCause("AppWebActivity", e.getMessage(), e);
            }
            // Anything not handled above loads in this same WebView rather than in an external
            // app.
            view.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The chrome client fills in the value as loading progresses, and onPageFinished hides the
        // bar again.
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("AppWebActivity", "soul finished: " + url);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
