package com.selsavex.zixun.model;

public class AdEntity extends BaseEntity {

    public static class AdItem {
    }
}
