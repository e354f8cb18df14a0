/*
 * Wraps three reads of the signed-in user's data and one avatar update as calls on getApi(), each
 * method forwarding to exactly one API method and returning its ApiObservable; nothing here caches
 * or keeps state, so the caller decides when to subscribe.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.user.MeDataEntity;
import com.selsavex.zixun.model.user.MeReservationListEntity;

import java.util.HashMap;

/**
 * The "me" tab: the user's figures, reservations and account.
 */
public class UserCenterRepository extends RemoteCallbacks {

    public ApiObservable<MeDataEntity> getMeData() {
        return getApi().getUserData();
    }

    public ApiObservable<MeReservationListEntity> getReservationList() {
        return getApi().getUserReservationList();
    }

    public ApiObservable<LoginEntity> getLoginInfo() {
        return getApi().getUserDetail();
    }

    /** Sets the user's avatar to an uploaded image's address. */
    public ApiObservable<BaseEntity> getBalance(String faceImageUrl) {
        // The request body is a one-entry map keyed face_image_url; a null address is put into the
        // map as it is.
        HashMap<String, String> map = new HashMap<>();
        map.put("face_image_url", faceImageUrl);
        return getApi().updateFaceImage(map);
    }
}
