/*
 * Background task that asks the signed API endpoint for the current city's activities and stores
 * the count the response reports. It posts a JSON body with the city tag and fixed paging and
 * filter values. On success it reads msg_plaintext.count.action_count from the raw response into
 * Settings2 under a per-city key.
 */
package com.quavavo.o2o.sync;

import android.content.Context;
import android.os.Bundle;

import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.service.BackgroundTaskService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步活动条数
 */
public class ActionCountSyncTask implements BackgroundTaskService.BackgroundTask {
    @Override
    public final void execute(Context context, Bundle params) {
        JSONObject pd = new JSONObject();

        // Read once, so the count is stored under the city that was queried even if the city
        // changes before the reply.
        final String cityTag = AppCache.getInstanceLegacy().getCityTag();
        try {
            pd.put("areaflag", cityTag);
            pd.put("channel_id", 0);
            pd.put("pagenum", 0);
            pd.put("pagesize", 3);
            pd.put("type", 1);
            pd.put("wap_hidden", 1);
        } catch (JSONException ignore) {
        }

        ApiResultListener<JSONObject> listener = new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> result) {
                if (result.success() && result.rawJsonObject != null) {
                    JSONObject msgp = result.rawJsonObject.optJSONObject("msg_plaintext");
                    if (msgp != null) {
                        JSONObject countObj = msgp.optJSONObject("count");
                        if (countObj != null) {
                            // optInt gives 0 when action_count is missing or not a number, so 0 is
                            // stored in that case.
                            int count = countObj.optInt("action_count");
                            // E.g. city tag "sh" gives the key "sh_action_count".
                            Settings2.putLong(cityTag + "_action_count", count);
                        }
                    }
                }
            }
        };

        String requestUrl = "tg/activity/by/area";
        QPIManager.callSignServiceDefault(null, requestUrl, pd.toString(), listener, null, false);
    }
}
