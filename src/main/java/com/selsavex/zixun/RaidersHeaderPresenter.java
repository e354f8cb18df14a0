/*
 * Loads a stage header and a raiders list through RaidersApi. It reads the view's stage id and
 * request map at call time and passes each result to the caller's listener via subscribeRemote.
 */
package com.selsavex.zixun;

import androidx.annotation.NonNull;

import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.model.raiders.RaidersListHeaderEntity;

public class RaidersHeaderPresenter extends BaseRepositoryPresenter<RaidersApi, HeaderContract.HeaderView> {
    public RaidersHeaderPresenter(@NonNull HeaderContract.HeaderView view){
        super(view);
    }

    public void loadHeader(RemoteCallbacks.RemoteResultListener<RaidersListHeaderEntity, Error> listener) {
        subscribeRemote(repository.getHeader(view.getStageId()), listener);
    }

    public void loadRaidersList(RemoteCallbacks.RemoteResultListener<ArticleListEntity, Error> listener) {
        subscribeRemote(repository.getRaidersList(view.getRequestParams()), listener);
    }
}
