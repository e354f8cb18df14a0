package com.selsavex.zixun;

import com.selsavex.zixun.model.coin.CoinDetailSvrEntity;

/**
 * The coin history.
 */
public class CoinDetailModel extends RemoteCallbacks {

    public ApiObservable<CoinDetailSvrEntity> fetchCoinDetail(java.util.HashMap params) {
        return getApi().getUserCoinDetail(params);
    }
}
