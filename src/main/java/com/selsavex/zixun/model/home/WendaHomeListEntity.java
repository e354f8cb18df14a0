package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class WendaHomeListEntity extends BaseEntity {

    public static class WendaBean {
    }
}
