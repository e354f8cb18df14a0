/*
 * Declares the one callback the community screen needs: its like state.
 */
package com.selsavex.zixun;

public interface CommunityContract {

    interface CommunityView extends BaseView2 {

        void setLiked(boolean liked);
    }
}
