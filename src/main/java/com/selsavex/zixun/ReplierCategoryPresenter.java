/*
 * Loads replier categories through subscribeRemote. release2 only forwards to the view's onRelease
 * and does not call the base presenter's release.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.ReplierCategoryListEntity;

public class ReplierCategoryPresenter extends BaseRepositoryPresenter<WendaApi, ReplierCategoryContract.ReplierCategoryView> {
    public ReplierCategoryPresenter(ReplierCategoryContract.ReplierCategoryView view) {
        super(view);
    }

    public void loadReplierCategories(RemoteCallbacks.RemoteResultListener<ReplierCategoryListEntity, Error> listener){
        subscribeRemote(repository.getReplierCategoryList(), listener);
    }

    public void release2(){
        view.onRelease();
    }
}
