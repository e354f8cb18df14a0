package com.selsavex.zixun;

import java.util.HashMap;

public interface PostListContract {

    /**
     * Declares no methods. Post list results reach callers through RemoteResultListener instead of
     * this view.
     */
    interface PostListView extends BaseView2 {


    }

    /** The review queue: it gives the page to load */
    interface PostDeleteListener extends BaseView2 {
        HashMap getRequestParams();
    }
}
