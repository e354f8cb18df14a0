package cn.xiaoneng.client;

/** One visitor-tracking event posted to the trail server. */
public class ActionInfo {
    public String title;
    public String sellerId;
    public String orderId;
    public String orderPrice;
    public String ref;
    public String ntalkerParam;
    public String url;
    public int isVip;
    public int reserved;
}
