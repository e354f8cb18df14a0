package com.selsavex.zixun.model.article;

import com.selsavex.zixun.model.BaseEntity;

public class ArticleListEntity extends BaseEntity {
}
