// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
