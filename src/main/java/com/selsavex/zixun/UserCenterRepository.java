package com.selsavex.zixun;

import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.user.MeDataEntity;
import com.selsavex.zixun.model.user.MeReservationListEntity;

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
}
