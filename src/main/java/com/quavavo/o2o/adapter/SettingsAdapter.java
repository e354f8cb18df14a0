/*
 * Adapter for the settings list, where each row's look depends on its position. Rows 0–2 get
 * icons, row 3 is the Wi‑Fi mode switch, row 5 shows a fixed version text and row 6 shows push
 * status. The row third from the end shows the cache size. The switch flips AppConfig.debugMode,
 * saves it through AppCache and redraws the list. CacheSizeTask counts the cache size on a
 * background thread and writes the result back only if the row's view still shows that row.
 */
package com.quavavo.o2o.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.base.BaseItemAdapter;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.model.ImgAndContent;
import com.quavavo.o2o.ui.common.cache.ResCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SettingsAdapter extends BaseItemAdapter<ImgAndContent> {
    AppCache settings;
    Context context;
    List<ImgAndContent> items;
    /**
     * Collects saved parameters; only the Wi‑Fi switch key is written, and each write overwrites
     * the last value.
     */
    private HashMap<String, String> filters = new HashMap<>();
    /**
     * The row-3 switch view from the latest bind; the click handler acts only once this is set.
     */
    private ImageView switchView = null;

    public SettingsAdapter(Context cnt, ArrayList<ImgAndContent> city) {
        super(cnt, city);
        context = cnt;
        settings = AppCache.getInstanceLegacy();
        items = city;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final boolean isEnabled(int position) {
        // Disabled items cannot be clicked.
        ImgAndContent imgAndContent = getItem(position);
        // Rows whose item has enable false cannot be clicked, and bindView leaves their more icon
        // invisible.
        return imgAndContent.enable;
    }

    @Override
    public final void bindView(View convertView, int position) {
        if (items.size() != 0) {
            ImageView imageView = ViewFinder.findView(convertView, R.id.image);
            TextView title = ViewFinder.findView(convertView, R.id.title);
            TextView content = ViewFinder.findView(convertView, R.id.content);
            TextView height_line = ViewFinder.findView(convertView, R.id.height_line);
            TextView height = ViewFinder.findView(convertView, R.id.height);
            TextView rightversion = ViewFinder.findView(convertView, R.id.right_version);
            ProgressBar progressBar = ViewFinder.findView(convertView, R.id.progressBar2);
            ImageView newversion = ViewFinder.findView(convertView, R.id.new_version);
            ImageView more = ViewFinder.findView(convertView, R.id.more);
            ImageView switch_wifi_mode = ViewFinder.findView(convertView, R.id.switch_wifi_mode);
            ViewFinder.findView(convertView, R.id.ll_item);

            // The row position is tagged on this view, so CacheSizeTask can tell whether the view
            // was recycled for another row before its result came back.
            rightversion.setTag(position);

            title.setText(items.get(position).getTitle());
            content.setVisibility(View.GONE);
            more.setVisibility(getItem(position).enable ? View.VISIBLE : View.INVISIBLE);
            rightversion.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // Rows 0–2 show an icon; of these, only row 2 shows the separator views.
            if (position <= 2) {
                imageView.setVisibility(View.VISIBLE);
                height_line.setVisibility(View.GONE);
                height.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        imageView.setImageResource(R.drawable.more_tuijian);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.more_dingyue);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.more_gengduo);
                        break;
                }
                if (position == 2) {
                    height_line.setVisibility(View.VISIBLE);
                    height.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setVisibility(View.GONE);
                height.setVisibility(View.GONE);
                height_line.setVisibility(View.GONE);
            }
            // Row 3 is the Wi‑Fi mode row: its switch replaces the more icon and shows on or off
            // from AppConfig.debugMode.
            if (position == 3) {
                content.setText("开启后，非WIFI环境下省略缩小图片");
                height_line.setVisibility(View.VISIBLE);
                height.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                switch_wifi_mode.setVisibility(View.VISIBLE);
                switchView = switch_wifi_mode;
                switch_wifi_mode.setImageResource(AppConfig.debugMode ? R.drawable.on : R.drawable.off);
                // Each tap flips debugMode and stores it as "true" or "false" under
                // is_switch_wifi_mode. It then calls notifyDataSetChanged, so the rebind picks the
                // new on/off image.
                switch_wifi_mode.setOnClickListener(new View.OnClickListener() {//wifi模式
                    @Override
                    public void onClick(View v) {
                        if (switchView != null) {
                            AppConfig.debugMode = !AppConfig.debugMode;
                            filters.put("is_switch_wifi_mode", String.valueOf(AppConfig.debugMode));
                            settings.saveParams(filters);
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                switch_wifi_mode.setVisibility(View.GONE);
                more.setVisibility(getItem(position).enable ? View.VISIBLE : View.INVISIBLE);
                // Cases 5 and 6 are checked before the cache-row test. If items.size() - 3 is 5 or
                // 6, that row shows version or push text rather than the cache size; with 10 items
                // the cache row is 7.
                switch (position) {
                    case 5:
                        rightversion.setVisibility(View.VISIBLE);
                        rightversion.setText("2.7.6");
                        break;
                    case 6:
                        rightversion.setVisibility(View.VISIBLE);
                        if (settings.isPushEnabled()) {
                            rightversion.setText("已开启");
                        } else {
                            rightversion.setText("点击开启");
                        }
                        break;
                    default:
                        // On the cache-size row, a spinner replaces the text while the item's
                        // progress flag is set. Otherwise the text shows and a new size count
                        // starts on every bind.
                        if (position == items.size() - 3) {
                            ImgAndContent imgAndContent = getItem(position);
                            if (imgAndContent.progress) {
                                rightversion.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            } else {
                                rightversion.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                CacheSizeTask task = new CacheSizeTask(this, position, rightversion, progressBar);
                                Void[] params = new Void[0];
                                if (task instanceof AsyncTask) {
                                    // The count runs off the main thread through the
                                    // instrumentation helper.
                                    NBSAsyncTaskInstrumentation.execute(task, params);
                                } else {
                                    task.execute(params);
                                }
                            }
                        } else {
                            // Other rows clear and hide the right-hand text and the new-version
                            // badge, because these views may be recycled from a row that showed
                            // them.
                            rightversion.setVisibility(View.GONE);
                            rightversion.setText("");
                            newversion.setVisibility(View.GONE);
                        }
                }
            }

        }
    }

    /**
     * Picks the unit by shifting: under 2^20 bytes is KB, under 2^30 is MB and under 2^40 is GB,
     * dividing by 1024 per step. For example, 1,572,864 bytes shifts to 1 at 20 and 0 at 30,
     * giving "1.50MB", while 2048 gives "2.00KB". The decimal mark follows the default locale.
     */
    public static String formatSize(long size) {
        if (size >> 20 < 1) {
            return String.format("%.2fKB", size / 1024.00d);
        } else if (size >> 30 < 1) {
            return String.format("%.2fMB", size / 1024d / 1024d);
        } else if (size >> 40 < 1) {
            return String.format("%.2fGB", size / 1024d / 1024d / 1024d);
        } else {
            return String.format("%.2fKB", size / 1024.00d);
        }
    }

    /**
     * Measures the cache the clean-cache row clears (the resource cache and the image folder) and
     * shows its size on the row, if the row's view still shows that row.
     */
    static final class CacheSizeTask extends AsyncTask<Void, Void, Long> {
        final SettingsAdapter adapter;
        final int position;
        final TextView rightversion;
        final ProgressBar progressBar;

        CacheSizeTask(SettingsAdapter adapter, int position, TextView rightversion, ProgressBar progressBar) {
            this.adapter = adapter;
            this.position = position;
            this.rightversion = rightversion;
            this.progressBar = progressBar;
        }

        @Override
        protected final Long doInBackground(Void... params) {
            // The total is the resource cache size plus the lengths of the files listed directly
            // in the image folder; subfolders are not walked, and a null or absent folder adds
            // nothing.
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
            // The tag holds an Integer boxed from the position, so equals matches only if the view
            // was last bound to this same row. Otherwise the result is dropped and the spinner is
            // left as it is.
            if (Integer.valueOf(this.position).equals(this.rightversion.getTag())) {
                this.progressBar.setVisibility(View.GONE);
                this.rightversion.setText(SettingsAdapter.formatSize(size));
            }
        }
    }
}
