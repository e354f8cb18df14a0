/*
 * Runs as a background task that synchronously calls the signed tg/activity/by/area service for
 * page 0 (size 3, type 1) of the city that DataManager has stored. It then saves
 * count.action_count from the msg_plaintext object into Settings under "<areaflag>_action_count".
 * A failed call or a missing msg_plaintext or count object leaves the stored value unchanged.
 */
package com.quavavo.o2o.tuangou;

import android.content.Context;
import android.os.Bundle;

import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.service.BackgroundTaskService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查团购，更新消息数
 */
public class CheckTuanGouTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle data) {
        JSONObject request = new JSONObject();
        String areaflag = DataManager.getInstance(context).readCityTag();
        // JSONObject.put throws only for a null key or a non-finite number, and neither can occur
        // with these literal keys, so the catch below is empty.
        try {
            request.put("areaflag", areaflag);
            request.put("channel_id", 0);
            request.put("pagenum", 0);
            request.put("pagesize", 3);
            request.put("type", 1);
            request.put("wap_hidden", 1);
        } catch (JSONException e) {
        }

        QOpenResult<JSONObject> result = QOPENService.qpiEngine.callSignServiceSync("tg/activity/by/area",request.toString(),null,false);
        if(result.success() && result.rawJsonObject != null){
            JSONObject response = result.rawJsonObject.optJSONObject("msg_plaintext");
            if(response != null){
                JSONObject countInfo = response.optJSONObject("count");
                if(countInfo != null){
                    // optInt returns 0 when action_count is absent or not numeric, so 0 is saved
                    // in that case.
                    int size = countInfo.optInt("action_count");
                    Settings.saveLong(areaflag + "_action_count",size);
                }
            }
        }
    }
}
