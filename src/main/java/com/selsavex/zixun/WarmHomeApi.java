/*
 * Forwards the single warm-home list request to getApi() and returns its ApiObservable for the
 * caller to subscribe to.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.warm.WarmHomeListEntity;

/**
 * The warm-home video seasons.
 */
public class WarmHomeApi extends RemoteCallbacks {

    public ApiObservable<WarmHomeListEntity> fetchWarmHomeList() {
        return getApi().getWarmHomeList();
    }
}
