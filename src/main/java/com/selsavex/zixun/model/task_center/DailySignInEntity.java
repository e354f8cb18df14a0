/*
 * Gson fills this from the sign-in JSON: three ints for today's state, the run of days and the
 * coins, a logs list of SignInBean days, and the rule lines as plain strings. TaskCenterBean and
 * SignTipsEntity both carry it.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The user's daily sign-in: today's state, the run of days, the coins and the calendar. */
public class DailySignInEntity {
    @SerializedName("sign_status")
    private int signStatus;
    @SerializedName("sign_days")
    private int signDays;
    @SerializedName("sign_coin")
    private int signCoin;
    @SerializedName("logs")
    private List<SignInBean> logs;
    @SerializedName("daily_logs_rule")
    private List<String> dailyLogsRule;

    public int getSignStatus() {
        return signStatus;
    }

    public int getSignDays() {
        return signDays;
    }

    public int getSignCoin() {
        return signCoin;
    }

    public List<SignInBean> getLogs() {
        return logs;
    }

    public List<String> getDailyLogsRule() {
        return dailyLogsRule;
    }
}
