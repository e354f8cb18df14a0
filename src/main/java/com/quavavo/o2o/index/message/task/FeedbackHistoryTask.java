/*
 * Requests the feedback history for the push client id, adding the user id when logged in. It
 * picks a reply time from the result and broadcasts it on the action passed in params. The
 * callback keeps its findings in its own fields. Its finally block then stores a per-user baseline
 * on the first successful run and sends the broadcast. The broadcast goes out whenever a push
 * client id exists, even after a failed request.
 */
package com.quavavo.o2o.index.message.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.FeedbackBean;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.List;

public class FeedbackHistoryTask implements BackgroundTaskService.BackgroundTask {

    /**
     * Set on each execute and read again later inside the callback's finally block.
     */
    private AppCache userSettings;

    @Override
    public void execute(final Context context, Bundle params) {
        Logger.debug("historyTask", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // A missing key gives a null action, which is still used for the broadcast intent.
        final String action = params.getString("action");
        userSettings = AppCache.getInstanceLegacy();

        JSONObject jsonData = new JSONObject();
        jsonData.put("clientid", userSettings.getValue("pushClientId"));
        jsonData.put("sort", 1);
        if (userSettings.isLoggedIn()) {
            jsonData.put("user_id", userSettings.getSecureValue("id"));
        }

        QPIManager.callSignServiceArray(null, "cs/feedback/history/list", jsonData.toString(), new ApiResultListener<FeedbackBean>() {
            // Hold the chosen reply; they stay empty until an entry with a reply time is found, so
            // an empty time is broadcast otherwise.
            String replyCreateTime = "";
            String replyContext = "";
            // True only when the response passed both checks and was parsed without throwing; it
            // gates the first-run baseline write.
            boolean loaded = false;

            @Override
            public void onResult(QOpenResult<FeedbackBean> feedbackBeanQOpenResult) {
                try {
                    // These early returns still run the finally block, so a failed call still
                    // broadcasts, with an empty reply time.
                    if (!feedbackBeanQOpenResult.success()) {
                        return;
                    }
                    Logger.debug("DD", feedbackBeanQOpenResult.toString());
                    JSONObject jsonObject = JSON.parseObject(feedbackBeanQOpenResult.rawResponse);
                    int statusCode = jsonObject.getIntValue("statusCode");
                    if (statusCode != 200) {
                        return;
                    }

                    String result = jsonObject.getJSONArray("result").toString();
                    List<FeedbackBean> feedbackBeans = JSON.parseArray(result, FeedbackBean.class);

                    if (null != feedbackBeans && !feedbackBeans.isEmpty()) {
                        // Scans from the end of the list and stops at the first entry with a reply
                        // time. Example: for A (reply), B (none), C (reply), C is chosen; for A
                        // (reply), B (none), A is chosen.
                        for (int i=feedbackBeans.size()-1; i>=0; i--) {
                            FeedbackBean feedbackBean = feedbackBeans.get(i);
                            if (!TextUtils.isEmpty(feedbackBean.getReplyCreateTime())) {
                                replyCreateTime = feedbackBean.getReplyCreateTime();
                                replyContext = feedbackBean.getReplyContext();
                                break;
                            }
                        }
                    } else {
                        // An empty result clears "saved.reply.time.msg.box" for the current user.
                        Settings2.putEncrypted("saved.reply.time.msg.box" + userSettings.getUserId(), "");
                    }
                    loaded = true;

                } catch (Throwable e) {
                    Logger.errorWithCause("historyTask", e.getMessage(), e);
                } finally {
                    // Without a push client id nothing is stored and nothing is broadcast.
                    if (!TextUtils.isEmpty(userSettings.getValue("pushClientId"))) {
                        String tag = "historyTask";
                        String checkKey = tag + userSettings.getUserId() + "_first";
                        String saveKey = "saved.reply.time.msg.box" + userSettings.getUserId();
                        String valueSaved = Settings2.getEncryptedOrDefault(checkKey, "");
                        // Only on a user's first successful run: the user is marked and the current
                        // reply time is stored as the baseline. Later runs leave the saved time
                        // untouched.
                        if (loaded && TextUtils.isEmpty(valueSaved)) {
                            Settings2.putEncrypted(checkKey, "false");
                            Settings2.putEncrypted(saveKey, replyCreateTime);
                        }
                        // 发广播
                        Intent intent = new Intent(action);
                        // Receivers on the shared action tell the senders apart by TAG; data
                        // carries the chosen reply time or an empty string.
                        intent.putExtra("TAG", "historyTask");
                        intent.putExtra("data", replyCreateTime);
                        android.support.v4.content.d.a(context).a(intent);
                        Logger.debug("historyTask", "<<<<<<<<<<<<<<<<<<" + replyCreateTime + "<<<<<<<<<<<<<<<<<");
                    }
                }
            }
        },FeedbackBean.class, false, 0);
    }
}
