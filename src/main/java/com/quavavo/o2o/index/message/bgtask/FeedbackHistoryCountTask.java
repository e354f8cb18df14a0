package com.quavavo.o2o.index.message.bgtask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.message.msgUtil.MessageNewNumberUtils;
import com.quavavo.o2o.model.FeedbackBean;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.List;

// 查询是否有新消息
public class FeedbackHistoryCountTask implements BackgroundTaskService.BTSRunnable {

    /**
     * Reassigned on every run; the callback reads it when the result arrives.
     */
    private DataManager mDataManager;

    @Override
    public void run(final Context context, final Bundle extras) {
        Log.d("historyTask", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // extras must carry "action"; the broadcast Intent is built from it.
        final String action = extras.getString("action");
        mDataManager = DataManager.getInstance(context);
        final JSONObject params = new JSONObject();
        params.put("clientid", mDataManager.readTempUnsignedData("pushClientId"));
        params.put("sort", 1);
        if (mDataManager.isLogin()) {
            params.put("user_id", mDataManager.getUserId());
        }
        QPIManager.callSignServiceArray(null, "cs/feedback/history/list", params.toString(), new ApiResultListener<FeedbackBean>() {
            // These stay at their initial values when the request fails or no item has a reply
            // time, and the comparison in finally then uses those values.
            private String replyCreateTime = "";
            private String replyContext = "";

            @Override
            public void onResult(QOpenResult<FeedbackBean> result) {
                // The key includes the user id, so each user has a separate stored reply time.
                String saveKey = "saved.reply.time.msg.box" + mDataManager.getUserId();
                String last = Settings.read(saveKey);

                try {
                    if (result.success()) {
                        Log.d("DD", result.toString());
                        JSONObject jObj = JSON.parseObject(result.rawResponse);
                        int statusCode = jObj.getIntValue("statusCode");
                        if (statusCode == 200) {
                            JSONArray jResults = jObj.getJSONArray("result");
                            List<FeedbackBean> list = JSON.parseArray(jResults.toString(), FeedbackBean.class);
                            if (list != null && !list.isEmpty()) {

                                // Scans from the end, so the last item in the list with a reply
                                // time is the one that counts.
                                for (int i = list.size() - 1; i >= 0; --i) {
                                    FeedbackBean item = list.get(i);
                                    if (!TextUtils.isEmpty(item.getReplyCreateTime())) {
                                        replyCreateTime = item.getReplyCreateTime();
                                        replyContext = item.getReplyContext();
                                        break;
                                    }
                                }

                            } else {

                                //清空已保存的回复时间
                                Settings.save(saveKey, "");

                            }
                        }

                    }
                } catch (Throwable ex) {
                    Log.e("historyTask", ex.getMessage(), ex);
                } finally {

                    // finally also runs after a failed request or an exception, but the unread
                    // state is touched only when a push client id is stored.
                    if (!TextUtils.isEmpty(mDataManager.readTempUnsignedData("pushClientId"))) {
                        //根据时间判断是否有新消息
                        boolean hasNewReply = !TextUtils.equals(replyCreateTime, last);
                        // The stored number is a flag, 1 or 0, not a count of replies.
                        MessageNewNumberUtils.FeedBackHandler.saveUnReadNum(hasNewReply ? 1 : 0);
                        if (hasNewReply) {
                            Intent data = new Intent(action);
                            // TAG lets the receiver tell which task sent the broadcast.
                            data.putExtra("TAG", "historyTask");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(data);
                            Log.d("historyTask", "<<<<<<<<<<<<<<<<<<" + replyCreateTime + "<<<<<<<<<<<<<<<<<");
                        }
                    }

                }
            }
        }, FeedbackBean.class, false, 0);
    }

}
