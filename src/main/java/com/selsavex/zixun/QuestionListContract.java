/*
 * Question list view contract; the view supplies the list request's parameter map.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface QuestionListContract {
    public interface QuestionListView extends BaseView2{

        HashMap getQuestionListParams();
    }
}
