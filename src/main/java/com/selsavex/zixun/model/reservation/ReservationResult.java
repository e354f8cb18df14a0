package com.selsavex.zixun.model.reservation;

import com.selsavex.zixun.model.BaseEntity;

public class ReservationResult extends BaseEntity {
}
