package com.selsavex.zixun;

/** Posted when the reader picked the order of a post's replies ("time_asc", "time_desc", "owner"). */
public class OrderTypeEvent {
    private final String orderType;

    public OrderTypeEvent(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }
}
