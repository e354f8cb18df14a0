/*
 * Submits a reservation to ReservationApi using parameters taken from the ParamsView at call time.
 * The ReservationResult or Error goes to the caller's listener.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.reservation.ReservationResult;

public class ReservationPresenter extends BaseRepositoryPresenter<ReservationApi, ParamsContract.ParamsView> {

    public ReservationPresenter(ParamsContract.ParamsView paramsView) {
        super(paramsView);
    }

    public void requestReservation(RemoteCallbacks.RemoteResultListener<ReservationResult, Error> remoteResultListener) {
        subscribeRemote(repository.reserve(this.view.getParams()), remoteResultListener);
    }
}
