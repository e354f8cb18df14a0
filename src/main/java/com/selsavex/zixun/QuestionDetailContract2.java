/*
 * Question detail view contract; the view builds the answer-list request parameters.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface QuestionDetailContract2 {
    interface QuestionDetailView extends BaseView2{

        HashMap<String, Object> getAnswerListParams();
    }
}
