/*
 * Repository for the free reservation: reserve passes the form map to bidSubmit and returns its
 * observable.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.reservation.ReservationResult;

import java.util.HashMap;

/**
 * The free reservation request.
 */
public class ReservationApi extends RemoteCallbacks {

    public ApiObservable<ReservationResult> reserve(HashMap params) {
        return getApi().bidSubmit(params);
    }
}
