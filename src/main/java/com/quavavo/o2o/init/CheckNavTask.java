/*
 * Fetches the home menu from "cs/app/home/menu" synchronously. When the plaintext reply has
 * statusCode 200 and a result array, that array is passed to NavManager as a JSON string. Any
 * failure is logged, and NavManager is left unchanged.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Bundle;

import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.skin.NavManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckNavTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context,Bundle param) {
        QOpenResult<JSONObject> openResult = QOPENService.qpiEngine.callSignServiceSync("cs/app/home/menu", "{}", null, false);
        boolean success = openResult.success();
        try {
            if (success) {
                // A missing msg_plaintext key throws JSONException, which the outer catch logs.
                JSONObject jsonObject = openResult.rawJsonObject.getJSONObject("msg_plaintext");
                if (jsonObject != null) {
                    Log.d("nav data: ", jsonObject.toString());
                    int statusCode = jsonObject.optInt("statusCode");
                    final JSONArray result = jsonObject.optJSONArray("result");
                    // optInt returns 0 when statusCode is absent, so such a reply is ignored.
                    if (statusCode == 200 && result != null) {
                        try {
                            NavManager.getInstance().setNavData(result.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Throwable e) {
            Log.e("CheckNavTask",e.getMessage(),e);
        }
    }
}
