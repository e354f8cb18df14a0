/*
 * Loads the phone-number validation regex from "sys/mobile/regex", installs it in DataManager and
 * also caches it unsigned under "mobile_regex". The failed-call branch and both catch blocks apply
 * the same fallback: the cached value if one exists, otherwise a built-in pattern. This lets later
 * number checks work offline with the last known pattern.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.service.BackgroundTaskService;

import org.json.JSONObject;

public class LoadMobileCheckRegTask implements BackgroundTaskService.BTSRunnable {
    @Override
    public void run(Context context, Bundle param) {
        DataManager dataManager = DataManager.getInstance(context);
        try {
            QOpenResult<JSONObject> openResult = QOPENService.qpiEngine.callSignServiceSync("sys/mobile/regex", "{}", null, false);
            if (openResult.success()) {
                try {
                    // A missing msg_plaintext or result key throws and lands in the inner catch,
                    // which applies the fallback.
                    JSONObject jsonObject = openResult.rawJsonObject.getJSONObject("msg_plaintext");
                    if (jsonObject != null) {
                        String regex = jsonObject.getString("result");
                        // An empty result leaves both the current regex and the cache as they
                        // were, and no fallback is applied.
                        if (!TextUtils.isEmpty(regex)) {
                            Log.d("RA", regex + "");
                            dataManager.setMobileRegex(regex);
                            dataManager.saveTempUnSigned("mobile_regex", regex);
                        }
                    }
                } catch (Throwable tx) {
                    // Reached when the reply succeeded but could not be read; the cached pattern
                    // is preferred over the built-in one.
                    Log.e("BootHandler", tx.getMessage(), tx);
                    String mobileRegxCache = dataManager.readTempUnsignedData("mobile_regex");
                    if (TextUtils.isEmpty(mobileRegxCache)) {
                        dataManager.setMobileRegex("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$");
                    } else {
                        dataManager.setMobileRegex(mobileRegxCache);
                    }
                }
            } else {
                ErrorCode errorCode = new ErrorCode();
                errorCode.setErrorCode(openResult.responseCode);
                errorCode.setErrorDesc(openResult.responseDescription);
                String mobileRegxCache = dataManager.readTempUnsignedData("mobile_regex");
                if (TextUtils.isEmpty(mobileRegxCache)) {
                    dataManager.setMobileRegex("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$");
                } else {
                    dataManager.setMobileRegex(mobileRegxCache);
                }
            }
        } catch (Exception ex) {
            String mobileRegxCache = dataManager.readTempUnsignedData("mobile_regex");
            if (TextUtils.isEmpty(mobileRegxCache)) {
                dataManager.setMobileRegex("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$");
            } else {
                dataManager.setMobileRegex(mobileRegxCache);
            }
            Log.e("RegisterAct", ex.getMessage(), ex);
        }
    }


}
