/*
 * Declares the view type that AskPresenter is bound to; it adds nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface AskContract {

    interface AskView extends BaseView2 {
    }
}
