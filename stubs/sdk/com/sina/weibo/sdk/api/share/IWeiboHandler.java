// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): the reply handler.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
