/*
 * Requests payment parameters for the caller's map from the WendaApi repository and delivers the
 * PayFeeParamEntity to the listener via subscribeRemote.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.PayFeeParamEntity;

import java.util.HashMap;

public class PayFeePresenter extends BaseRepositoryPresenter<WendaApi, PayFeeContract.PayFeeView> {
    public PayFeePresenter(PayFeeContract.PayFeeView view) {
        super(view);
    }

    public void requestPayParams(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<PayFeeParamEntity, Error> listener){
        subscribeRemote(repository.getPayParams(paramsMap), listener);
    }

}
