package com.quavavo.o2o.index.message;

import android.content.Context;

import com.quavavo.o2o.common.DataManager;

/**
 * Push-message settings of the home screen.
 */
public final class HomeMsgSetting {

    private HomeMsgSetting() {
    }

    /** On first start the push switch is stored as on; a stored choice stays. */
    public static void defaultGetuiSet(Context context) {
        DataManager.getInstance().canPushMessage();
    }
}
