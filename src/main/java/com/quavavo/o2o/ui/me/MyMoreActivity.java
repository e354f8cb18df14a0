package com.quavavo.o2o.ui.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.SettingsAdapter;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.AppUpdateHelper;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.model.ImgAndContent;
import com.quavavo.o2o.util.LoadingDialog;
import com.quavavo.o2o.util2.ProgressDialog2;

import java.util.ArrayList;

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

    SettingsAdapter adapter;

    ArrayList<ImgAndContent> imageList;

    final AppCache appCache = AppCache.getInstance();

    final Handler handler = new Handler();

    /**
     * Builds the settings list and shows the scan button, whose result comes back through
     * onActivityResult.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_more);
        initBar();
        initData();
        initView();

        final LoadingDialog pd = new LoadingDialog(MyMoreActivity.this, getResources().getString(
                R.string.clean));
        pd.setCanceledOnTouchOutside(false);

        View scannerBtn = findViewById(R.id.scannerBtn);
        scannerBtn.setOnClickListener(new MyMoreActivity$1(this));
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
            imgAndContent.enable = true;
            imageList.add(imgAndContent);
        }
    }

    private void initView() {
        ListView mListView = (ListView) findViewById(R.id.xListView);
        adapter = new SettingsAdapter(this, imageList);
        mListView.setAdapter(adapter);

        titleBar.setText(R.string.my_more);
        titleBack.setOnClickListener(new MyMoreActivity$2(this));
        mListView.setOnItemLongClickListener(new MyMoreActivity$3(this));
        mListView.setOnItemClickListener(new MyMoreActivity$4(this));
    }

    Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    protected void openActivity(Class<?> pClass) {
        super.openActivity(pClass);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles code 100 with RESULT_OK and data. Cancelled scans and other requests go to
        // super.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String uri = data.getStringExtra(Intent.EXTRA_TEXT);
            try {
                // If HandleUtil recognises the scanned text, this screen closes. If it doesn't, or
                // it throws, the raw text is shown instead.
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
     * Shows scanned text that could not be routed, after a 300 ms delay. Confirm copies it to the
     * clipboard.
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
                                        // API 11 and later use ClipData. Older levels fall back to
                                        // the deprecated text ClipboardManager.
                                        if (Build.VERSION.SDK_INT >= 11) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null until initView has run. Refreshing on resume redraws the rows after
        // returning from other screens.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a progress dialog while the version check runs; MyMoreActivity$6 dismisses it first in
     * every outcome.
     */
    static void access$4700(MyMoreActivity activity) {
        ProgressDialog2 progressDialog = new ProgressDialog2(activity);
        progressDialog.show();
        AppUpdateHelper.checkVersion(activity.getAppContext(), new MyMoreActivity$6(activity, progressDialog));
    }
}
