// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry). WeChat is not installed
// here: nothing is registered or sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {
    IWXAPI() {
    }

    public boolean registerApp(String appId) {
        return false;
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    public boolean isWXAppSupportAPI() {
        return false;
    }

    public boolean sendReq(BaseReq req) {
        return false;
    }
}
