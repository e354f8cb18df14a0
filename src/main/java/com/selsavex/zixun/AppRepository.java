/*
 * Shared instance for the coins-to-cash page. It forwards to the service from getApi() and returns
 * the ApiObservable unsubscribed.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.withdraw.CoinExchangePageSvrEntity;

import java.util.HashMap;

/**
 * Coins to cash.
 */
public class AppRepository extends RemoteCallbacks {

    private static final AppRepository INSTANCE = new AppRepository();

    public static AppRepository getInstance() {
        return INSTANCE;
    }

    public ApiObservable<CoinExchangePageSvrEntity> getCoinExchangePage() {
        return getApi().getCoinExchangePage();
    }

    /**
     * The caller's params go through unchanged; the reply is a plain BaseEntity.
     */
    public ApiObservable<BaseEntity> exchangeCoin(HashMap params) {
        return getApi().exchangeCoin(params);
    }
}
