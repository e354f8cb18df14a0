package com.selsavex.zixun.model;

public class LoginEntity extends BaseEntity {
}
