/*
 * Repository for the first-run labels the user picks, held as one instance made at class load.
 * submitUserLabel sends the label object to the API and returns its observable unsubscribed.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.user.UserLabelEntity;

/**
 * The first-run labels (stage, house type, styles) the user picks.
 */
public class ServiceProvider extends RemoteCallbacks {

    private static final ServiceProvider INSTANCE = new ServiceProvider();

    public static ServiceProvider getService() {
        return INSTANCE;
    }

    public ApiObservable<BaseEntity> submitUserLabel(UserLabelEntity userLabel) {
        return getApi().submitUserLabel(userLabel);
    }
}
