// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): a linked web page.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
