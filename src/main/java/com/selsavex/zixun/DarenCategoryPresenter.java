package com.selsavex.zixun;

import java.util.HashMap;

/**
 * Experts: their categories, the users one follows, and this week's most popular; each result goes to
 * the listener passed in (attachView hands the popular list to the view itself).
 */
public class DarenCategoryPresenter extends BaseRepositoryPresenter<RemoteCallbacks, CategoryResultContract.CategoryResultCallback> {

    public DarenCategoryPresenter(CategoryResultContract.CategoryResultCallback view) {
        super(view);
    }

    public void loadCategories(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getAccountCategories(), listener);
    }

    public void loadRecommendUsers(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getAttentionUsers(params), listener);
    }

    public void loadCategoryUsers(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().searchRepliers(params), listener);
    }

    public void searchUsers(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().searchRepliersByKey(params), listener);
    }

    /** Attaches the view and loads the most popular experts into it. */
    public void attachView(CategoryResultContract.CategoryResultCallback view) {
        this.view = view;
        this.baseView = view;
        subscribeRemote(repository.getApi().getPopularRepliers(), (RemoteCallbacks.RemoteResultListener) view);
    }
}
