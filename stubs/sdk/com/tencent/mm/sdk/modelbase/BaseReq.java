// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): the base of its requests.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
