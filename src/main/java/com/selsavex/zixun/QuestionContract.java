/*
 * Question view contract: the view supplies the maps used to check and to list questions.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public class QuestionContract {
    public interface QuestionView extends BaseView2{

        HashMap getQuestionCheckParams();

        HashMap getQuestionListParams();
    }
}
