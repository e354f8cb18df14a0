package com.quavavo.o2o.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavavo.o2o.ui.common.cache.ResCache;

import java.io.File;

/**
 * Measures the cache the clean-cache row clears (the resource cache and the image folder) and
 * shows its size on the row, if the row's view still shows that row.
 */
final class SettingsAdapter$2 extends AsyncTask<Void, Void, Long> {
    final SettingsAdapter adapter;
    final int val$position;
    final TextView val$rightversion;
    final ProgressBar val$progressBar;

    SettingsAdapter$2(SettingsAdapter adapter, int position, TextView rightversion, ProgressBar progressBar) {
        this.adapter = adapter;
        this.val$position = position;
        this.val$rightversion = rightversion;
        this.val$progressBar = progressBar;
    }

    @Override
    protected final Long doInBackground(Void... params) {
        long size = ResCache.getInstance(this.adapter.context).getSize();
        File imageDir = this.adapter.settings.getImageDir();
        if (imageDir != null && imageDir.exists()) {
            for (File file : imageDir.listFiles()) {
                size += file.length();
            }
        }
        return size;
    }

    @Override
    protected final void onPostExecute(Long size) {
        if (Integer.valueOf(this.val$position).equals(this.val$rightversion.getTag())) {
            this.val$progressBar.setVisibility(View.GONE);
            this.val$rightversion.setText(SettingsAdapter.formatSize(size));
        }
    }
}
