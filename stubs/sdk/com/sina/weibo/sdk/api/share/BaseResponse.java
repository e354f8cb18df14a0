// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): the reply to a share request.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
