/*
 * Reply detail view contract, adding nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface ReplyDetailContract {
    public interface ReplyDetailView extends BaseView2{
    }
}
