/*
 * Declares the view type that ArticleActionPresenter is bound to; it adds nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface ArticleActionContract {
    public interface ArticleActionView extends BaseView2 {

    }
}
