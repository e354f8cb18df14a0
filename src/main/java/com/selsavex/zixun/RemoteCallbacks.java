/*
 * Base class of the repositories. getApi and getApiService both return ApiClient.getApiService()
 * on each call, and fetchCoins, like and unlike wrap three endpoints for subclasses and
 * presenters.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;

import java.util.HashMap;

/**
 * Base of the repositories: reaches the REST API, and names the listener remote results are
 * handed to.
 */
public class RemoteCallbacks {

    /**
     * T is the success payload and E the failure value; each caller chooses both types.
     */
    public interface RemoteResultListener<T, E> {
        void onRemoteResultSuccess(T result);

        void onRemoteResultFail(E error);
    }

    public ZixunApiService getApi() {
        return ApiClient.getApiService();
    }

    public ZixunApiService getApiService() {
        return getApi();
    }

    public ApiObservable<CoinEntity> fetchCoins(HashMap params) {
        return getApi().supportCoin(params);
    }

    public ApiObservable<BaseEntity> like(HashMap<String, Object> params) {
        return getApi().support(params);
    }

    public ApiObservable<BaseEntity> unlike(HashMap<String, Object> params) {
        return getApi().cancelSupport(params);
    }
}
