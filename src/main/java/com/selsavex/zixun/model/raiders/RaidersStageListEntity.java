package com.selsavex.zixun.model.raiders;

import com.selsavex.zixun.model.BaseEntity;

public class RaidersStageListEntity extends BaseEntity {
}
