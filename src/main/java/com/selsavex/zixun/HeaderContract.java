/*
 * View contract that gives a header presenter its stage id and its request parameters.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface HeaderContract {

    public interface HeaderView extends BaseView2 {
        HashMap getRequestParams();

        int getStageId();
    }
}
