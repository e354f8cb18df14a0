/*
 * Declares the view that supplies the question id and parameter maps for following and answer
 * requests.
 */
package com.selsavex.zixun;

import java.util.HashMap;

/**
 * 问答详情页
 */
public interface QuestionDetailContract {
    interface QuestionDetailView extends BaseView2{
         String getQuestionId();
         HashMap getFollowParams();
         HashMap getAnswerListParams();
        HashMap getAnswerPageParams();
    }
}
