package com.selsavex.zixun.model;

public class VersionUpEntity extends BaseEntity {
}
