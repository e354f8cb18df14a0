package com.selsavex.zixun;

/**
 * The answer pager that AnswerDetailPresenter serves.
 */
public interface AnswerDetailContract {

    interface View extends BaseView2 {
    }
}
