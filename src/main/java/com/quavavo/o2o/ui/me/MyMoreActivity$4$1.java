package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.ImgAndContent;
import com.quavavo.o2o.ui.common.cache.ResCache;

import java.io.File;

/**
 * Runs one second after the clean-cache tap. It clears the resource cache and the top-level files
 * of the image directory, then re-enables the row.
 */
final class MyMoreActivity$4$1 implements Runnable {
    final MyMoreActivity$4 clickListener;
    final int val$position;

    MyMoreActivity$4$1(MyMoreActivity$4 clickListener, int position) {
        this.clickListener = clickListener;
        this.val$position = position;
    }

    @Override
    public final void run() {
        ResCache.getInstance(this.clickListener.activity.getAppContext()).cleanCache();
        File imageDir = this.clickListener.activity.appCache.getImageDir();
        if ((imageDir != null) && (imageDir.exists())) {
            File[] files = imageDir.listFiles();
            int i = files.length;
            int j = 0;
            for (;;) {
                if (j >= i) {
                    break;
                }
                File file = files[j];
                // A failed delete is logged and the loop goes on. File.delete cannot remove a
                // non-empty subdirectory.
                if (!file.delete()) {
                    Logger.warn("MyMoreActivity", "remove file error:" + file);
                }
                j += 1;
            }
        }
        ((ImgAndContent) this.clickListener.activity.imageList.get(this.val$position)).enable = true;
        ((ImgAndContent) this.clickListener.activity.imageList.get(this.val$position)).progress = false;
        // Redraws the row so its progress indicator disappears.
        this.clickListener.activity.adapter.notifyDataSetChanged();
    }
}
