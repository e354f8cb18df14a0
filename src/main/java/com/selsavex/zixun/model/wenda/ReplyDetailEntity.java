package com.selsavex.zixun.model.wenda;

import com.selsavex.zixun.model.BaseEntity;

public class ReplyDetailEntity extends BaseEntity {

    public static class ReplyContentEntity {
    }
}
