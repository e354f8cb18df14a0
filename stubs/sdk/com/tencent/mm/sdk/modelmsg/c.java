// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry), under the shrunk name
// its callers use: the authorization request (transaction a, scope c, state d).
package com.tencent.mm.sdk.modelmsg;

public class c {
    public static class a_2 {
        public String a;
        public String c;
        public String d;
    }
}
