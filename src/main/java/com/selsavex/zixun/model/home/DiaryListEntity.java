package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class DiaryListEntity extends BaseEntity {

    public static class DiaryBean {
    }
}
