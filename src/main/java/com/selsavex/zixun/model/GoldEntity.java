package com.selsavex.zixun.model;

public class GoldEntity extends BaseEntity {
}
