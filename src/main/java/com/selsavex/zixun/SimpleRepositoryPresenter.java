/*
 * Presenter that adds nothing to BaseRepositoryPresenter and fixes its type arguments to
 * RemoteCallbacks and BaseView2.
 */
package com.selsavex.zixun;

public class SimpleRepositoryPresenter extends BaseRepositoryPresenter<RemoteCallbacks, BaseView2> {

    public SimpleRepositoryPresenter(BaseView2 baseView) {
        super(baseView);
    }
}
