/*
 * Stores a login response in AppPrefs. saveLoginInfo writes the user id, the session id and a
 * UserEntity built from the response's user info, then announces the login with a local broadcast
 * and three EventBus events. The static updateLoginInfo saves the same user data without
 * notifications, and it keeps the stored id and session when the new ones are empty. Both call
 * data.getUserInfo() without a null check, so the response must carry user info.
 */
package com.selsavex.zixun;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.user.UserEntity;

public class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        // The check and creation both run under the class lock, so concurrent first calls create
        // only one instance.
        synchronized (LoginManager.class) {
            if (null == instance) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    public void saveLoginInfo(LoginEntity data) {
        // 保存用户信息
        AppPrefs.setId(data.getUserInfo().getUserId());
        AppPrefs.setSessionId(data.getSessionId());

        UserEntity user = new UserEntity();
        user.setId(data.getUserInfo().getUserId());
        user.setAbsolute_face_image_url(data.getUserInfo().getPhotoUrl());
        user.setMobile(data.getUserInfo().getPhone());
        user.setLogin_name(data.getUserInfo().getUserName());
        user.setNike_name(data.getUserInfo().getNickName());
        user.setMobile_status("1");
        user.setIdentity(String.valueOf(data.getUserInfo().getIdentity()));
        AppPrefs.saveUser(user);

        // 发送通知
        Intent intent = new Intent("com.selsavex.zixiu.user_login");
        intent.putExtra("exit", false);
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);

        // The events are posted after storage is updated, so listeners read the new user.
        EventBus.getDefault().post(new LoginStateEvent().setLoggedIn(true));
        EventBus.getDefault().post(new LoginEvent2().setLoggedIn(true));
        EventBus.getDefault().post(new UserUpdatedEvent());
    }

    public static synchronized void updateLoginInfo(LoginEntity data) {
        // An empty id or session is not written, so the stored value survives, but the UserEntity
        // below is still saved with the response's id even if it is empty.
        if (!TextUtils.isEmpty(data.getUserInfo().getUserId())) {
            // 更新用户信息
            AppPrefs.setId(data.getUserInfo().getUserId());
        }
        if (!TextUtils.isEmpty(data.getSessionId())) {
            AppPrefs.setSessionId(data.getSessionId());
        }

        UserEntity user = new UserEntity();
        user.setId(data.getUserInfo().getUserId());
        user.setAbsolute_face_image_url(data.getUserInfo().getPhotoUrl());
        user.setMobile(data.getUserInfo().getPhone());
        user.setLogin_name(data.getUserInfo().getUserName());
        user.setNike_name(data.getUserInfo().getNickName());
        user.setMobile_status("1");
        user.setIdentity(String.valueOf(data.getUserInfo().getIdentity()));
        AppPrefs.saveUser(user);
    }

}
