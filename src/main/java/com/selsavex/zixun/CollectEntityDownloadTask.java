/*
 * Fetches the user's collected items with a blocking call. When the response's "data" field parses
 * to a non-empty list of CollectEntity, the raw JSON string is stored in preferences. A failed
 * response, empty data or a JSON error leaves the stored value unchanged.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsavex.zixun.model.user.CollectEntity;
import com.selsavex.zixun.service.BackgroundTaskService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectEntityDownloadTask implements BackgroundTaskService.Task {
    private final String  tag = "DownCollectEntityTask";

    @Override
    public void execute(Context context, Bundle data) {
        // This call blocks the thread that runs the task.
        ApiResponse response = ApiClient2.ZixunApi.getMyCollects();
        if(response.isSuccess()){
            try {
                JSONObject jsonObject = new JSONObject(response.body);
                String entiry = jsonObject.optString("data");
                if(!TextUtils.isEmpty(entiry)) {
                    // The parsed list is used only to check that the data is a non-empty array;
                    // the original string, not a re-serialized list, is what gets saved.
                    List<CollectEntity> list = JSON.parseArray(entiry, CollectEntity.class);
                    AppLogger2.debug(tag,"CollectEntity:"+entiry);
                    if (list != null && list.size() > 0) {
                        AppPrefs.saveCollectEntities(entiry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
