package com.selsavex.zixun.model;

public class SpecailDetailEntity extends BaseEntity {

    public static class RelativeItem {
    }

    public static class Special {
    }
}
