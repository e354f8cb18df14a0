/*
 * Parses the reservation list reply: the list of MeReservationEntity rows, plus reservation_id and
 * the apply flag at the same level.
 */
package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The user's bookings: whether they applied, the booking's id and its list. */
public class MeReservationListEntity extends BaseEntity {
    @SerializedName("list")
    private List<MeReservationEntity> list;
    @SerializedName("reservation_id")
    private int reservationId;
    /**
     * apply is a boolean and reads false when the key is missing.
     */
    @SerializedName("apply")
    private boolean apply;

    public List<MeReservationEntity> getList() {
        return list;
    }

    public int getReservationId() {
        return reservationId;
    }

    public boolean isApply() {
        return apply;
    }
}
