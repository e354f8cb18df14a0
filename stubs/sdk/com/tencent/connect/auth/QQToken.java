// Stand-in for the Tencent QQ connect SDK's token holder (not served by any registry). QQ is not
// available here, so nothing reads it.
package com.tencent.connect.auth;

public class QQToken {
    public QQToken(String appId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }
}
