/*
 * Lets page script read the current tracking values from the app's tracker: link URL, event name,
 * title, object id and index, sch and the parameter string, each returned unchanged.
 */
package com.selsavex.zixun.model.webView;

import android.webkit.JavascriptInterface;

import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.TjjTracker2;

public class TJJApi {

    /**
     * The tracker is looked up once, when this object is built. Each getter then reads that same
     * instance, so it returns the tracker's state at the moment of the call.
     */
    private final TjjTracker2 tjj = MyApp
            .getInstance()
            .getTjjManager()
            .getTracker();

    @JavascriptInterface
    public String getPageID() {
        return tjj.getLinkUrl();
    }

    @JavascriptInterface
    public String getEventID() {
        return tjj.getEventName();
    }

    @JavascriptInterface
    public String getEventTitle() {
        return tjj.getTitle();
    }

    @JavascriptInterface
    public String getObjectID() {
        return tjj.getActionObjectId();
    }

    @JavascriptInterface
    public String getObjectIndex() {
        return tjj.getActionObjectIndex();
    }

    @JavascriptInterface
    public String getObjectSch() {
        return tjj.getSch();
    }

    @JavascriptInterface
    public String getReferer() {
        return tjj.getParamsString();
    }

}
