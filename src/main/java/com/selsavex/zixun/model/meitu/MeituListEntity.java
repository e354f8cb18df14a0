package com.selsavex.zixun.model.meitu;

import com.selsavex.zixun.model.BaseEntity;

public class MeituListEntity extends BaseEntity {

    public static class MeituBean {
    }
}
