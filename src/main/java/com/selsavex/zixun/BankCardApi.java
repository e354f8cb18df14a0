/*
 * Shared instance that sends the unbind request, with the caller's params, to the service from
 * getApi().
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;

import java.util.HashMap;

/**
 * Unbinding the bank card.
 */
public class BankCardApi extends RemoteCallbacks {

    private static final BankCardApi INSTANCE = new BankCardApi();

    public static BankCardApi getInstance() {
        return INSTANCE;
    }

    public ApiObservable<BaseEntity> unbindBankCard(HashMap params) {
        return getApi().reqBankUnbind(params);
    }
}
