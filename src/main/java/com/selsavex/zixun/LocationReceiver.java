package com.selsavex.zixun;

import com.baidu.location.BDLocation;

/**
 * Receives the device's location from LocationService.
 */
public interface LocationReceiver {

    void onReceiveLocation(BDLocation location);
}
