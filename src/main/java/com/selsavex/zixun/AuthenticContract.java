/*
 * Defines the authentication view contract, whose screen supplies page parameters as a raw
 * HashMap.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface AuthenticContract {
    public interface AuthenticView extends BaseView2 {
        HashMap getPageParams();
    }
}
