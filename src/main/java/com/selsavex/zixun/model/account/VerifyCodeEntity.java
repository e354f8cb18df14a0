/*
 * Gson fills captchaResult and mergeStatus from snake_case keys; with no captcha_result in the
 * answer the field is null, and a missing merge_status reads 0.
 */
package com.selsavex.zixun.model.account;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Answer of a code request: a captcha when the server asks for one.
 */
public class VerifyCodeEntity extends BaseEntity {

    @SerializedName("captcha_result")
    private CaptchaResult captchaResult;
    @SerializedName("merge_status")
    private int mergeStatus;

    public CaptchaResult getCaptchaResult() {
        return captchaResult;
    }

    public int getMergeStatus() {
        return mergeStatus;
    }

    /**
     * LoginEntity uses this type too, so changes reach both answers; captcha has no annotation and
     * maps to the key captcha.
     */
    public static class CaptchaResult {
        private String captcha;
        @SerializedName("captcha_id")
        private String captchaId;

        public String getCaptcha() {
            return captcha;
        }

        public String getCaptchaId() {
            return captchaId;
        }
    }
}
