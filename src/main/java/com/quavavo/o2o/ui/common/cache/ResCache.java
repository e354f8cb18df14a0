/*
 * Serves WebView resource requests from two local caches behind one process-wide instance built on
 * the application context. Only plain-http GET requests outside one excluded host are answered,
 * trying the first cache and then the second. A null return lets the WebView fetch the resource
 * itself.
 */
package com.quavavo.o2o.ui.common.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;

public class ResCache {
    private static ResCache instance;

    private VCResCache vcResCache;
    private ImgResCache imgResCache;

    private ResCache(Context context) {
        vcResCache = new VCResCache(context);
        imgResCache = new ImgResCache(context);
    }

    /**
     * Keeps the application context, so the singleton holds no reference to an Activity.
     */
    public static synchronized ResCache getInstance(Context context) {
        if (instance == null) {
            instance = new ResCache(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void cleanCache() {
        vcResCache.clear();
        imgResCache.clear();
    }

    public long getSize() {
        return vcResCache.size() + imgResCache.size();
    }

    //可以通过打开此处开关禁止缓存
    private boolean isCacheEnable() {
        // Caching is off for one device model only, so every lookup returns null on that model.
        return !"Lenovo A670t".equals(Build.MODEL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse loadWithCache(WebView view, WebResourceRequest request, HashMap<String, String> headers) {
        // Requests with any other method, such as POST, are never served from the cache.
        if (!"GET".equals(request.getMethod())) {
            return null;
        } else {
            return loadWithCache(view, request.getUrl().toString(), headers);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse loadWithCache(WebView view, String url, HashMap<String, String> headers) {
        if (!isCacheEnable() || TextUtils.isEmpty(url)) {
            return null;
        } else {
            WebResourceResponse response = null;
            Uri uri = Uri.parse(url);
            //非 http 请求和该主机的资源不缓存
            if (!"http".equals(uri.getScheme()) || "tracker.example".equals(uri.getHost())) {
                return null;
            }
            // The first cache wins; the second is tried only on a miss.
            InputStream inputStream = vcResCache.load(uri);
            if (inputStream == null) {
                inputStream = imgResCache.load(uri);
            }
            if (inputStream != null) {
                // The response carries no MIME type or encoding; below Honeycomb it stays null
                // even when a stream was found.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    response = new WebResourceResponse(null, null, 200, "ok", null, inputStream);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    response = new WebResourceResponse(null, null, inputStream);
                }
            }
            return response;
        }
    }
}
