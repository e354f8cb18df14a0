package com.selsavex.zixun.model.community;

import com.selsavex.zixun.model.BaseEntity;

public class ContestApplyEntity extends BaseEntity {
}
