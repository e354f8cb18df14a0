package com.quavavo.o2o.ui.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * Shows the app's newest log file (the log folder of DataManager, written by FileLogger).
 */
public class LogViewActivity extends HeadActivity {

    private ProgressBar progressBar;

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
        final TextView text = (TextView) findViewById(R.id.o2o_log_text);
        final File dir = dataManager.getmLogDir();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                File[] files = dir == null ? null : dir.listFiles();
                if (files == null || files.length == 0) return "";
                Arrays.sort(files);
                try {
                    FileInputStream in = new FileInputStream(files[files.length - 1]);
                    String log = new String(StreamUtil.readAll(in), "UTF-8");
                    StreamUtil.safeClose(in);
                    return log;
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String log) {
                progressBar.setVisibility(View.GONE);
                text.setText(log);
            }
        }.execute();
    }
}
