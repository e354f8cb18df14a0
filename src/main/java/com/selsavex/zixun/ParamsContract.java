/*
 * View contract that exposes one untyped parameter map through getParams().
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface ParamsContract {
    public interface ParamsView extends BaseView2{

        HashMap getParams();
    }
}
