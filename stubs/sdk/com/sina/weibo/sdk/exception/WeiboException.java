// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): its error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
