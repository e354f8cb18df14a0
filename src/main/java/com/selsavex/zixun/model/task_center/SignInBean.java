package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;

/** One day of the sign-in calendar: its date label, coins and whether it is signed. */
public class SignInBean {
    @SerializedName("date")
    private String date;
    @SerializedName("coin_value")
    private int coinValue;
    @SerializedName("status")
    private int status;

    public String getDate() {
        return date;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
