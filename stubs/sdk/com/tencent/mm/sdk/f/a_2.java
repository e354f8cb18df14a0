// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry), under the shrunk name
// its callers use: the payment request (app id c, partner id d, prepay id e, nonce f, time stamp g,
// package h, sign i).
package com.tencent.mm.sdk.f;

public class a_2 {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
