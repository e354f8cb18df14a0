package com.selsavex.zixun.model.account;

import com.selsavex.zixun.model.BaseEntity;

public class MergeResultEntity extends BaseEntity {
}
