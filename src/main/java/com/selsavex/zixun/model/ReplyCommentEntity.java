package com.selsavex.zixun.model;

public class ReplyCommentEntity extends BaseEntity {
}
