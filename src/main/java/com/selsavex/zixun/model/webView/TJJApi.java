package com.selsavex.zixun.model.webView;

import android.webkit.JavascriptInterface;

import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.TjjTracker2;

public class TJJApi {

    private final TjjTracker2 tjj = MyApp
            .getInstance()
            .getTjjManager()
            .getTracker();

    @JavascriptInterface
    public String getPageID() {
        return tjj.getPageId();
    }

    @JavascriptInterface
    public String getEventID() {
        return tjj.getEventId();
    }

    @JavascriptInterface
    public String getEventTitle() {
        return tjj.getEventTitle();
    }

    @JavascriptInterface
    public String getObjectID() {
        return tjj.getObjectId();
    }

    @JavascriptInterface
    public String getObjectIndex() {
        return tjj.getObjectIndex();
    }

    @JavascriptInterface
    public String getObjectSch() {
        return tjj.getObjectSch();
    }

    @JavascriptInterface
    public String getReferer() {
        return tjj.getReferer();
    }

}
