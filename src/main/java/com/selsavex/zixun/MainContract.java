/*
 * View contract for MainPresenter. The view supplies the version-check parameters and the app
 * version, and decides whether a promotion is shown for a given time. It also receives the
 * version, unread and promotion results.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.VersionUpEntity;
import com.selsavex.zixun.model.usercenter.MessageUnReadEntity;

import java.util.HashMap;

public interface MainContract {

    interface MainView extends BaseView {

        void onVersionUp(VersionUpEntity versionUp);

        void onUnreadMessages(MessageUnReadEntity unreadMessage);

        HashMap<String, Object> getVersionParams();

        String getAppVersion();

        void onPromotion(String url);

        boolean isPromotionShown(String currentTime);
    }
}
