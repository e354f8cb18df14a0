package com.quavavo.o2o.ui.common;

/**
 * The screen that hosts a {@link WebBrowserFragment}: whether the page shows a back button, and
 * what back does.
 */
public interface WebBrowserInterface {

    boolean showBack();

    void back();

    /** Goes back to the page with this address, or opens it when it is not in the history. */
    void backToUri(android.net.Uri uri);
}
