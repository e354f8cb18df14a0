/*
 * View contract that supplies the parameter map MessagePresenter sends with its message list
 * request.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface MessageContract {

    interface MessageView extends BaseView2 {
        HashMap<String, Object> getMessageParams();
    }
}
