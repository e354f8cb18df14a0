package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class SpecialArticleEntity extends BaseEntity {

    public static class ArticleBean {
    }

    public static class SpecialArticleBean {
    }
}
