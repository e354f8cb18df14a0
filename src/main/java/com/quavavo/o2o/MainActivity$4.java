/*
 * Error callback for the splash request: it logs the error and passes an empty string to
 * handleSplashResponse, so a failed request reaches the same handler as an empty response.
 */
package com.quavavo.o2o;

import android.util.Log;

import com.selsavex.network.microvolley.VolleyError;
import com.selsavex.network.microvolley.l;

final class MainActivity$4 implements l.a_2 {

    final MainActivity activity;

    MainActivity$4(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d("MainActivity", "initSplash onErrorResponse() called with: error = [" + error + "]");
        activity.handleSplashResponse("");
    }
}
