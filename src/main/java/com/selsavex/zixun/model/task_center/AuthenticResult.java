package com.selsavex.zixun.model.task_center;

import com.selsavex.zixun.model.BaseEntity;

public class AuthenticResult extends BaseEntity {
}
