/*
 * Loads home feed data from HomeRepository: banner ads, publisher accounts and recommended users.
 * Each request is passed with the caller's listener to subscribeRemote, and the presenter keeps no
 * state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;

import java.util.HashMap;

public class HomeFeedPresenter extends BaseRepositoryPresenter<HomeRepository, HomeFeedContract.HomeFeedView> {

    public HomeFeedPresenter(HomeFeedContract.HomeFeedView view) {
        super(view);
    }

    public void loadBannerAds(int width, RemoteCallbacks.RemoteResultListener<BannerAdEntity, Error> listener) {
        subscribeRemote(repository.getBannerAds(width), listener);
    }

    /**
     * The caller builds params and it is forwarded as given, unlike presenters that read their
     * parameters from the view.
     */
    public void loadPublisherAccounts(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<QuavaVoHaoEntity, Error> listener) {
        subscribeRemote(repository.getPublisherAccounts(params), listener);
    }

    public void loadRecmdUsers(RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error> listener) {
        subscribeRemote(repository.getRecmdUsers(), listener);
    }
}
