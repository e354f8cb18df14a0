package com.selsavex.zixun;

import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.MergeAccountEntity;
import com.selsavex.zixun.model.account.MergeResultEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;
import com.selsavex.zixun.model.BaseEntity;

import java.util.HashMap;

/**
 * The account calls of the bind-mobile, merge-account and password screens.
 */
public class AccountApi extends RemoteCallbacks {

    public ApiObservable<VerifyCodeEntity> getVerifyCode(HashMap<String, Object> params) {
        return getApi().sendMobileCode(params);
    }

    /**
     * The code goes to the mobile the signed-in account has on file.
     */
    public ApiObservable<VerifyCodeEntity> getDefaultVerifyCode() {
        return getApi().getPasswordByMobile(new HashMap());
    }

    public ApiObservable<CheckCodePassWordCEntity> checkCodePassword(HashMap<String, Object> params) {
        return getApi().verifyMobileCode(params);
    }

    public ApiObservable<BaseEntity> changePassword(HashMap<String, Object> params) {
        return getApi().resetPassword(params);
    }

    public ApiObservable<MergeAccountEntity> mergeAccount(HashMap<String, Object> params) {
        return getApi().applyMergeAccount(params);
    }

    public ApiObservable<MergeResultEntity> getMergeResult(HashMap<String, Object> params) {
        return getApi().mergeAccount(params);
    }
}
