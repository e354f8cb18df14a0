package com.selsavex.zixun;

/**
 * Posted on the EventBus with the result of a WeChat payment.
 */
public class WxPayResultEvent {

    public int errCode;
    public String errMsg;
    public String prepayId;
}
