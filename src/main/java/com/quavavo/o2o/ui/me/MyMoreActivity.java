/*
 * Builds a settings screen whose ten rows come from menuIds, and sends each tap by the row's
 * string id to a share sheet, another screen, an update check, the store page or a cache cleanup.
 * onCreate has to run initData before initView, because the adapter is built from imageList. The
 * scan button opens a capture screen with request code 100. onActivityResult then either hands the
 * scanned text to HandleUtil or shows it in a copy dialog. The nested static listener and task
 * classes each hold this activity and read its package-visible fields (menuIds, imageList,
 * adapter, handler, appCache) directly.
 */
package com.quavavo.o2o.ui.me;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.zxing.client.android.CaptureActivity;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.SettingsAdapter;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.AppUpdateHelper;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.common.update.AutoUpdatePolicy;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.message.HomeMsgSetting;
import com.quavavo.o2o.model.ImgAndContent;
import com.quavavo.o2o.ui.common.cache.ResCache;
import com.quavavo.o2o.ui.more.AboutAcitivity;
import com.quavavo.o2o.ui.more.FeedbackActivity;
import com.quavavo.o2o.ui.more.RecommendedActivity;
import com.quavavo.o2o.ui.more.WeiXinActivity;
import com.quavavo.o2o.ui.share.SharePop;
import com.quavavo.o2o.util.LoadingDialog;
import com.quavavo.o2o.util2.DeviceInfo;
import com.quavavo.o2o.util2.ProgressDialog2;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.blossom.ios_dialog.IosAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 更多
 */
public class MyMoreActivity extends HeadActivity {
    /**
     * Row order comes from this array: list position i is menuIds[i] and imageList.get(i). The
     * click handlers switch on the string id, not the position; SettingsAdapter draws the rows by
     * position (icons, the Wi-Fi switch, the version, push state and cache size), so it follows
     * this order.
     */
    int[] menuIds = new int[]{R.string.recommend_quavavo, R.string.add_micro_signal, R.string.more_res
            , R.string.switch_wifi_mode
            , R.string.my_score, R.string.version_update, R.string.nav_notification
            , R.string.clean_cache, R.string.feedback, R.string.about_me};

    /**
     * Created in initView. onResume checks it for null before redrawing. Row clicks and
     * CleanCacheTask call notifyDataSetChanged on it after they change a row's flags.
     */
    SettingsAdapter adapter;

    /**
     * Row models, index-aligned with menuIds. For the clean-cache row, RowClickListener reads
     * state and sets enable and progress, and CleanCacheTask resets those two flags.
     */
    ArrayList<ImgAndContent> imageList;

    /**
     * Supplies the image directory whose files CleanCacheTask deletes.
     */
    final AppCache appCache = AppCache.getInstance();

    /**
     * Created with the activity on the main thread, so tasks posted here, including the cache
     * cleanup and its file deletion, run on the UI thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // initBar runs before initView, which sets text and a listener on the inherited titleBar
        // and titleBack.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_more);
        initBar();
        initData();
        initView();

        final LoadingDialog pd = new LoadingDialog(MyMoreActivity.this, getResources().getString(
                R.string.clean));
        pd.setCanceledOnTouchOutside(false);

        // The scan button is made visible here. Its click starts the capture screen, and the
        // result returns through onActivityResult with request code 100.
        View scannerBtn = findViewById(R.id.scannerBtn);
        scannerBtn.setOnClickListener(new ScanClickListener(this));
        scannerBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one enabled row per menuIds entry, in the same order, so imageList and menuIds stay
     * index-aligned.
     */
    private void initData() {
        imageList = new ArrayList<>();
        for (int p : menuIds) {
            ImgAndContent imgAndContent = new ImgAndContent();
            imgAndContent.setTitle(getString(p));
            imgAndContent.setImageId(R.drawable.more_tuijian);
            // Rows start enabled; the clean-cache row is disabled only while its cleanup task is
            // pending.
            imgAndContent.enable = true;
            imageList.add(imgAndContent);
        }
    }

    /**
     * Attaches the adapter and the back, click and long-click listeners. Each row listener maps
     * the clicked position back to menuIds.
     */
    private void initView() {
        ListView mListView = (ListView) findViewById(R.id.xListView);
        adapter = new SettingsAdapter(this, imageList);
        mListView.setAdapter(adapter);

        titleBar.setText(R.string.my_more);
        titleBack.setOnClickListener(new BackClickListener(this));
        mListView.setOnItemLongClickListener(new RowLongClickListener(this));
        mListView.setOnItemClickListener(new RowClickListener(this));
    }

    /**
     * Lets the static nested classes reach the application context for the scanner intent, the
     * update check, notification settings and ResCache.
     */
    Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Only passes through to HeadActivity; RowClickListener calls it to open the plain screens.
     */
    @Override
    protected void openActivity(Class<?> pClass) {
        super.openActivity(pClass);
    }

    /**
     * Only the scanner result (request 100, RESULT_OK, non-null data) is handled here; anything
     * else goes to HeadActivity. The scanned text is read from EXTRA_TEXT. If HandleUtil.handUri
     * returns true the screen finishes. A false return or any exception leads to the text being
     * shown in a dialog instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String uri = data.getStringExtra(Intent.EXTRA_TEXT);
            try {
                if (HandleUtil.handUri(MyMoreActivity.this, uri)) {
                    finish();
                } else {
                    showScanResultDialog(uri);
                }
            } catch (Exception e) {
                showScanResultDialog(uri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The dialog is posted 300 ms later on the inherited mHandler. Confirm copies msg to the
     * clipboard; cancel just closes the dialog.
     */
    private void showScanResultDialog(final String msg) {
        mHandler.postDelayed(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                new android.app.AlertDialog.Builder(MyMoreActivity.this)
                        .setTitle(getString(R.string.memo))
                        .setMessage(String.format(getString(R.string.barcode_one_dimen_success),
                                msg))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClipboardManager cm = (ClipboardManager)
                                                getSystemService(Context
                                                        .CLIPBOARD_SERVICE);
                                        // Honeycomb and newer use the content ClipboardManager
                                        // with ClipData; older releases only have the text
                                        // ClipboardManager and its setText.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            cm.setPrimaryClip(ClipData.newPlainText
                                                    ("扫描结果", msg));
                                        } else {
                                            //noinspection deprecation
                                            android.text.ClipboardManager cm2 = (android.text
                                                    .ClipboardManager)
                                                    getSystemService(Context.CLIPBOARD_SERVICE);
                                            cm2.setText(msg);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }, 300);
    }

    /**
     * Each return to the screen makes SettingsAdapter redraw every row, so the values it reads by
     * position are read again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a progress dialog while the version check runs; UpdateCheckCallback dismisses it first in
     * every outcome.
     */
    static void checkVersion(MyMoreActivity activity) {
        ProgressDialog2 progressDialog = new ProgressDialog2(activity);
        progressDialog.show();
        // The callback gets the dialog so it can dismiss it before reacting to the result.
        AppUpdateHelper.checkVersion(activity.getAppContext(), new UpdateCheckCallback(activity, progressDialog));
    }

    /**
     * Starts the capture screen for a result with request code 100, which onActivityResult
     * matches. If starting it throws, the error is only logged.
     */
    static final class ScanClickListener implements View.OnClickListener {
        final MyMoreActivity activity;

        ScanClickListener(MyMoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            try {
                Intent intent = new Intent(this.activity.getAppContext(), CaptureActivity.class);
                this.activity.startActivityForResult(intent, 100);
                return;
            } catch (Exception e) {
                Logger.errorWithCause("MyMoreActivity", e.getMessage(), e);
            }
        }
    }

    /**
     * Finishes the screen from the title bar's back button.
     */
    static final class BackClickListener implements View.OnClickListener {
        final MyMoreActivity activity;

        BackClickListener(MyMoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.finish();
        }
    }

    static final class RowLongClickListener implements AdapterView.OnItemLongClickListener {
        final MyMoreActivity activity;

        RowLongClickListener(MyMoreActivity activity) {
            this.activity = activity;
        }

        // A long press on the version entry shows build details; on the about entry, the ids.
        @Override
        public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is identified by menuIds[position], so this holds only while the list keeps
            // the menuIds order.
            if (this.activity.menuIds[position] == R.string.version_update) {
                // Fills the format in order: a fixed label with build number 53, two fixed labels,
                // device id with channel in brackets, then getPackageTime passed to Date as
                // milliseconds. The default locale formats the %d.
                new IosAlertDialog(this.activity).inflate2().setUpdateTitle().setMessage(String.format(Locale.getDefault(), "%s(build %d)\n%s-%s\n%s(%s)\n%s", new Object[]{"2.7.6", Integer.valueOf(53), "release", "evnProduct", DeviceInfo.getDeviceId3(this.activity.getApplicationContext()), DeviceInfo.getChannel(this.activity.getApplicationContext()), new Date(DeviceInfo.getPackageTime(this.activity.getApplicationContext()))})).setPositiveButton(R.string.ok, null).show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            } else if (this.activity.menuIds[position] == R.string.about_me) {
                // On the about row it shows the device and push client ids, which the confirm button
                // copies to the clipboard.
                final String text = String.format("DeviceId\n%s\nClientId\n%s",
                        DataManager.getInstance().getDeviceId(),
                        DataManager.getInstance().getpushClientId());
                new AlertDialog(this.activity).builder()
                        .setTitle("关于我们")
                        .setMsg(text)
                        .setPositiveButton("确	认", new View.OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(View v) {
                                // Copies exactly the text shown in the dialog, with a null clip
                                // label.
                                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器
                                clip.setPrimaryClip(ClipData.newPlainText(null, text));
                            }
                        })
                        .show();
                return true;
            }
            // Other rows don't consume the long press.
            return false;
        }
    }

    /**
     * Switches on the string id at the clicked position. Ids without a case, such as
     * switch_wifi_mode, do nothing on tap here.
     */
    static final class RowClickListener implements AdapterView.OnItemClickListener {
        final MyMoreActivity activity;

        RowClickListener(MyMoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (this.activity.menuIds[position]) {
                case R.string.version_update:
                    MyMoreActivity.checkVersion(this.activity);
                    break;
                case R.string.recommend_quavavo:
                    // Opens the share popup tagged with the "more" channel.
                    new SharePop.Builder(this.activity).setChannel("more").show();
                    break;
                case R.string.clean_cache:
                    // A cleanup starts only when the row's state equals 1. The row is first
                    // disabled and marked in progress, and CleanCacheTask clears both flags
                    // afterwards.
                    if (this.activity.imageList.get(position).state == 1) {
                        this.activity.imageList.get(position).enable = false;
                        this.activity.imageList.get(position).progress = true;
                        // The task runs 1000 ms later on the main handler. The redraw straight
                        // after shows the progress state until then.
                        this.activity.handler.postDelayed(new CleanCacheTask(this, position), 1000L);
                        this.activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case R.string.about_me:
                    // Opens AboutAcitivity with an "about" action and title and url extras for the
                    // page.
                    Intent aboutIntent = new Intent();
                    aboutIntent.setAction("about");
                    aboutIntent.putExtra("title", "关于我们");
                    aboutIntent.putExtra("url", "http://h5.m.selsavex.com/temp/aboutqj");
                    aboutIntent.setClass(this.activity, AboutAcitivity.class);
                    this.activity.startActivity(aboutIntent);
                    break;
                case R.string.more_res:
                    this.activity.openActivity(RecommendedActivity.class);
                    break;
                case R.string.nav_notification:
                    HomeMsgSetting.open(this.activity.getAppContext());
                    break;
                case R.string.my_score:
                    try {
                        // Opens this package's listing through the market scheme in a new task.
                        // Any failure to start it, such as no handler for the scheme, is logged
                        // instead of crashing.
                        Uri marketUri = Uri.parse("market://details?id=" + this.activity.getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.activity.startActivity(marketIntent);
                    } catch (Exception e) {
                        Logger.errorWithCause("MyMoreActivity", e.getMessage(), e);
                    }
                    break;
                case R.string.feedback:
                    this.activity.openActivity(FeedbackActivity.class);
                    break;
                case R.string.add_micro_signal:
                    this.activity.openActivity(WeiXinActivity.class);
                    break;
            }
        }

        /**
         * Performs the cleanup for the row at position: it clears ResCache, deletes the entries
         * directly inside the image directory, then re-enables the row, clears its progress flag
         * and redraws.
         */
        static final class CleanCacheTask implements Runnable {
            final RowClickListener clickListener;
            final int position;

            CleanCacheTask(RowClickListener clickListener, int position) {
                this.clickListener = clickListener;
                this.position = position;
            }

            @Override
            public final void run() {
                ResCache.getInstance(this.clickListener.activity.getAppContext()).cleanCache();
                File imageDir = this.clickListener.activity.appCache.getImageDir();
                // A null or missing directory skips deletion but still resets the row below.
                if ((imageDir != null) && (imageDir.exists())) {
                    File[] files = imageDir.listFiles();
                    int count = files.length;
                    int index = 0;
                    for (;;) {
                        if (index >= count) {
                            break;
                        }
                        File file = files[index];
                        // File.delete also fails on a non-empty subdirectory; each failure is only
                        // logged and the loop goes on.
                        if (!file.delete()) {
                            Logger.warn("MyMoreActivity", "remove file error:" + file);
                        }
                        index += 1;
                    }
                }
                // Reached whether or not files were deleted, so the row leaves its progress state
                // once the task completes without throwing.
                this.clickListener.activity.imageList.get(this.position).enable = true;
                this.clickListener.activity.imageList.get(this.position).progress = false;
                this.clickListener.activity.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns the version-check result into UI. The result is cast to CNVResponse before the null
     * check. With success and status 100 a non-cancellable new-version dialog appears. Any other
     * status toasts the response's message, and a failure or null response toasts a fixed retry
     * message.
     */
    static final class UpdateCheckCallback implements AppUpdateHelper.UpdateCallback {
        final MyMoreActivity activity;
        final ProgressDialog2 progressDialog;

        UpdateCheckCallback(MyMoreActivity activity, ProgressDialog2 progressDialog) {
            this.activity = activity;
            this.progressDialog = progressDialog;
        }

        @Override
        public final void onResult(boolean success, Object result) {
            CNVResponse response = (CNVResponse) result;
            this.progressDialog.dismiss();
            if (success && response != null) {
                if (response.status == 100) {
                    // The "later" button stays enabled unless the update is an automatic one and the policy allows it.
                    new IosAlertDialog(this.activity).inflate2().setTitle("发现新版本:" + response.version).setCancelable(false).setMessage(response.message).setNegativeButton("以后再说", new UpdateLaterClickListener(this)).setNegativeButtonEnabled(!response.is_auto_update || !AutoUpdatePolicy.allows(this.activity.getAppContext())).setPositiveButton("马上更新", new UpdateNowClickListener(this, response)).show();
                } else {
                    Toaster.show(response.message);
                }
            } else {
                Toaster.show("获取新版本失败，请稍候重试～");
            }
        }

        /**
         * Records an "update_now" event, then hands the same response to AppUpdateHelper to
         * download.
         */
        static final class UpdateNowClickListener implements View.OnClickListener {
            final UpdateCheckCallback listener;
            final CNVResponse response;

            UpdateNowClickListener(UpdateCheckCallback listener, CNVResponse response) {
                this.listener = listener;
                this.response = response;
            }

            @Override
            public final void onClick(View view) {
                AnalyticsTracker.trackEvent("update_now");
                AppUpdateHelper.downloadUpdate(this.listener.activity.getAppContext(), this.response);
            }
        }

        /**
         * Only records the "update_delay" analytics event.
         */
        static final class UpdateLaterClickListener implements View.OnClickListener {
            final UpdateCheckCallback listener;

            UpdateLaterClickListener(UpdateCheckCallback listener) {
                this.listener = listener;
            }

            @Override
            public final void onClick(View view) {
                AnalyticsTracker.trackEvent("update_delay");
            }
        }
    }
}
