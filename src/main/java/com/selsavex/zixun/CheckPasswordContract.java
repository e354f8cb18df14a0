/*
 * Declares the password-check view type, which adds nothing beyond BaseView2.
 */
package com.selsavex.zixun;

public interface CheckPasswordContract {
    public interface CheckPasswordView extends BaseView2 {
    }
}
