/*
 * Holds one Tencent SDK object, created lazily with the application context.
 */
package com.selsavex.zixun;

import com.tencent.tauth.Tencent;

public class TencentHolder {

    private static TencentHolder instance;
    private Tencent tencent;

    private TencentHolder() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApp.getInstance());
    }

    /**
     * Takes the class lock on every call, so only the first caller creates the instance.
     */
    public static TencentHolder getInstance() {
        synchronized (TencentHolder.class) {
            if (instance == null) {
                instance = new TencentHolder();
            }
        }
        return instance;
    }

    public Tencent getTencent() {
        return tencent;
    }

}
