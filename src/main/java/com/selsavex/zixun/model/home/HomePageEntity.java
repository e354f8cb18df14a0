package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class HomePageEntity extends BaseEntity {

    public static class StageListBean {
    }
}
