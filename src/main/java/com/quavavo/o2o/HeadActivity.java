/*
 * Base activity that sets up shared per-screen state (the DataManager, the Application and a
 * Handler that does not leak) and adds tracking calls around the lifecycle. onCreate(Bundle)
 * prepares that state and then calls the no-argument onCreate hook straight away when the network
 * is connected. Otherwise it shows a network layout whose refresh text retries the hook once
 * connectivity returns. Subclasses receive Handler messages with what == 1 in updateHandlerData,
 * and activity results with resultCode 22 in updateData.
 */
package com.quavavo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.quavavo.o2o.common.DataManager;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.util2.ScreenInfo;

import java.lang.ref.WeakReference;

public class HeadActivity extends AppCompatActivity {

    public static class MyHandler extends Handler {

        /**
         * The WeakReference keeps a pending message from holding a destroyed activity in memory;
         * messages that arrive after the activity is collected are dropped.
         */
        private WeakReference<HeadActivity> mActivity;

        public MyHandler(HeadActivity activity) {
            mActivity = new WeakReference<HeadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HeadActivity theActivity = mActivity.get();
            if (theActivity != null && msg.what == 1) {
                theActivity.updateHandlerData(msg);
            }
        }
    }

    protected final String TAG = this.getClass().getSimpleName();

    protected TextView titleBar, titleBack, titleComplete;

    protected Activity activity;

    protected CrashApplication app;

    protected MyHandler mHandler;

    /**
     * Set at construction without a Context, then replaced in initData by the context-taking
     * getInstance.
     */
    protected DataManager dataManager = DataManager.getInstance();

    protected void updateHandlerData(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ScreenInfo.init(this);
        Tracker.onPageCreate(this);
        // initData runs before the hook, so mHandler, dataManager and app are ready for subclass
        // code.
        initData();
        if (NetworkUtil.isNetworkConnected(this)) {
            onCreate();
        } else {
            setContentView(R.layout.network);
            TextView refresh = (TextView) findViewById(R.id.click_refresh);
            TextView titleback = (TextView) findViewById(R.id.title_back);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkConnected(HeadActivity.this)) {
                        // Retrying only calls the hook; the network layout stays until subclass
                        // code sets its own content view.
                        onCreate();
                    }
                }
            });
            titleback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Runs whether or not the network was connected, after either branch above.
        dataManager.checkNetOrDialog(this);
        PushManager.getInstance().initialize(this);
    }

    @Deprecated
    protected void onCreate() {
        activity = this;
        dataManager.checkNetOrDialog(this);
    }

    private void initData() {
        // The handler is created only once per instance, even if initData runs again.
        if(mHandler == null) {
            mHandler = new MyHandler(this);
        }
        dataManager = DataManager.getInstance(this);
        app = (CrashApplication) getApplication();
    }

    protected void initBar() {
        titleBar = (TextView) findViewById(R.id.title_bar);
        titleComplete = (TextView) findViewById(R.id.title_complete);
        titleBack = (TextView) findViewById(R.id.title_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 22 reaches updateData; all other results are ignored here.
        if (resultCode == 22) {
            updateData(data);
        }
    }

    protected void updateData(Intent data) {

    }

    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(dataManager == null){
            dataManager = DataManager.getInstance(this);
        }
        Tracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
