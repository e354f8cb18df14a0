package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;

/** One free reservation as the reservation list answers it: what it was made from, the city and the mobile it names, when it was made. */
public class MeReservationEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("phone")
    private String phone;
    @SerializedName("city")
    private String city;
    @SerializedName("shop_id")
    private String shopId;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("source_title")
    private String sourceTitle;
    @SerializedName("source_type")
    private int sourceType;
    @SerializedName("create_time")
    private String createTime;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getCreateTime() {
        return createTime;
    }
}
