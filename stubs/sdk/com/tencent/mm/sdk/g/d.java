// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry), under the shrunk name
// its callers use: the API factory.
package com.tencent.mm.sdk.g;

import android.content.Context;

public class d {
    public static a_2 a(Context context, String appId) {
        return new a_2();
    }

    public static a_2 b(Context context, String appId) {
        return new a_2();
    }
}
