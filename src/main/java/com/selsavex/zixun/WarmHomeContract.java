/*
 * Warm-home screen view contract; WarmHomeView adds nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface WarmHomeContract {

    interface WarmHomeView extends BaseView2 {
    }
}
