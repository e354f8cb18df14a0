package com.selsavex.zixun.model.login;

import com.google.gson.annotations.SerializedName;

/** The carrier's one-tap login answer: its result code and data. */
public class TelecomsLoginEntity {
    @SerializedName("result")
    private int result;
    @SerializedName("data")
    private TelecomsLoginData data;

    public int getResult() {
        return result;
    }

    public TelecomsLoginData getData() {
        return data;
    }
}
