/*
 * Replier category view contract, which adds an onRelease hook that the presenter calls.
 */
package com.selsavex.zixun;

public interface ReplierCategoryContract {
    interface ReplierCategoryView extends BaseView2{

        void onRelease();
    }
}
