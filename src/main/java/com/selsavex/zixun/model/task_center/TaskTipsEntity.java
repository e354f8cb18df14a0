package com.selsavex.zixun.model.task_center;

import com.selsavex.zixun.model.BaseEntity;

public class TaskTipsEntity extends BaseEntity {

    public static class TaskTipsBean {
    }
}
