/*
 * Success callback for the splash request: the response arrives as an Object, is cast to String
 * and passed to MainActivity.handleSplashResponse.
 */
package com.quavavo.o2o;

import android.util.Log;

import com.selsavex.network.microvolley.l;

final class MainActivity$3 implements l.b {

    final MainActivity activity;

    MainActivity$3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        String result = (String) response;
        Log.d("MainActivity", "initSplash onResponse() called with: response = [" + result + "]");
        activity.handleSplashResponse(result);
    }
}
