/*
 * Exposes share, QR scan and image-collection actions to page JavaScript through
 * @JavascriptInterface methods, all reaching native UI through the Context of the QJWebView given
 * at construction. share and share2 act only when that Context is an Activity. They build a
 * SharePopup from the page's strings and log any Throwable rather than let it reach the script.
 * showCollection launches a browse screen by intent and puts a large JSON payload into a private
 * file, so the intent only has to carry the file's name.
 */
package com.quavavo.o2o.ui.common.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.zxing.client.android.CaptureActivity;
import com.selsavex.qopen.api.IOUtil;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.share.SharePopup;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Js分享连接。
 */
public class JsShareBridge {

    /**
     * Used only by showCollection's debug logging.
     */
    private static final String TAG = JsShareBridge.class.getSimpleName();
    /**
     * Source of the Context that popups and activity launches are built from.
     */
    private QJWebView webView;

    public JsShareBridge(QJWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void share(String title, String desc, String url, String logo, String trackingSource) {
        // Any Throwable from building or showing the popup is caught and logged, so the JS call
        // returns normally; an empty or null trackingSource becomes "webview".
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                new SharePopup.Builder((Activity) webView.getContext())
                        .setTitle(title)
                        .setDescription(desc)
                        .setTargetUrl(url)
                        .setImageUrl(logo)
                        .setTrackingSource(TextUtils.isEmpty(trackingSource) ? "webview" : trackingSource)
                        .show();
            }
        } catch (Throwable e) {
            Logger.errorWithCause("share", e.getMessage(), e);
        }
    }

    /**
     * @param channel 渠道，可包含 WechatSession、WechatTimeline、QQSession、Qzone、SinaWeibo
     */
    @JavascriptInterface
    public void share2(String title, String desc, String url, String logo, String trackingSource, String channel) {
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                // Five flags in the order WechatSession, WechatTimeline, QQSession, Qzone,
                // SinaWeibo; an empty or null channel keeps all five on.
                String channelStr = "11111";
                if(!TextUtils.isEmpty(channel)){
                    // Matching uses contains, so separators do not matter: "QQSession,SinaWeibo"
                    // gives "0" "0" "1" "0" "1", that is "00101".
                    channelStr = ""+(channel.contains("WechatSession")?"1":"0");
                    channelStr += ""+(channel.contains("WechatTimeline")?"1":"0");
                    channelStr += ""+(channel.contains("QQSession")?"1":"0");
                    channelStr += ""+(channel.contains("Qzone")?"1":"0");
                    channelStr += ""+(channel.contains("SinaWeibo")?"1":"0");
                }

                new SharePopup.Builder((Activity) webView.getContext())
                        .setTitle(title)
                        .setDescription(desc)
                        .setTargetUrl(url)
                        .setImageUrl(logo)
                        .setTrackingSource(TextUtils.isEmpty(trackingSource) ? "webview" : trackingSource)
                        .setPlatforms(channelStr)
                        .buildAndShow();
            }
        } catch (Throwable e) {
            Logger.errorWithCause("share", e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void scan() {
        // Request code 100 sends the scan result to that Activity's onActivityResult; if the
        // Context is not an Activity, nothing happens.
        if (webView.getContext() != null && webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).startActivityForResult(new Intent(webView.getContext(), CaptureActivity.class), 100);
        }
    }

    @JavascriptInterface
    public void showCollection(String type, String dataJson, int startIndex, int count) {

        Logger.debug(TAG, "showCollection() called with: " + "type = [" + type + "], dataJson = [" + dataJson + "], index = [" + startIndex + "], dataSize = [" + count + "]");

        // Both type and dataJson must be non-empty; otherwise the call does nothing at all.
        if (!(TextUtils.isEmpty(type) || TextUtils.isEmpty(dataJson))) {
            Intent intent = new Intent("com.quavavo.o2o.pro.action.imgs.ImgCollectionBrowseActivity");


            // A fixed name, so each large payload overwrites the file left by the previous one.
            String fileName = "showCollection";

            //判断json长度，大于30000走文件传输
            if (dataJson.length() > 30000) {
                BufferedWriter osw = null;
                try {

                    // MODE_PRIVATE truncates any existing file and keeps it in the app's private
                    // storage, opened through the application instance.
                    FileOutputStream out = CrashApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);

                    osw = new BufferedWriter(new OutputStreamWriter(out));

                    osw.write(dataJson);

                    // The extras are set only after the write succeeds; if it throws, dataType
                    // stays unset and the launch below is skipped.
                    intent.putExtra("dataType", "File");
                    intent.putExtra("dataJson", fileName);
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // Closing the BufferedWriter flushes it, so the file holds the full JSON only
                    // once this has run.
                    IOUtil.safeClose(osw);
                }

            } else {
                intent.putExtra("dataJson", dataJson);
                intent.putExtra("dataType", "Json");

            }

            intent.putExtra("type", type);
            // startIndex and count are passed on without any range check.
            intent.putExtra("index",startIndex);
            intent.putExtra("dataSize",count);

            // Empty only when the file branch failed; a non-empty dataType means either a written
            // file or inline JSON is ready.
            if(!TextUtils.isEmpty(intent.getStringExtra("dataType"))){
                webView.getContext().startActivity(intent);
            }else {
                Logger.debug(TAG, "\u6570\u636e\u4f20\u8f93\u7c7b\u578b\u5c1a\u672a\u6307\u5b9a");
            }
        }
    }

}
