/*
 * Implemented by hosts that handle navigation to a URI and back requests.
 */
package com.quavavo.o2o.ui.common;

import android.net.Uri;

public interface NavigationCallback {

    public void onNavigate(Uri uri);
    public void onBackRequested();

}
