package com.quavavo.o2o.ui.common.webview;

import android.content.Context;

import com.quavavo.o2o.util.StreamUtil;

import java.io.InputStream;

/**
 * Scripts bundled in the assets that the web view injects into its pages: "quavavo/dom_help.js"
 * runs once a page's DOM is loaded.
 */
public final class LocalResourceProvider {

    private static String domHelpJs = "";

    private LocalResourceProvider() {
    }

    public static synchronized void init(Context context) {
        try {
            InputStream in = context.getAssets().open("quavavo/dom_help.js");
            domHelpJs = new String(StreamUtil.readAll(in), "UTF-8");
            StreamUtil.safeClose(in);
        } catch (Exception e) {
            domHelpJs = "";
        }
    }

    public static synchronized String getDomHelpJs() {
        return domHelpJs;
    }
}
