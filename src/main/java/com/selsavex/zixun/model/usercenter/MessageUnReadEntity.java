package com.selsavex.zixun.model.usercenter;

import com.selsavex.zixun.model.BaseEntity;

public class MessageUnReadEntity extends BaseEntity {
}
