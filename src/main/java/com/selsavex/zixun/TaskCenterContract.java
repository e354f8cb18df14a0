/*
 * Declares the task-center view, which supplies page parameters as a raw HashMap for coin
 * requests.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface TaskCenterContract {
    public interface TaskCenterView extends BaseView2 {
        HashMap getPageParams();
    }
}
