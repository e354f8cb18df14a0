package com.selsavex.zixun.model.article;

import com.google.gson.annotations.SerializedName;

/** What the guides page opens with (passed as JSON): its id and the decoration step to show (from 1). */
public class StrategyOpenParams {
    @SerializedName("id")
    private String id;
    @SerializedName("decorative_step")
    private int decorativeStep;

    public String getId() {
        return id;
    }

    public int getDecorativeStep() {
        return decorativeStep;
    }
}
