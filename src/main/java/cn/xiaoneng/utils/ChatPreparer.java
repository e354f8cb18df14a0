package cn.xiaoneng.utils;

import android.content.Context;

import cn.xiaoneng.net.PrefsHelper;

import java.io.File;

/** Makes the folders the chat keeps pictures, voice and files in (from the SDK's config). */
public final class ChatPreparer {
    private ChatPreparer() {
    }

    public static void prepare(Context context, boolean quiet, Object unused) {
        PrefsHelper config = new PrefsHelper(context, "xnsdkconfig");
        for (String key : new String[] {"xn_pic_dir", "xn_pic_thumb_dir", "xn_audio_dir", "xn_file_dir"}) {
            String dir = config.getString(key);
            if (dir != null && dir.length() > 0) {
                new File(dir).mkdirs();
            }
        }
    }
}
