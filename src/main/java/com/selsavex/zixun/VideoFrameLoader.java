/*
 * Takes one frame from a video with MediaMetadataRetriever. getVideoFrame does it synchronously,
 * and loadVideoFrameAsync runs it on an AsyncTask and hands the result to FrameCallback on the
 * main thread. Any failure yields a null Bitmap instead of an exception.
 */
package com.selsavex.zixun;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public class VideoFrameLoader {

    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            return media.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released on both the success and failure paths, and a failure
            // during release is ignored.
            if (media != null) {
                try {
                    media.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public interface FrameCallback {
        void onJobDone(String url, Bitmap frame);
    }

    public static void loadVideoFrameAsync(final String videoPath, final FrameCallback callback) {
        // With a null callback there is nobody to deliver to, so no task is started.
        if (null == callback) {
            return;
        }
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... aVoid) {
                return getVideoFrame(videoPath);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the main thread, and the path is passed back so callers
                // can match the frame to its request.
                callback.onJobDone(videoPath, bitmap);
            }
        };
        task.execute();
    }

}
