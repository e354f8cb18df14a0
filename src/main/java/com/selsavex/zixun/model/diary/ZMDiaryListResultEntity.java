package com.selsavex.zixun.model.diary;

import com.selsavex.zixun.model.BaseEntity;

public class ZMDiaryListResultEntity extends BaseEntity {
}
