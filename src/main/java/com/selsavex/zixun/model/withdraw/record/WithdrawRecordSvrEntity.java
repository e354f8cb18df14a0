/*
 * Server response for withdrawal records: the BaseEntity fields plus a "result" list, each entry
 * being one month with its daily records.
 */
package com.selsavex.zixun.model.withdraw.record;

import com.selsavex.zixun.JsonName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

public class WithdrawRecordSvrEntity extends BaseEntity {

    @JsonName(name = "result")
    List<WithdrawRecordEntity> mResult;

    public List<WithdrawRecordEntity> getResult() {
        return mResult;
    }

    public void setResult(List<WithdrawRecordEntity> result) {
        mResult = result;
    }
}
