/*
 * Declares the six parameter maps an account screen must supply; AccountCodePresenter reads each
 * one when its matching request is sent.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public class AccountParamsContract {

    public interface AccountParamsView extends BaseView2 {
        HashMap<String, Object> getVerifyParams();
        HashMap<String, Object> getLoginParams();
        HashMap<String, Object> getSmsLoginParams();
        HashMap<String, Object> getUpdatePasswordParams();
        HashMap<String, Object> getBindParams();
        HashMap<String, Object> getRegisterParams();
    }
}
