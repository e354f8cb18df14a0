package com.selsavex.zixun.model;

public class ArticleDetailEntity extends BaseEntity {
}
