package com.quavavo.o2o.ui.me;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.zxing.client.android.CaptureActivity;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.MoreAdapter;
import com.quavavo.o2o.common.AppManager;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.message.HomeMsgSetting;
import com.quavavo.o2o.model.ImgAndContent;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.common.cache.ResCache;
import com.quavavo.o2o.ui.more.AboutActivity;
import com.quavavo.o2o.ui.more.FeedbackActivity;
import com.quavavo.o2o.ui.more.RecommendedActivity;
import com.quavavo.o2o.ui.more.WeiXinActivity;
import com.quavavo.o2o.ui.share.SharePop;
import com.quavavo.o2o.util.AppUtil;
import com.quavavo.o2o.util.LoadingDialog;
import com.quavavo.o2o.widget.AppUpDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 更多
 */
public class MyMoreActivity extends HeadActivity {
    /**
     * Row order comes from this array: list position i is param[i] and lists.get(i). The click
     * handlers switch on the string id, not the position, so rows can be reordered or added here
     * without touching them.
     */
    private int[] param = new int[]{R.string.recommend_quavavo, R.string.add_micro_signal, R.string.more_res
            , R.string.switch_wifi_mode
            , R.string.my_score, R.string.version_update, R.string.nav_notification
            , R.string.clean_cache, R.string.feedback, R.string.about_me};

    private MoreAdapter adapter;

    private ArrayList<ImgAndContent> lists;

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
        scannerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Request code 100 must match the check in onActivityResult, or the scan
                    // result goes to super and is dropped here.
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 100);
                } catch (Exception exp) {
                    com.quavavo.o2o.common.log.Log.e("MyMoreActivity", exp.getMessage(), exp);
                }
            }
        });
        scannerBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one enabled row per param entry, in the same order, so lists and param stay
     * index-aligned. Every row gets the same icon.
     */
    private void initData() {
        lists = new ArrayList<>();
        for (int p : param) {
            ImgAndContent imgAndContent = new ImgAndContent();
            imgAndContent.setTitle(getString(p));
            imgAndContent.setImageId(R.drawable.more_tuijian);
            imgAndContent.enable = true;
            lists.add(imgAndContent);
        }
    }

    private void initView() {
        ListView mListView = (ListView) findViewById(R.id.xListView);
        adapter = new MoreAdapter(this, lists);
        mListView.setAdapter(adapter);

        titleBar.setText(R.string.my_more);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // A long press on the version row shows build and channel info. On the about row it shows
        // the device and push client ids, which the confirm button copies to the clipboard.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (param[position] == R.string.version_update) {
                    new AlertDialog(MyMoreActivity.this).builder()
                            .setTitle(R.string.version_update)
                            .setMsg(String.format(Locale.getDefault(), "%s(build %d)\n%s-%s\n%s(%s)\n%s"
                                    , "2.7.9.1", 58
                                    , "release", "evnProduct", AppUtil.getAppChannel
                                    (getApplicationContext()), AppUtil.getAppChannelName
                                            (getApplicationContext()), new Date(AppUtil
                                            .getPackageTime(getApplicationContext()))))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    // Returning true consumes the long press, so no ordinary item click follows.
                    return true;
                } else if (param[position] == R.string.about_me) {
                    final String text = String.format("DeviceId\n%s\nClientId\n%s",
                            DataManager.getInstance().getDeviceId(),
                            DataManager.getInstance().getpushClientId());
                    new AlertDialog(MyMoreActivity.this).builder()
                            .setTitle("关于我们")
                            .setMsg(text)
                            .setPositiveButton("确	认", new View.OnClickListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE); //获取剪贴板管理器
                                    clip.setPrimaryClip(ClipData.newPlainText(null, text));
                                }
                            })
                            .show();
                    return true;
                }
                // Other rows are not consumed, so the normal click handling below still applies.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                switch (param[position]) {
                    case R.string.more_res:
                        openActivity(RecommendedActivity.class);
                        break;
                    case R.string.add_micro_signal:
                        openActivity(WeiXinActivity.class);
                        break;
                    case R.string.feedback:
                        openActivity(FeedbackActivity.class);
                        break;
                    case R.string.my_score:
                        try {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("MyMoreActivity", e.getMessage(), e);
                        }
                        break;
                    case R.string.recommend_quavavo:
                        new SharePop.Builder(MyMoreActivity.this).setChannel("more").show();
                        break;
                    case R.string.clean_cache:
                        // Cleaning only starts when the row's state is 1. The row is disabled and
                        // shows progress, so repeat taps are ignored until the cleanup re-enables
                        // it.
                        if (lists.get(position).state == 1) {
                            lists.get(position).enable = false;
                            lists.get(position).progress = true;
                            // Cleanup runs 1000 ms later through mHandler. It clears ResCache,
                            // then deletes the top-level entries of the image directory.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ResCache.getInstance(getActivity()).cleanCache();
                                    File imageDir = dataManager.getmImageDir();
                                    if (imageDir != null && imageDir.exists()) {
                                        for (File f : imageDir.listFiles()) {
                                            // A failed delete is only logged and the loop goes on,
                                            // so one stuck file does not stop the rest.
                                            if (!f.delete()) {
                                                Log.w("MyMoreActivity", "remove file error:" + f);
                                            }
                                        }
                                    }
                                    // Restores the row whatever the delete results were.
                                    lists.get(position).enable = true;
                                    lists.get(position).progress = false;
                                    adapter.notifyDataSetChanged();
                                }
                            }, 1000);
                            // Refreshes right away so the disabled, in-progress row shows during
                            // the 1000 ms wait.
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.string.version_update:
                        checkUpdate();
                        break;
                    case R.string.about_me:
                        // A plain click on the about row opens the about page. The long press
                        // shows the ids instead.
                        Intent intent = new Intent();
                        intent.setAction("about");
                        intent.putExtra("title", "关于我们");
                        intent.putExtra("url", "http://h5.shop.example/temp/about");
                        intent.setClass(MyMoreActivity.this, AboutActivity.class);
                        startActivity(intent);
                        break;
                    case R.string.nav_notification:
                        HomeMsgSetting.startActivity(getActivity());
                        break;
                    default:
                        break;
                }
            }
        });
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
     * Shows a loading dialog while the version check runs. The dialog is dismissed first in every
     * outcome.
     */
    private void checkUpdate() {
        final LoadingDialog ld = new LoadingDialog(this, "正在检查新版本～");
        ld.show();
        AppManager.checkNewVersion(this, new AppManager.CheckCallback<CNVResponse>() {
            @Override
            public void onResult(boolean success, final CNVResponse result) {
                ld.dismiss();
                if (success && result != null) {
                    // Only status 100 opens the update dialog. Any other status shows the server's
                    // message, and a failed or null result shows a generic retry toast.
                    if (result.status == 100) {
                        new AppUpDialog(MyMoreActivity.this).builder()
                                .setAppUpInfo(result.version, result.message, false)
                                .setCancelable(false)
                                .setNegativeButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Tracker.trackUserAction("update_delay");
                                    }
                                })
                                .setNegativeButtonEnable(!result.is_auto_update || !NetworkUtil.isWifiConnected
                                        (getActivity()))
                                .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Tracker.trackUserAction("update_now");
                                        AppManager.downloadPackage(getActivity(), result);
                                    }
                                })
                                .show();
                    } else {
                        Toaster.show(result.message);
                    }
                } else {
                    Toaster.show("获取新版本失败，请稍候重试～");
                }
            }
        });
    }
}
