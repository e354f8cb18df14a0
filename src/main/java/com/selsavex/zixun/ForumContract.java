/*
 * Declares the view type that ForumPresenter is bound to; it adds nothing to BaseView2.
 */
package com.selsavex.zixun;

public class ForumContract {

    public interface ForumView extends BaseView2 {

    }

}
