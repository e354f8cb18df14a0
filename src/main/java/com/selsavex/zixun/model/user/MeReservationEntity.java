package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;

/** One free reservation as the reservation list answers it: what it was made from, the city and the mobile it names, when it was made. */
public class MeReservationEntity {
    @SerializedName("phone")
    private String phone;
    @SerializedName("city")
    private String city;
    @SerializedName("source_title")
    private String sourceTitle;
    @SerializedName("create_time")
    private String createTime;

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public String getCreateTime() {
        return createTime;
    }
}
