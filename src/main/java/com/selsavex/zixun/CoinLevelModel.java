package com.selsavex.zixun;

import com.selsavex.zixun.model.coin.CoinAboutLevelSvrEntity;

/**
 * The coin levels page.
 */
public class CoinLevelModel extends RemoteCallbacks {

    public ApiObservable<CoinAboutLevelSvrEntity> fetchCoinLevels() {
        return getApi().getCoinAboutLevel();
    }
}
