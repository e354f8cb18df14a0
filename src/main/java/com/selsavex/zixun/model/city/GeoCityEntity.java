package com.selsavex.zixun.model.city;

import com.selsavex.zixun.model.BaseEntity;

public class GeoCityEntity extends BaseEntity {
}
