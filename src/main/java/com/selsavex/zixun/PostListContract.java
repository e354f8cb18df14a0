package com.selsavex.zixun;

public interface PostListContract {

    /**
     * Declares no methods. Post list results reach callers through RemoteResultListener instead of
     * this view.
     */
    interface PostListView extends BaseView2 {


    }
}
