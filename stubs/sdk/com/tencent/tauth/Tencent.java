// Stand-in for the Tencent QQ connect SDK's entry point (not served by any registry). QQ is not
// available here: there is never a session, and login and share answer the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class Tencent {
    /** The error code the listener gets: QQ cannot be reached on this device. */
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final String NOT_AVAILABLE = "QQ is not available on this device";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ screen was opened, so no result is handed to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return notAvailable(listener);
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        return notAvailable(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    static int notAvailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE, null));
        }
        return ERROR_NOT_AVAILABLE;
    }
}
