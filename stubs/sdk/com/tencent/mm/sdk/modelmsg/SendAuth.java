// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): the authorization request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
