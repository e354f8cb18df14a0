// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): the image of a post.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
}
