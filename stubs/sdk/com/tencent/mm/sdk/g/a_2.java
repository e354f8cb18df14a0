// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry), under the shrunk name
// its callers use: the API handle. WeChat is not installed here: nothing is registered or sent.
package com.tencent.mm.sdk.g;

public class a_2 {
    a_2() {
    }

    /** Registers the app id with WeChat. */
    public boolean a(String appId) {
        return false;
    }

    /** Whether WeChat is installed. */
    public boolean a() {
        return false;
    }

    /** Whether the installed WeChat supports the API. */
    public boolean b() {
        return false;
    }

    /** Sends a share request. */
    public boolean a(com.tencent.mm.sdk.modelmsg.d.a_2 req) {
        return false;
    }

    /** Sends an authorization request. */
    public boolean a(com.tencent.mm.sdk.modelmsg.c.a_2 req) {
        return false;
    }

    /** Sends a payment request. */
    public boolean a(com.tencent.mm.sdk.f.a_2 req) {
        return false;
    }
}
