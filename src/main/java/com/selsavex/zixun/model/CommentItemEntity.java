package com.selsavex.zixun.model;

public class CommentItemEntity extends BaseEntity {
}
