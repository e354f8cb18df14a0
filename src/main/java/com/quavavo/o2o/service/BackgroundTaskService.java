/*
 * Runs named background jobs on two worker threads inside a service. Callers use the static
 * scheduleTask, which packs the job's class name, a Bundle and a priority into an intent and
 * starts the service. onStartCommand turns that intent into a BTSTask in a shared priority queue.
 * The dispatcher threads created in onCreate take tasks from the queue, create the class by
 * reflection and run it, first fetching the signing key once if QOPENService reports it is needed.
 * onDestroy sets the shared quit flag and interrupts the dispatchers, so tasks still waiting in
 * the queue are dropped.
 */
package com.quavavo.o2o.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.selsavex.common.qopenengine.SignInfo;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.common.util.NetworkUtil;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 后台任务服务
 *
 */
public class BackgroundTaskService extends Service {

    /**
     * Contract for jobs: the class needs a public no-argument constructor because BTSTask creates
     * it by reflection from its name, and run receives the application context and the Bundle
     * given to scheduleTask.
     */
    public static interface BTSRunnable {
        void run(Context context, Bundle extra);
    }

    /**
     * Written by the main thread in onDestroy and read by the dispatchers; it is set before they
     * are interrupted so that a woken dispatcher sees it and stops.
     */
    private boolean mQuit = false;  // 标识分发线程是否需要退出

    /**
     * Ordered by BTSTask.compareTo, so the task with the smallest priority number is taken first.
     */
    private PriorityBlockingQueue<BTSTask> btsTasks;//等待任务

    private BTSDispatcher[] dispatchers;//分发线程

    /**
     * 调度任务
     *
     * @param task
     */
    public static <T extends BTSRunnable> void scheduleTask(final Context context, final Class<T> task, Bundle extra) {
        // Uses priority 0, the same default the service applies when the priority extra is
        // missing.
        scheduleTask(context, task, extra, 0);
    }

    /**
     * 调度任务
     *
     * @param task
     */
    public static <T extends BTSRunnable> void scheduleTask(final Context context, final Class<T> task, Bundle extra, int priority) {
        Intent intent = new Intent();
        intent.setAction("com.quavavo.o2o.pro.action_bts");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.quavavo.o2o.pro.pro.extra_data", extra);
        intent.putExtra("com.quavavo.o2o.pro.pro.extra_priority", priority);
        // Only the class name travels in the intent; a dispatcher thread resolves it later with
        // Class.forName.
        intent.putExtra("com.quavavo.o2o.pro.extra_task", task.getName());
        // The service may already be running; each call delivers one more onStartCommand and adds
        // one task.
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mQuit = false;

        btsTasks = new PriorityBlockingQueue<>();

        // Only these two threads take from the queue, so at most two tasks run at once and the
        // rest wait.
        dispatchers = new BTSDispatcher[2];
        for (int i = 0; i < 2; i++) {
            dispatchers[i] = new BTSDispatcher("BTSD-" + i);
            dispatchers[i].start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            switch (intent.getAction()) {
                case "com.quavavo.o2o.pro.action_bts":
                    scheduleTask(intent);
                    break;

                default:
                    Log.wtf("BTS", "UNKNOWN ACTION:" + intent.getAction());
            }
        } else {
            Log.wtf("BTS", "INTENT IS NULL");
        }
        // Not sticky: if the process is killed, the service is not recreated with a null intent,
        // and tasks still in the queue are lost.
        return START_NOT_STICKY;
    }

    private void scheduleTask(Intent intent) {
        final String task = intent.getStringExtra("com.quavavo.o2o.pro.extra_task");
        // An intent without a task name is ignored without logging.
        if (TextUtils.isEmpty(task)) return;
        Log.d("BTS", "schedule task:" + task);
        // add never blocks because PriorityBlockingQueue is unbounded; a missing priority extra
        // becomes 0.
        btsTasks.add(new BTSTask(task, intent.getBundleExtra("com.quavavo.o2o.pro.pro.extra_data"), intent.getIntExtra("com.quavavo.o2o.pro.pro.extra_priority", 0)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mQuit = true;

        for (BTSDispatcher revolver : dispatchers) {
            revolver.interrupt();
        }
    }

    private class BTSDispatcher extends Thread {
        public BTSDispatcher(String name) {
            super(name);
        }

        @Override
        public void run() {

            while (!mQuit) {

                BTSTask target;

                try {
                    // Blocks until a task arrives; the interrupt sent by onDestroy lands here.
                    target = btsTasks.take();
                } catch (InterruptedException e) {
                    if (mQuit) break;

                    // An interrupt while the quit flag is still false just sends the thread back
                    // to waiting.
                    continue;
                }

                // currentThreadTimeMillis counts this thread's CPU time, so the logged cost leaves
                // out time spent blocked or waiting on the network.
                long cost = SystemClock.currentThreadTimeMillis();
                Log.d("BTS", "begin :" + target.task);
                // BTSTask.run catches everything the job throws, so one failing task does not stop
                // this dispatcher.
                target.run();
                cost = SystemClock.currentThreadTimeMillis() - cost;
                Log.d("BTS", cost + ":" + target.task);
            }
        }

    }

    private class BTSTask implements Comparable<BTSTask>, Runnable {

        private final int priority;
        private final Bundle extra;
        private final String task;

        public BTSTask(String task, Bundle extra, int priority) {
            this.task = task;
            this.extra = extra;
            this.priority = priority;
        }

        @Override
        public void run() {
            try {
                // Throws if the name does not resolve to a class; the catch below only logs it.
                Class<?> clazz = Class.forName(task);
                // 关联BTSRunnable接口的Runnable
                if (BTSRunnable.class.isAssignableFrom(clazz)) {
                    invokeRun((BTSRunnable) clazz.newInstance(), getApplicationContext(), extra);
                }
                clazz.newInstance();

            } catch (final Throwable e) {
                Log.e("BTS", e.getMessage(), e);
            }
        }

        /**
         * !!!关联接口的线程方法会在执行前检查并获取QPI的秘钥
         *
         * @param runnable
         * @param context
         * @param data
         */
        private void invokeRun(BTSRunnable runnable, Context context, Bundle data) {
            if (QOPENService.needGetKey()) {
                // Double-checked lock on the application context: both dispatchers lock the same
                // object, so only one fetches the key while the other waits, then rechecks and
                // skips the fetch once the key is present.
                synchronized (context) {
                    if (QOPENService.needGetKey()) {
                        checkKey();
                    }
                }
            }
            // Runs even when no key could be fetched, for example while offline.
            runnable.run(context, data);
        }

        /**
         * 检查并获取秘钥信息
         */
        private void checkKey() {
            // The fetch is skipped without a network connection, leaving the key to be fetched
            // before a later task.
            if (!QOPENService.needGetKey() || !NetworkUtil.isNetworkConnected(getApplicationContext())) return;

            // Synchronous call, so the lock is held for the whole request; a null result leaves
            // the stored key unchanged.
            SignInfo result = QOPENService.qpiEngine.getSignInfoSync();
            if (null != result) {
                QOPENService.saveKey(result);
                Log.d("BTS", "盐值过期时间:" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", QOPENService.qpiKeyManager.getSignInfo().getExpireDate()));
            }
        }

        @Override
        public int compareTo(BTSTask another) {
            // Ascending order: priority 1 sorts before priority 5, so a lower number runs sooner;
            // tasks with equal priority have no guaranteed order.
            return priority - another.priority;
        }
    }
}
