/*
 * View contract that supplies the parameter maps CircleListPresenter sends with its post and
 * unread requests.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface CircleContract {

    interface CircleView extends BaseView2 {

        HashMap<String, Object> getPostParams();

        HashMap<String, Object> getUnreadParams();
    }
}
