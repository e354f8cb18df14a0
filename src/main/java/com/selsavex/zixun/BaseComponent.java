/*
 * Abstract base that takes the API service and context from ApiClient when constructed and exposes
 * both through getters.
 */
package com.selsavex.zixun;

import android.content.Context;

public abstract class BaseComponent {
    ZixunApiService dataManager = ApiClient.getApiService();
    Context context = ApiClient.getContext();

    public ZixunApiService getDataManager(){
        return dataManager;
    }
    protected Context getContext(){
        return context;
    }
}
