package com.selsavex.zixun.model;

public class StrategyEntity extends BaseEntity {

    public static class StrategyListBean {
    }
}
