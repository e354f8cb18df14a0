package com.selsavex.zixun;

/**
 * The moderator dialogs (top, lock, move, sink, recommend a post) that PostManageApi serves.
 */
public interface PostManageCallbacks {

    interface ManageCallback extends BaseView2 {
    }
}
