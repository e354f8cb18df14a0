package com.selsavex.zixun.model.login;

import com.google.gson.annotations.SerializedName;

/** The carrier's answer to a one-tap login: its codes and their expiry. */
public class TelecomsLoginData {
    @SerializedName("access_code")
    private String accessCode;
    @SerializedName("auth_code")
    private String authCode;
    @SerializedName("expired_time")
    private String expiredTime;
    @SerializedName("operator_type")
    private String operatorType;

    public String getAccessCode() {
        return accessCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getOperatorType() {
        return operatorType;
    }
}
