/*
 * Declares a view that supplies two parameter maps, one for code requests and one for account
 * merges.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface VerifyCodeContract {
    public interface VerifyCodeView2 extends BaseView2 {
        HashMap getVerifyCodeParams();

        HashMap getMergeParams();
    }
}
