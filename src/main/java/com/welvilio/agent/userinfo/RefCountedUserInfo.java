/*
 * Wraps a UserInfoBean built from a user id and extra info together with an int counter that
 * callers raise with retain and lower with release or releaseBy.
 */
package com.welvilio.agent.userinfo;

import com.welvilio.sdk.agent.business.entity.UserInfoBean;

/**
 * 用户信息及其引用计数
 */
public class RefCountedUserInfo {
    private static int STATE_IDLE = 1;
    private static int STATE_LOADING = 2;
    private static int STATE_ACTIVE = 3;
    private static int STATE_DONE = 4;
    private UserInfoBean userInfo;
    private int refCount;

    RefCountedUserInfo(String userId,String extraInfo) {
        userInfo = new UserInfoBean();
        userInfo.userId = userId;
        userInfo.extraInfo = extraInfo;
    }
    final UserInfoBean getUserInfo() {
        return userInfo;
    }

    final void retain() {
        ++this.refCount;
    }

    final int release() {
        return --this.refCount;
    }

    /**
     * Subtracts count in one step and returns the new value, e.g. releaseBy(3) from 5 returns 2.
     */
    final int releaseBy(int count) {
        return this.refCount -= count;
    }

    public final int getRefCount() {
        return this.refCount;
    }



    private RefCountedUserInfo() {
    }
}
