/*
 * Loads question-and-answer data for a ReplyView by way of WendaApi2. Each call subscribes the
 * resulting observable through subscribeRemote and reports its result to the caller's listener.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.AnswerCategoryEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;

import java.util.HashMap;

public class WendaPresenter extends BaseRepositoryPresenter<WendaApi2, ReplyContract.ReplyView> {
    public WendaPresenter(ReplyContract.ReplyView view) {
        super(view);
    }

    /**
     * cid becomes the single string argument of fetchAnswerCategory.
     */
    public void loadAnswerCategory(String cid, RemoteCallbacks.RemoteResultListener<AnswerCategoryEntity, Error> listener) {
        final ApiObservable<AnswerCategoryEntity> observable = model.fetchAnswerCategory(cid);
        subscribeRemote(observable, listener);
    }

    /**
     * The params map is passed unchanged down to searchAnswerCategories.
     */
    public void loadWendaList(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<WendaListEntity, Error> listener) {
        final ApiObservable<WendaListEntity> observable = model.fetchWendaList(params);
        subscribeRemote(observable, listener);
    }
}
