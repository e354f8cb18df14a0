/*
 * Repository for the withdraw page and bank card binding, held as a single instance made at class
 * load. Each method returns one API observable unsubscribed and passes the caller's raw map
 * through unchanged.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.bank.BankCardBindSvrEntity;
import com.selsavex.zixun.model.bank.BankSearchSvrEntity;
import com.selsavex.zixun.model.withdraw.WithdrawPageSvrEntity;

import java.util.HashMap;

/**
 * Withdraw page and bank card binding.
 */
public class RepositoryProvider2 extends RemoteCallbacks {

    private static final RepositoryProvider2 INSTANCE = new RepositoryProvider2();

    public static RepositoryProvider2 getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing in the map is checked here; its keys reach the server as given.
     */
    public ApiObservable<BankSearchSvrEntity> queryBank(HashMap params) {
        return getApi().reqBankCheck(params);
    }

    public ApiObservable<BankCardBindSvrEntity> bindBankCard(HashMap params) {
        return getApi().reqBankBind(params);
    }

    public ApiObservable<BaseEntity> withdraw(HashMap params) {
        return getApi().chargeCash(params);
    }

    public ApiObservable<WithdrawPageSvrEntity> getWithdrawPage() {
        return getApi().getCashCenter();
    }
}
