package com.selsavex.zixun.model.qjaccount;

import com.selsavex.zixun.model.BaseEntity;

public class InfoUserResultEntity extends BaseEntity {
}
