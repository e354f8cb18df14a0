package com.selsavex.zixun.model.user;

import com.selsavex.zixun.model.BaseEntity;

public class MeDataEntity extends BaseEntity {
}
