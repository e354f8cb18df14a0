// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry), under the shrunk name
// its callers use: the share request (transaction a, message c, scene d).
package com.tencent.mm.sdk.modelmsg;

public class d {
    public static class a_2 {
        public String a;
        public f c;
        public int d;
    }
}
