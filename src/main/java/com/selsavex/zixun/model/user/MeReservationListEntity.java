package com.selsavex.zixun.model.user;

import com.selsavex.zixun.model.BaseEntity;

public class MeReservationListEntity extends BaseEntity {
}
