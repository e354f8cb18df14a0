/*
 * Bridges page script to native share, scan and gallery screens for one WebView. Share and scan
 * need the WebView's context to be an Activity. share2 adds a five-character mask that picks the
 * share targets. showCollection hands JSON data to a gallery browser through IntentMoreData. The
 * WebView is given once in the constructor, and its context is read again on every call.
 */
package com.quavavo.o2o.ui.common.webview.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.zxing.client.android.CaptureActivity;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.share.SharePop;
import com.quavavo.o2o.util.IntentMoreData;

public class NativeApi {

    private static final String TAG = NativeApi.class.getSimpleName();
    private WebView webView;

    public NativeApi(WebView view) {
        webView = view;
    }

    /**
     * @description 分享
     * @params: title:分享title
     * Description:描述
     * imgUrl:分享图标
     * shareUrl:分享链接
     */
    @JavascriptInterface
    public void share(String title, String description, String shareUrl, String imgUrl, String channel) {
        try {
            // Skips silently when the WebView's context is not an Activity, since the share popup
            // needs one. Any error while building or showing the popup is caught and logged, so
            // the call never throws back into script.
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                new SharePop.Builder((Activity) webView.getContext())
                        .setTitle(title)
                        .setDescription(description)
                        .setShareUrl(shareUrl)
                        .setImageUrl(imgUrl)
                        .setChannel(TextUtils.isEmpty(channel) ? "webview" : channel)
                        .show();
            }
        } catch (Throwable e) {
            Log.e("share", e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void share2(String title, String description, String shareUrl, String imgUrl, String channel, String platform) {
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                // Builds one flag per target, in fixed order, by substring match. For example, a
                // platform string naming only the first and third targets gives "10100". A null or
                // empty platform enables all five with "11111".
                String result = "";
                if (!TextUtils.isEmpty(platform)) {
                    result += platform.contains("WechatSession") ? "1" : "0";
                    result += platform.contains("WechatTimeline") ? "1" : "0";
                    result += platform.contains("QQSession") ? "1" : "0";
                    result += platform.contains("Qzone") ? "1" : "0";
                    result += platform.contains("SinaWeibo") ? "1" : "0";
                } else {
                    result = "11111";
                }
                new SharePop.Builder((Activity) webView.getContext())
                        .setTitle(title)
                        .setDescription(description)
                        .setShareUrl(shareUrl)
                        .setImageUrl(imgUrl)
                        .setChannel(TextUtils.isEmpty(channel) ? "webview" : channel)
                        .show(result);
            }
        } catch (Throwable e) {
            Log.e("share", e.getMessage(), e);
        }
    }

    /**
     * @description 扫一扫调用
     */
    @JavascriptInterface
    public void scan() {
        // The scanner's result is delivered back to this Activity under request code 100.
        if (webView.getContext() != null && webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).startActivityForResult(new Intent(webView.getContext(), CaptureActivity.class), 100);
        }
    }

    @JavascriptInterface
    public void showCollection(String type, String dataJson, int index, int dataSize) {
        Log.d(TAG, "showCollection() called with: type = [" + type + "], dataJson = [" + dataJson + "], index = [" + index + "], dataSize = [" + dataSize + "]");
        // Nothing happens unless both type and data are non-empty.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(dataJson)) {
            Intent intent = new Intent("com.quavavo.o2o.pro.action.imgs.GalleryBrowseActivity");
            IntentMoreData.buildBind(intent).put("data", dataJson).build();
            IGalleryModel.GalleryType mType;
            // Only "0" selects MT. Every other value, including "1", selects TT.
            if (TextUtils.equals(type, "0")) {
                mType = IGalleryModel.GalleryType.MT;
            } else {
                mType = IGalleryModel.GalleryType.TT;
            }
            intent.putExtra("GalleryType", mType);
            intent.putExtra("index", index);
            intent.putExtra("noNext", true);
            intent.putExtra("isCollection", true);
            // The screen starts only when IntentMoreData reports data bound under "data".
            // Otherwise the request is only logged.
            if (IntentMoreData.isBinding(intent, "data")) {
                webView.getContext().startActivity(intent);
            } else {
                Log.d(TAG, "数据传输类型尚未指定");
            }
        }
    }

}
