package com.quavavo.o2o;

import android.content.ComponentName;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The statistics SDK binds the phone maker's open-id service; under Robolectric that bind answers
 * with no binder, which the SDK does not expect. Here the connection ignores the empty answer, as
 * on a phone without that service.
 */
@Implements(className = "com.baidu.mobstat.cy$1", isInAndroidSdk = false)
public class ShadowBaiduOpenIdConnection {

    @Implementation
    public void onServiceConnected(ComponentName name, IBinder service) {
    }
}
