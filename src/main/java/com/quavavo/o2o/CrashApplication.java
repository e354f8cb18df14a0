/*
 * Application object that sets up shared services for the main process only, tracks live
 * activities and the one currently resumed, and reacts to local broadcasts about login, city
 * changes and push messages. init runs from onCreate after mInstance is set. It returns early in
 * any process not named after the package, so those processes get no loggers, loaders, database or
 * receiver. Created activities are kept in creation order in cacheActivities, and activityFinish
 * closes them from newest to oldest. The receiver turns each broadcast into background tasks
 * through BackgroundTaskService. It also schedules AutoFeedbackTask unless a new_message broadcast
 * carries an unchanged push client id.
 */
package com.quavavo.o2o;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.xiaoneng.uiapi.Ntalker;

import com.igexin.sdk.PushManager;
import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.SmartLoader;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.FileLogger;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.index.message.bgtask.CheckNewMsgTask;
import com.quavavo.o2o.index.message.bgtask.FeedbackHistoryCountTask;
import com.quavavo.o2o.init.AutoFeedbackTask;
import com.quavavo.o2o.init.RefreshUserInfoTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.simple.SimpleActivityLifecycleCallbacks;
import com.quavavo.o2o.skin.NavManager;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.tuangou.CheckTuanGouTask;
import com.quavavo.o2o.ui.common.WebBrowserActivity;
import com.quavavo.o2o.util.AppUtil;
import com.quavavo.o2o.util2.CrashHandler;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import java.util.Iterator;
import java.util.LinkedList;

public class CrashApplication extends Application implements Toaster.ActivityProvider {

    /**
     * Set in onCreate; getInstance returns it, so it is null until the Application has been
     * created.
     */
    private static CrashApplication mInstance = null;

    private DataManager dataManager;

    /**
     * Kept only for other code through isToMyQuavavo and setToMyQuavavo; nothing in this class
     * reads it.
     */
    private boolean isToMyQuavavo = false;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded by everything init touches.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        init();
    }


    protected void init() {
        // Each process of the app creates its own Application instance; comparing the process name
        // with the package name limits the setup below to the main process.
        final String currentPN = AppUtil.getCurrentProcessName(this);
        System.out.println(currentPN);
        // 只在主进程中初始化
        if (!getPackageName().equals(currentPN)) {
            return;
        }

        Log.LogLevel = 6;

        // The file logger is attached before the other initializers, so errors they log are
        // written to files in DataManager's log directory.
        Log.addWriter(new FileLogger(DataManager.getInstance().getmLogDir(), "plain", "error"));

        Toaster.init(this, this);

        Settings.init(this);

        QOPENService.init(this);

        // Cached for the broadcast receiver's login check.
        dataManager = DataManager.getInstance();

        NavManager.getInstance().init(getApplicationContext());

        // Records created activities in creation order and the currently resumed one, which
        // Toaster reads through getActivity.
        registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only if the paused activity is still the recorded one. Between one
                // activity pausing and the next resuming, getActivity therefore returns null.
                if (topActivity == activity)
                    topActivity = null;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // If the only activity left is the web browser and it is finishing, home is
                // started so the app does not close from a web page. Starting from the Application
                // context requires FLAG_ACTIVITY_NEW_TASK.
                if (getActivitysSize() == 1 && activity.getClass() == WebBrowserActivity.class && activity.isFinishing()) {
                    if (activity.getClass() != FragActivity.class) {   //如果是从网页返回 而且返回的没有Home页面 那么就跳转到Home
                        Intent intent = new Intent(activity, FragActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                // Removal comes after the check above, so getActivitysSize still counts the
                // activity being destroyed; a size of 1 means it is the last one.
                removeActivity(activity);
            }
        });

        QuavavoDBHelper.init(this);

        SmartLoader.initLoader(getFilesDir().getAbsoluteFile());
        ImageLoader.initLoader(DataManager.getInstance(this).getmImageDir(), false);
        com.selsavex.image.ImageLoader.init(DataManager.getInstance(this).getmImageDir());

        // Registered with LocalBroadcastManager, so only broadcasts sent through the same manager
        // inside this process reach the receiver. The new_version_first_start action has no case
        // of its own and falls through to the final AutoFeedbackTask scheduling.
        IntentFilter intentFilter = new IntentFilter("exitLogin");
        intentFilter.addAction("com.quavavo.o2o.pro.action.city_change");
        intentFilter.addAction("com.quavavo.o2o.pro.action.new_message");
        intentFilter.addAction("com.quavavo.o2o.pro.action.new_version_first_start");//检测到有首次安装的应用提示消息，检测反馈状态
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        Tracker.init(this);
        AnalyticsTracker.init(this);

        // The crash handler is installed last, after all other initializers have run.
        CrashHandler.setDefaultUncaughtExceptionHandler();
    }

    /**
     * Strong references in creation order; each entry is removed in onActivityDestroyed.
     */
    private LinkedList<Activity> cacheActivities = new LinkedList<Activity>();
    private Activity topActivity;

    private void addActivity(Activity instance) {
        cacheActivities.add(instance);
    }

    private void removeActivity(Activity instance) {
        cacheActivities.remove(instance);
    }

    public int getActivitysSize() {
        return cacheActivities.size();
    }

    /**
     * Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
     * Activities are finished newest first, and the list is then emptied without waiting for their
     * onDestroy calls.
     */
    public void activityFinish() {
        LinkedList<Activity> activities = new LinkedList<Activity>();
        activities.addAll(cacheActivities);
        Iterator<Activity> iterator = activities.descendingIterator();

        while (iterator.hasNext()) {
            iterator.next().finish();
        }

        cacheActivities.clear();
    }

    /**
     * Must only be called after onCreate has set mInstance; before that, the call on the null
     * reference throws NullPointerException.
     */
    public static CrashApplication getInstance() {
        mInstance.getApplicationContext();
        return mInstance;
    }

    public boolean isToMyQuavavo() {
        return isToMyQuavavo;
    }

    public void setToMyQuavavo(boolean toMyQuavavo) {
        isToMyQuavavo = toMyQuavavo;
    }


    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Starts as true, so every action except new_message ends by scheduling
            // AutoFeedbackTask.
            boolean clientStatusChanged = true;

            switch (intent.getAction()) {

                /* 小能退出登录*/
                case "exitLogin":

                    // Logs the customer-chat client in or out to match the current login state
                    // before the refresh tasks are queued.
                    setLogoXN();

                    // 更新用户信息
                    if (dataManager.isLogin()) {
                        BackgroundTaskService.scheduleTask(getApplicationContext(), RefreshUserInfoTask.class, null);
                    }

                    // The same Bundle goes to both tasks, so each receives the new_message action
                    // string under "action".
                    Bundle extra = new Bundle();

                    extra.putString("action", "com.quavavo.o2o.pro.action.new_message");
                    BackgroundTaskService.scheduleTask(getApplicationContext(), CheckNewMsgTask.class, extra);

                    BackgroundTaskService.scheduleTask(getApplicationContext(), FeedbackHistoryCountTask.class, extra);

                    break;

                case "com.quavavo.o2o.pro.action.new_message":
                    // This is the only case that can skip AutoFeedbackTask: it does so when the
                    // push client id has not changed.
                    clientStatusChanged = saveGeTuiClient(context, intent);
                    break;

                case "com.quavavo.o2o.pro.action.city_change":
                    BackgroundTaskService.scheduleTask(getApplicationContext(), CheckTuanGouTask.class, null);
                    break;
            }


            // 如果推送状态改变了，或者 切换用户了，强制提交
            if (clientStatusChanged) {

                BackgroundTaskService.scheduleTask(getApplicationContext(), AutoFeedbackTask.class, null);
            }

        }
    };


    // 将getui client id 保存到预数据
    private boolean saveGeTuiClient(Context context, Intent intent) {

        // The previously saved id comes from DataManager's temporary storage. The id in the
        // broadcast extra takes priority, and the push SDK's own client id is the fallback when
        // the extra is empty.
        String client = DataManager.getInstance().readTempUnsignedData("pushClientId");
        String curClient = intent.getStringExtra("pushClientId");

        if (TextUtils.isEmpty(curClient))
            curClient = PushManager.getInstance().getClientid(context);
        Log.d(CrashApplication.class.getSimpleName(), "saveGeTuiClient:" + curClient);

        // 通过比较cid 来判断客户端id 是否改变
        if (TextUtils.equals(client, curClient))
            return false;

        // Reached only when the id differs from the saved one, including the first time an id
        // appears. TextUtils.equals treats two nulls as equal, so with no id anywhere this returns
        // false.
        DataManager.getInstance().saveTempUnSigned("pushClientId", curClient);


        return true;
    }

    /**
     * Logged-in users with a non-empty id are logged into the chat client under their id. The
     * saved nickname is the display name, or the id when no nickname is saved; logged-out users
     * are logged out. A non-zero status is only logged, and any exception is caught and logged, so
     * callers never see a failure.
     */
    public void setLogoXN() {
        try {
            DataManager dataManager = DataManager.getInstance();
            if (dataManager.isLogin()) {
                String savedNickName = dataManager.readTempUnsignedData("savedNickName");
                String userId = dataManager.getUserId();
                if (android.text.TextUtils.isEmpty(userId)) {
                    Log.i("CrashApplication", "userId为空，小能不登录");
                } else {
                    int loginStatus = Ntalker.getInstance().login(userId, TextUtils.isEmpty(savedNickName) ? userId : savedNickName, 1);
                    if (loginStatus != 0) {
                        Log.e("CrashApplication", "小能错误码：" + loginStatus + " userId:" + userId + " username:" + (TextUtils.isEmpty(savedNickName) ? userId : savedNickName));
                    }
                }
            } else {

                Ntalker.getInstance().logout();
            }

        } catch (Exception e) {
            Log.e("CrashApplication", e.getMessage(), e);
        }
    }

    /**
     * Serves Toaster.ActivityProvider; returns null while no activity is resumed.
     */
    @Override
    public Activity getActivity() {
        return topActivity;
    }

}
