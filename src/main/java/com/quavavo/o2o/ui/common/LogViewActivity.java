/*
 * Loads the last file of the data manager's log directory into a WebView, choosing it by sorting
 * the files by path name. When the directory or its files are missing, the progress bar is hidden
 * and nothing loads. LogProgressChromeClient is built with this activity.
 */
package com.quavavo.o2o.ui.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the app's newest log file (the log folder of DataManager, written by FileLogger) in a
 * WebView; LogProgressChromeClient moves the progress bar while it loads.
 */
public class LogViewActivity extends HeadActivity {

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_log_view);
        initBar();
        titleBar.setText(R.string.o2o_log);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.o2o_log_progress);
        WebView webView = (WebView) findViewById(R.id.o2o_log_web);
        webView.setWebChromeClient(new LogProgressChromeClient(this));
        File dir = dataManager.getmLogDir();
        // listFiles gives null when the path is not a readable directory, and that is handled the
        // same way as an empty folder.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || files.length == 0) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Files compare by path name, so the file loaded is the last name in that order; for
        // example, of log-1.txt and log-2.txt it picks log-2.txt.
        Arrays.sort(files);
        webView.loadUrl(Uri.fromFile(files[files.length - 1]).toString());
    }
}
