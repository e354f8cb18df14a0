package com.selsavex.zixun;

import com.selsavex.zixun.model.withdraw.record.WithdrawRecordSvrEntity;

/**
 * The withdraw history.
 */
public class RepositoryHolder extends RemoteCallbacks {

    public ApiObservable<WithdrawRecordSvrEntity> getWithdrawRecords() {
        return getApi().getWithdrawHistory();
    }
}
