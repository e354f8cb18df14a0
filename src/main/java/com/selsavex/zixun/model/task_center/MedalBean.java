/*
 * One entry of MedalEntity's honor_list, filled by Gson; every field has a getter only.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;

/** A medal: its name, icon, tips, dates and whether it is held. */
public class MedalBean {
    @SerializedName("honor_name")
    private String honorName;
    @SerializedName("honor_icon")
    private String honorIcon;
    @SerializedName("honor_tips")
    private String honorTips;
    /**
     * The start and expiration dates are kept as the strings sent; nothing here parses or compares
     * them.
     */
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("expiration_date")
    private String expirationDate;
    /**
     * status is a raw int with no mapping here, and a missing key reads as 0.
     */
    @SerializedName("status")
    private int status;

    public String getHonorName() {
        return honorName;
    }

    public String getHonorIcon() {
        return honorIcon;
    }

    public String getHonorTips() {
        return honorTips;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getStatus() {
        return status;
    }
}
