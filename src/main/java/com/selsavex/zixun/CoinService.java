package com.selsavex.zixun;

import com.selsavex.zixun.model.coin.CoinIntroSvrEntity;

/**
 * The coin level page.
 */
public class CoinService extends RemoteCallbacks {

    public ApiObservable<CoinIntroSvrEntity> getCoinIntro() {
        return getApi().getCoinIntro();
    }
}
