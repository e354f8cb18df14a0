/*
 * Declares the answer screen's view contract, adding nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface AnswerContract {
    interface AnswerView extends BaseView2 {
    }
}
