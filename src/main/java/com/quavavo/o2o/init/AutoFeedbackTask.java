/*
 * Reports device and session details to the "cs/feedback/device/info" service as a background
 * task. It first asks LocationHelper for a position and blocks the calling thread until the
 * callback fires or 15 seconds pass. It then builds a JSON body from DataManager values, the app
 * channel, the optional coordinates and the OS level, and sends it with a synchronous signed call.
 * The location callback and the waiting thread share the two arrays and the static lock.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.LocationHelper;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.util.AppUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoFeedbackTask implements BackgroundTaskService.BTSRunnable{
    /**
     * Static lock used by every run. The callback sets the flag and notifies while holding it, so
     * the waiting thread cannot miss the signal.
     */
    private static final Object syncObject = new Object();

    @Override
    public void run(final Context context, Bundle param) {
        // One-element arrays act as mutable holders that the anonymous callback can write. The
        // coordinates stay 0,0 if location fails.
        final double []bdls = new double[2];
        final boolean []located = new boolean[1];
        LocationHelper.locate(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(int resultCode, double lat, double lng) {
                // A nonzero result leaves the coordinates at zero, but the flag is still set
                // below, so the wait ends at once.
                if (resultCode == 0) {
                    bdls[0] = lat;
                    bdls[1] = lng;
                }
                synchronized (syncObject) {
                    located[0] = true;
                    syncObject.notifyAll();
                }
            }
        });
        // wait up to 15s for the location callback
        synchronized (syncObject) {
            try {
                long deadline = System.currentTimeMillis() + 15000;
                long remaining = 15000;
                // The loop guards against spurious wakeups. Remaining time is recomputed from the
                // fixed deadline so the total wait stays near 15000 ms; for example, a wakeup at
                // 6000 ms waits about 9000 ms more.
                while (!located[0] && remaining > 0) {
                    syncObject.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                Log.e("AutoFeedbackTask",e.getMessage(),e);
            }
        }

        DataManager dataManager = DataManager.getInstance(context);
        JSONObject postData = new JSONObject();
        try {
            postData.put("appid","12345");
            postData.put("deviceid", dataManager.getPhoneDeviceId());
            // A session id only decides whether the stored user id is sent; without one, userid is
            // an empty string.
            String savedLoginName = dataManager.readTempData("sessionid");
            if (TextUtils.isEmpty(savedLoginName)) savedLoginName = "";
            else savedLoginName = dataManager.readTempData("id");
            postData.put("userid", savedLoginName);
            postData.put("clientid",dataManager.readTempUnsignedData("pushClientId"));
            postData.put("channelid", AppUtil.getAppChannel(context));
            String locInfo = "";
            // Exactly 0,0 is treated as no location and sent as an empty string.
            if (bdls[0] == 0d && bdls[1] == 0d) {
                locInfo = "";
            } else {
                BigDecimal bd01 = new BigDecimal(bdls[0]);
                BigDecimal bd02 = new BigDecimal(bdls[1]);
                // Each coordinate is rounded half-up to 8 decimals, e.g. 31.2304160123 becomes
                // 31.23041601, and the two are joined with a comma.
                locInfo = bd01.setScale(8, BigDecimal.ROUND_HALF_UP) + "," + bd02.setScale(8, BigDecimal.ROUND_HALF_UP);
            }
            postData.put("location",locInfo);
            postData.put("city_name",dataManager.readCityName());
            postData.put("city_tag",dataManager.readCityTag());
            postData.put("os_type","3");
            postData.put("os_version", Build.VERSION.SDK_INT);
            postData.put("token","");
            postData.put("pushtype","2");
            postData.put("app_version", "2.7.9.1");
            QOPENService.qpiEngine.callSignServiceSync("cs/feedback/device/info", postData.toString(), null,false);
        } catch (JSONException e) {
            Log.e("AutoFeedbackTask",e.getMessage(),e);
        }



    }
}
