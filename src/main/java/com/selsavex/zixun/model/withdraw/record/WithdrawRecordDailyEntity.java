/*
 * Holds one withdrawal record read from JSON keys through JsonName: amount, time, week text,
 * review status, user name and deposit type, with helpers that classify the status code.
 */
package com.selsavex.zixun.model.withdraw.record;

import com.selsavex.zixun.JsonName;

public class WithdrawRecordDailyEntity {

    /**
     * 审核中
     */
    private static final int STATUS_PENDING = 1;
    /**
     * 审核通过
     */
    private static final int STATUS_PASSED = 2;
    /**
     * 审核失败
     */
    private static final int STATUS_FAILED = 3;

    /**
     * Amount from the "cash" key; the adapter shows it with a leading plus sign.
     */
    @JsonName(name = "cash")
    private double mMoney;
    @JsonName(name = "deposit_time")
    private String mDate;
    @JsonName(name = "deposit_week")
    private String mWeek;
    /**
     * Raw status code, compared against the three constants above.
     */
    @JsonName(name = "status")
    private int mStatus;
    @JsonName(name = "deposit_user_name")
    private String mUserName;
    @JsonName(name = "deposit_type")
    private int mType;

    /**
     * True only for status 2. Any value other than 2 or 3 is neither passed nor failed, and the
     * adapter shows it as pending.
     */
    public boolean isPassed() {
        return STATUS_PASSED == getStatus();
    }

    public boolean isFailed() {
        return STATUS_FAILED == getStatus();
    }

    public double getMoney() {
        return mMoney;
    }

    public void setMoney(double money) {
        mMoney = money;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getWeek() {
        return mWeek;
    }

    public void setWeek(String week) {
        mWeek = week;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
