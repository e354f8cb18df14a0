package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class DesignCaseListEntity extends BaseEntity {

    public static class DesignCaseBean {
    }
}
