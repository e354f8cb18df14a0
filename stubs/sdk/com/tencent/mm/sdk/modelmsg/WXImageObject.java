// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): an image to share.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
