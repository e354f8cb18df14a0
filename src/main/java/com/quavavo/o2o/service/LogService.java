/*
 * Stores request logs in a local SQLite table and uploads them in batches from one background
 * thread. sendLog hands an entity to the service by intent. onHandleIntent runs on the
 * IntentService worker, stamps the entity with app version, channel and device id, inserts it, and
 * starts a SendThread if none is recorded in the static sendThread field. The SendThread moves
 * rows through send_status, 0 for waiting and 1 for in flight, posts each batch through QPIManager
 * and deletes the rows on success. It paces itself to one batch per 30 seconds and exits after
 * about 120 seconds with nothing to send, on a server error, or on a failure while offline.
 */
package com.quavavo.o2o.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.LogEntity;
import com.quavavo.o2o.util.AppUtil;
import com.quavavo.o2o.common.util.NetworkUtil;

import info.breezes.orm.SimpleOrmSQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日志服务
 */
public class LogService extends IntentService {

    /**
     * Manufacturer and model joined as "Maker(Model)", for example "Acme(X1)", and written into
     * each row's product field before upload.
     */
    public static final String PRODUCT = Build.MANUFACTURER + "(" + Build.MODEL + ")";

    /**
     * Shared by the service and SendThread; it is created on the first intent, before any
     * SendThread is started.
     */
    private static SimpleOrmSQLiteHelper logOrmHelper;

    /**
     * Guards sendThread: onHandleIntent checks and sets it under this lock, and SendThread clears
     * it under the same lock before exiting.
     */
    private static final Object syncObj = new Object();

    /**
     * Null when no sender is recorded; a finishing thread clears it only if it still points to
     * itself.
     */
    private static Thread sendThread;

    public LogService() {
        super("Log Service");
    }

    /**
     * 记录返回日志
     *
     * @param context
     * @param logEntity
     */
    public synchronized static void sendLog(Context context, LogEntity logEntity) {
        Intent intent = new Intent(context, LogService.class);
        intent.setAction("com.tg.com.digitalfield.ACTION_SEND_LOG");
        intent.putExtra("LogEntity", logEntity);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if ("com.tg.com.digitalfield.ACTION_SEND_LOG".equals(intent.getAction())) {

            // Created lazily on the first intent; IntentService delivers intents one at a time,
            // and getLogOrmHelper is synchronized as well.
            if (logOrmHelper == null) logOrmHelper = getLogOrmHelper(getApplicationContext());
            try {

                LogEntity logEntity = (LogEntity) intent.getSerializableExtra("LogEntity");

                if (logEntity != null) {
                    // Overwrites whatever the caller set with this build's version, channel and
                    // device id.
                    logEntity.appVersion = "2.7.9.1";
                    logEntity.channel = AppUtil.getAppChannel(CrashApplication.getInstance());
                    logEntity.deviceId = AppUtil.getDeviceId(getApplicationContext());
                    // The insert comes before the sender check, so a thread about to exit finds
                    // this row when it rechecks pending rows under syncObj.
                    logOrmHelper.insert(logEntity);
                }

                synchronized (syncObj) {
                    // A running thread picks up the new row on its next poll, so no second thread
                    // is started.
                    if (sendThread == null) {
                        Log.d("LogService", "启动新SendThread.");
                        sendThread = new SendThread();
                        sendThread.start();
                    } else {
                        Log.d("LogService", "已存在SendThread.");
                    }
                }
            } catch (Throwable e) {
                Log.e("LogService", e.getMessage(), e);
            }
        }


    }

    private synchronized static SimpleOrmSQLiteHelper getLogOrmHelper(Context context) {
        if (logOrmHelper == null) {
            // The database file name and schema version 3 are fixed, and LogEntity is the only
            // mapped table.
            logOrmHelper = new SimpleOrmSQLiteHelper(context.getApplicationContext(), "api_logs.db", 3, new Class[]{LogEntity.class});
        }

        return logOrmHelper;
    }

    /**
     * log 发送线程
     */
    class SendThread extends Thread {
        /**
         * Separate from LogService.syncObj, which is why the outer lock is always named with its
         * class; this one only lets syncLog wait for its callback.
         */
        private final Object syncObj = new Object();

        public SendThread() {
            super("LOG SEND THREAD:" + System.currentTimeMillis());
        }

        @Override
        public void run() {

            // Time spent idle with no waiting rows; reset to 0 whenever a batch is found.
            long totalCost = 0;

            // Without API signing info nothing can be sent, so the thread exits at once and leaves
            // rows queued for the next start.
            if (!QPIManager.checkKey(null, false)) {
                Log.w("LogService", "无API签名信息,发送线程退出");
                sendThread = null;
                return;
            }

            /**
             * 发送日志
             */
            try {
                // Rows still marked 1 were in flight when an earlier sender stopped; returning
                // them to 0 makes them eligible to send again.
                ArrayList<LogEntity> staleList = logOrmHelper.query(LogEntity.class).where("send_status", 1, "=").toList();
                if (staleList != null && staleList.size() > 0) {
                    for (LogEntity model : staleList) {
                        model.sendStatus = 0;
                    }
                    logOrmHelper.insertOrUpdateAll(staleList.toArray(new LogEntity[staleList.size()]));
                }
                while (true) {
                    // Each round fetches only a small batch of waiting rows, as set by limit(0,
                    // 2).
                    ArrayList<LogEntity> logEntityList = logOrmHelper.query(LogEntity.class).where("send_status", 0, "=").limit(0, 2).toList();
                    if (logEntityList != null && logEntityList.size() > 0) {
                        totalCost = 0;

                        Log.d("LogService", "本次待发送日志数量为" + logEntityList.size());

                        long sendBeginTime = System.currentTimeMillis();

                        Log.d("LogService", "修改日志状态为发送中");
                        for (LogEntity model : logEntityList) {
                            // Marked in flight before the network call, so if the process dies
                            // mid-send they stay at 1 until the next thread's startup pass resets
                            // them.
                            model.sendStatus = 1;
                            model.product = PRODUCT;
                        }
                        logOrmHelper.insertOrUpdateAll(logEntityList.toArray(new LogEntity[logEntityList.size()]));

                        try {
                            Log.d("LogService", "组装日志数据");

                            Log.d("LogService", "发送日志....");
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("request_content", logEntityList);

                            int statusCode = syncLog(JSON.toJSONString(params));

                            Log.d("LogService", "发送结果:" + statusCode);

                            // 成功
                            if (statusCode == 200 || statusCode == 0) {
                                Log.d("LogService", "删除本地已发送日志");
                                for (LogEntity model : logEntityList) {
                                    try {
                                        // Deleted one by one, so a failed delete only logs and
                                        // leaves that row at 1 until the next thread's startup
                                        // pass.
                                        logOrmHelper.delete(model);
                                    } catch (Exception e) {
                                        Log.d("LogService", "RL:" + e.getMessage(), e);
                                    }
                                }
                            }
                            else {

                                Log.d("LogService", "修改日志状态为待发送");
                                for (LogEntity model : logEntityList) {
                                    model.sendStatus = 0;
                                }
                                logOrmHelper.insertOrUpdateAll(logEntityList.toArray(new LogEntity[logEntityList.size()]));

                                Log.d("LogService", "服务错误,退出发送线程");
                                // On a server error the rows go back to 0 and the thread stops
                                // rather than retrying; the finally block clears sendThread so the
                                // next sendLog starts a new thread.
                                return;
                            }
                        } catch (Exception e) {
                            Log.d("LogService", "SL:" + e.getMessage(), e);

                            Log.d("LogService", "修改日志状态为待发送");
                            for (LogEntity model : logEntityList) {
                                model.sendStatus = 0;
                            }
                            logOrmHelper.insertOrUpdateAll(logEntityList.toArray(new LogEntity[logEntityList.size()]));

                            // With a network the loop retries the same rows after the pacing
                            // sleep; offline it gives up until the next sendLog.
                            if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                                Log.d("LogService", "没有网络,退出发送线程");
                                return;
                            }
                        }
                        long sendCost = (System.currentTimeMillis() - sendBeginTime);
                        Log.d("LogService", "耗时:" + sendCost);

                        // Each round lasts at least 30 seconds: a send taking 4000 ms is followed
                        // by a 26000 ms sleep, and one taking over 30000 ms by none.
                        if (sendCost < 30000L) {
                            try {
                                Log.d("LogService", "等待:" + (30000L - sendCost));
                                Thread.sleep(30000L - sendCost);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }

                        continue;
                    } else {
                        // Empty polls sleep 30 seconds each; after four of them totalCost reaches
                        // 120000 and the next empty poll takes the exit branch.
                        if (totalCost < 120000L) {
                            Log.d("LogService", "待发送日志数量为0");
                            try {
                                Thread.sleep(30000L);
                                totalCost += 30000L;
                            } catch (InterruptedException e) {
                                return;
                            }
                        } else {
                            synchronized (LogService.syncObj) {
                                // Rechecked under the lock onHandleIntent uses: a row inserted
                                // before this query is seen and the loop continues, while one
                                // inserted later leads onHandleIntent to find sendThread cleared
                                // and start a new thread.
                                ArrayList<LogEntity> pendingList = logOrmHelper.query(LogEntity.class).where("send_status", 0, "=").limit(0, 2).toList();
                                if (pendingList != null && pendingList.size() > 0) {
                                    // totalCost is not reset here; it is reset at the top of the
                                    // loop when this batch is fetched.
                                    continue;
                                }
                                Log.d("LogService", "120000毫秒内无日志发送请求，发送线程退出");
                                if (sendThread == this) sendThread = null;
                                return;
                            }
                        }
                    }
                }

            } catch (Throwable t) {
                Log.e("LogService", t.getMessage(), t);
            } finally {
                // Runs on every exit path that reaches this try, including the early returns, so a
                // later sendLog can start a fresh thread.
                synchronized (LogService.syncObj) {
                    if (sendThread == this) sendThread = null;
                }
            }

        }

        private int syncLog(String logJson) throws Exception {
            Log.d("LogService", logJson);

            // Arrays let the anonymous callback hand its results back; both are read only after
            // done is set under syncObj.
            final int[] result = {800};
            final boolean[] done = {false};

            QPIManager.callSignService(null, "cs/app/feedback/log", logJson, new ApiResultListener<Object>() {
                @Override
                public void onResult(QOpenResult<Object> qOpenResult) {
                    if (qOpenResult.success()) {
                        // Response code "000" takes statusCode from msg_plaintext, or 600 if that
                        // is missing; any other code is parsed as a number, so "401" gives 401; an
                        // unparsable code or missing msg_plaintext gives 600; a failed call
                        // returns responseCode.
                        String responseCode = qOpenResult.rawJsonObject.optString("response_code");
                        try {
                            if ("000".equals(responseCode)) {
                                result[0] = qOpenResult.rawJsonObject.optJSONObject("msg_plaintext").optInt("statusCode", 600);
                            } else {
                                result[0] = Integer.parseInt(responseCode);
                            }
                        } catch (Exception e) {
                            Log.e("LogService", e.getMessage(), e);
                            result[0] = 600;
                        }
                    } else {
                        result[0] = qOpenResult.responseCode;
                    }
                    // done is set under the lock before notifyAll, so the wait loop below works
                    // whether the callback fires before or after waiting starts, and spurious
                    // wakeups only loop again.
                    synchronized (syncObj) {
                        done[0] = true;
                        syncObj.notifyAll();
                    }
                }
            }, null, false);

            synchronized (syncObj) {
                // Blocks the send thread until the callback runs, making the upload synchronous
                // for the loop in run.
                while (!done[0]) {
                    syncObj.wait();
                }
            }
            return result[0];
        }


    }

}
