// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): the parts of a post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
