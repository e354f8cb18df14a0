package com.quavavo.o2o.ui.map.MapDiscreteness.callback;

import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;
import com.quavavo.o2o.ui.map.lifecycle.Action;

/**
 * 定位服务2
 * 规则：当获取到坐标时调用{@link com.quavavo.o2o.ui.map.MapDiscreteness.callback.LocationService2.LocationCallback#onLocation(boolean, double, double)}
 */

public interface LocationService2 extends Action {

    /**
     * 开始定位
     */
    void start();

    /**
     * 停止定位
     */
    void stop();

    /**
     * 设置定位回调
     * @param callback
     */
    void setCallback(LocationCallback callback);

    /**
     * With AMapLocationService each fix is reported twice, first through onLocation and then
     * through onAddress. When no location object arrives, the coordinates are 0 and the address is
     * null.
     */
    interface LocationCallback {
        /**
         * 当返回定位信息时
         * @param isDone  是否成功
         * @param lat     纬度
         * @param lng     经度
         */
        void onLocation(boolean isDone, double lat, double lng);

        /**
         * 当返回地址信息时
         * @param isDone  是否成功
         * @param address 简单地址
         */
        void onAddress(boolean isDone, SimpleAddress address);
    }
}
