/*
 * Reply view contract, adding nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface ReplyContract {

    interface ReplyView extends BaseView2{
    }
}
