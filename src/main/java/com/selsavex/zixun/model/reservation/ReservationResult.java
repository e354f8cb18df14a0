package com.selsavex.zixun.model.reservation;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** A booking's result, with the lottery the booking entered. */
public class ReservationResult extends BaseEntity {
    @SerializedName("lottery_link")
    private String lotteryLink;

    public String getLotteryLink() {
        return lotteryLink;
    }
}
