/*
 * Question search view contract, adding nothing to BaseView2.
 */
package com.selsavex.zixun;

public class QuestionSearchContract {
    public interface QuestionSearchView extends BaseView2{
    }
}
