/*
 * Groups the withdrawal records of one month, read by the JsonName mapping from the "month" string
 * and the "daily_list" array of daily entries.
 */
package com.selsavex.zixun.model.withdraw.record;

import com.selsavex.zixun.JsonName;

import java.util.List;

public class WithdrawRecordEntity {
    @JsonName(name = "month")
    private String mMonth;
    @JsonName(name = "daily_list")
    private List<WithdrawRecordDailyEntity> mDailyList;

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        mMonth = month;
    }

    public List<WithdrawRecordDailyEntity> getDailyList() {
        return mDailyList;
    }

    public void setDailyList(List<WithdrawRecordDailyEntity> dailyList) {
        mDailyList = dailyList;
    }
}
