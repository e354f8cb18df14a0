/*
 * For a logged-in user, downloads their saved picture favourites from "zx/v2/tuku" and turns them
 * into one comma-separated list: ids from the "taotu" array, then pic_url values from the "single"
 * array. The list is saved in DataManager under a key ending in the user id and is broadcast
 * locally so listeners can refresh. Parsing uses fastjson on the raw response. Any failure is
 * logged and leaves the cache unchanged.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.HashMap;

public class LoadCollectTask implements BackgroundTaskService.BTSRunnable {
    @Override
    public void run(Context context, Bundle param) {
        try {
            // Without a login nothing is requested, and the cached list is left untouched.
            if (DataManager.getInstance().isLogin()) {
                JSONObject jsonObject = new JSONObject();
                // Fixed routing fields sent with every request; userid is the stored user id.
                jsonObject.put("m", "jia");
                jsonObject.put("c", "contentlist_new");
                jsonObject.put("a", "get_user_pic_favorite");
                jsonObject.put("userid", DataManager.getInstance(context).readTempData("id"));
                jsonObject.put("from", "java");
                jsonObject.put("i", "12488");
                jsonObject.put("no_img","1");
                QOpenResult<JSONObject> openResult = QOPENService.qpiEngine.callSignServiceSync("zx/v2/tuku", jsonObject.toString(), null, false);
                boolean success = openResult.success();
                if (success) {
                    try {
                        // The raw response body is parsed directly rather than a msg_plaintext
                        // field.
                        JSONObject collectData = JSON.parseObject(openResult.rawResponse);
                        if (collectData != null) {
                            Log.d("collect data: ", collectData.toString());
                            JSONArray taotu = collectData.getJSONArray("taotu");
                            JSONArray single = collectData.getJSONArray("single");
                            // Every entry gets a trailing comma, e.g. set ids 7 and 9 plus one
                            // picture URL u give "7,9,u,". With no entries the string is empty and
                            // is still saved and broadcast.
                            StringBuffer stringBuffer = new StringBuffer();
                            if (taotu != null && taotu.size() > 0) {
                                for (int i = 0; i < taotu.size(); i++) {
                                    // A bad entry is skipped silently, so one malformed item does
                                    // not drop the rest.
                                    try {
                                        String id = taotu.getJSONObject(i).getString("id");
                                        stringBuffer.append(id).append(",");
                                    } catch (Throwable throwable) {
                                    }
                                }
                            }
                            if (single != null && single.size() > 0) {
                                for (int i = 0; i < single.size(); i++) {
                                    try {
                                        String id = single.getJSONObject(i).getString("pic_url");
                                        stringBuffer.append(id).append(",");
                                    } catch (Throwable throwable) {
                                    }
                                }
                            }
                            HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
                            // The key joins "cache.collect.key" with the user id, keeping each
                            // account's list apart.
                            stringStringHashMap.put("cache.collect.key" + DataManager.getInstance(context).readTempData("id"), stringBuffer.toString());
                            DataManager.getInstance(context).saveTempData(stringStringHashMap);
                            // The action is the package name joined directly to
                            // "cache.collect.key.receiver" with no dot between, so receivers must
                            // register the same string.
                            Intent intent = new Intent(context.getPackageName() + "cache.collect.key.receiver");
                            intent.putExtra("cache.collect.key.DATA", stringBuffer.toString());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } catch (Throwable throwable) {
                        Log.e("LoadCollectTask",throwable.getMessage(),throwable);
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e("LoadCollectTask",throwable.getMessage(),throwable);
        }

    }
}
