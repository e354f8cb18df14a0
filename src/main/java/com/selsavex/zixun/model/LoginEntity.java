/*
 * Holds the login answer as Gson fills it: each field is matched to its snake_case key by
 * @SerializedName, and any key the answer lacks leaves the field null, or 0 for the int identity.
 * The nested UserInfo carries the account's profile, and the captcha part reuses the type of the
 * code request's answer, so both answers read a captcha the same way.
 */
package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

/**
 * Answer of a login: the session id and the user.
 */
public class LoginEntity extends BaseEntity {

    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("user_info")
    private UserInfo userInfo;
    /**
     * Shares VerifyCodeEntity's CaptchaResult type, and is null when the answer has no
     * captcha_result key.
     */
    @SerializedName("captcha_result")
    private VerifyCodeEntity.CaptchaResult captchaResult;

    public String getSessionId() {
        return sessionId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public VerifyCodeEntity.CaptchaResult getCaptchaResult() {
        return captchaResult;
    }

    public static class UserInfo {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("nick_name")
        private String nickName;
        private String phone;
        @SerializedName("photo_url")
        private String photoUrl;
        private int identity;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public int getIdentity() {
            return identity;
        }
    }
}
