/*
 * Repository for the withdraw history, held as one instance created at class load and returned by
 * getRepository; getWithdrawRecords returns the API observable unsubscribed.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.withdraw.record.WithdrawRecordSvrEntity;

/**
 * The withdraw history.
 */
public class RepositoryHolder extends RemoteCallbacks {

    private static final RepositoryHolder INSTANCE = new RepositoryHolder();

    public static RepositoryHolder getRepository() {
        return INSTANCE;
    }

    public ApiObservable<WithdrawRecordSvrEntity> getWithdrawRecords() {
        return getApi().getWithdrawHistory();
    }
}
