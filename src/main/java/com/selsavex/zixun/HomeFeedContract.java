/*
 * Empty view contract that HomeFeedPresenter binds to; it adds nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface HomeFeedContract {

    interface HomeFeedView extends BaseView2 {

    }
}
