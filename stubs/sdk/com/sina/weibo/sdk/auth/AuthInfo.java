// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): the app's key, redirect URL and
// scope. Weibo is not available here, so nothing reads them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
