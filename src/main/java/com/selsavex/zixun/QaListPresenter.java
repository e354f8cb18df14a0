/*
 * Turns view requests into remote calls for the Q&A list, recommended users and banners, each
 * passed with the caller's listener to subscribeRemote. Only the list request reads state from the
 * view, pulling its parameter map at call time.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.model.qa.QABannerResult;
import com.selsavex.zixun.model.qa.QAListResult;

/**
 * 问答列表
 */
public class QaListPresenter extends BaseRepositoryPresenter<ApiService, QaListContract.QaListView> {
    public QaListPresenter(QaListContract.QaListView view) {
        super(view);
    }

    public void loadQaList(RemoteCallbacks.RemoteResultListener<QAListResult, Error> callbacks){
        subscribeRemote(repository.getQaList(view.getQaListParams()),callbacks);
    }

    public void loadRecommendUsers(RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error> callbacks){
        subscribeRemote(repository.getRecommendUsers(),callbacks);
    }

    public void loadBanners(RemoteCallbacks.RemoteResultListener<QABannerResult, Error> callbacks){
        subscribeRemote(repository.getQaBanners(),callbacks);
    }
}
