package com.selsavex.zixun.model;

public class SpecailListEntity extends BaseEntity {
}
