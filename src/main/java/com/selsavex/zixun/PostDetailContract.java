package com.selsavex.zixun;

public interface PostDetailContract {

    /**
     * Declares no methods of its own; only BaseView2 applies.
     */
    interface PostDetailView extends BaseView2 {


    }

    /** The video post screen */
    interface PostView extends BaseView2 {
    }
}
