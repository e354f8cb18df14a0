package com.selsavex.zixun.model.account;

import com.selsavex.zixun.model.BaseEntity;

public class VerifyCodeEntity extends BaseEntity {

    public static class CaptchaResult {
    }
}
