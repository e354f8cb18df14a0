/*
 * Downloads a file on a background thread: params[0] is the URL and params[1] the file name
 * written into the directory stored under "xn_audio_dir"; the callback runs on the UI thread, and
 * only after success.
 */
package cn.xiaoneng.voice;

import android.os.AsyncTask;

import cn.xiaoneng.api2.ChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Fetches a voice message (url, file name) into the SDK's audio folder; tells the callback when done. */
public class VoiceDownloadTask extends AsyncTask<String, Void, Boolean> {
    private final Callback callback;

    public interface Callback {
        void onDownloaded();
    }

    public VoiceDownloadTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File dir = new File(ChatManager.getInstance().getUrlMap().get("xn_audio_dir"));
        dir.mkdirs();
        try (InputStream in = new URL(params[0]).openStream();
             OutputStream out = new FileOutputStream(new File(dir, params[1]))) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, ending the copy; both streams are closed by
            // try-with-resources.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Any failure, including a bad URL or missing params, gives false and the callback is
            // skipped.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok && callback != null) {
            callback.onDownloaded();
        }
    }
}
