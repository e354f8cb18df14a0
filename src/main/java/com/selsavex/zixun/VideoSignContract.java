/*
 * Video sign view contract, adding nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface VideoSignContract {
    interface VideoSignView extends BaseView2{
    }
}
