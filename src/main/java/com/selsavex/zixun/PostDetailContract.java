package com.selsavex.zixun;

import java.util.HashMap;

public interface PostDetailContract {

    /**
     * A post's screen: the post, the comment it opens at, the share task and the comment total's
     * request (only the post detail screen asks them; the writing screens add nothing).
     */
    interface PostDetailView extends BaseView2 {
        default String getEntityId() {
            return null;
        }

        default String getCommentId() {
            return null;
        }

        /** The share task's report */
        default HashMap getTaskParams() {
            return null;
        }

        /** One comment of the first page, for the total */
        default HashMap getCommentListParams() {
            return null;
        }

    }

    /** The video post screen */
    interface PostView extends BaseView2 {
    }
}
