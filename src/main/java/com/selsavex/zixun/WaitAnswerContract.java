/*
 * Waiting-for-answer view contract; the view supplies the list parameter map.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public class WaitAnswerContract {
    public interface WaitAnswerView extends BaseView2{

        HashMap<String, Object> getWaitAnswerParams();
    }
}
