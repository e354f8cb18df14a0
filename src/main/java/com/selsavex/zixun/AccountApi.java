/*
 * Forwards account requests to the API service from RemoteCallbacks' getApi. Each method passes
 * its params map on unchanged and returns the service's ApiObservable without subscribing.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.MergeAccountEntity;
import com.selsavex.zixun.model.account.MergeResultEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

import java.util.HashMap;

/**
 * Account checks: SMS codes, code and password checks, password change, merging accounts.
 */
public class AccountApi extends RemoteCallbacks {

    public ApiObservable<VerifyCodeEntity> getVerifyCode(HashMap params) {
        return getApi().sendMobileCode(params);
    }

    public ApiObservable<VerifyCodeEntity> getDefaultVerifyCode() {
        // Same call as getVerifyCode, made with an empty map.
        return getApi().sendMobileCode(new HashMap<String, Object>());
    }

    public ApiObservable<CheckCodePassWordCEntity> checkCodePassword(HashMap params) {
        return getApi().verifyMobileCode(params);
    }

    /** The phone change's second step: the new mobile and its code. */
    public ApiObservable<BaseEntity> changePassword(HashMap params) {
        return getApi().updateMobileWithCode(params);
    }

    /**
     * getMergeResult goes to the service's mergeAccount, while this class's mergeAccount goes to
     * applyMergeAccount. Check the service call, not the method name, when changing either.
     */
    public ApiObservable<MergeResultEntity> getMergeResult(HashMap params) {
        return getApi().mergeAccount(params);
    }

    public ApiObservable<MergeAccountEntity> mergeAccount(HashMap params) {
        return getApi().applyMergeAccount(params);
    }
}
