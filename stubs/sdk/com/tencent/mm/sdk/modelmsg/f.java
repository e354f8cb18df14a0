// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry), under the shrunk name
// its callers use: a message to share (title b_3, description c, thumbnail d).
package com.tencent.mm.sdk.modelmsg;

public class f {
    public String b_3;
    public String c;
    public byte[] d;
    public WXMediaMessage.IMediaObject e;

    public f(WXMediaMessage.IMediaObject mediaObject) {
        this.e = mediaObject;
    }
}
