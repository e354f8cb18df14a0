/*
 * Runs a fresh MediaStore video query on each loadVideoFiles call and turns every row whose file
 * still exists on disk into a VideoFileEntity. getInstance keeps one loader per process, and it
 * holds only the application context, so no screen stays alive through the static field. Results
 * are not cached between calls.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selsavex.zixun.model.post.VideoFileEntity;

import java.io.File;
import java.util.ArrayList;

/**
 * The phone's videos from the MediaStore, newest first: file, length (ms), size and the recording
 * direction VideoPreviewActivity2 saves in the TAGS column. Rows whose file is gone are left out.
 */
public class VideoFileLoader {
    private static VideoFileLoader instance;

    private final Context context;

    private VideoFileLoader(Context context) {
        // The application context lives as long as the process, which is why the static instance
        // may keep it.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads calling first at the same moment still create a single
     * loader; later calls ignore their context argument.
     */
    public static synchronized VideoFileLoader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoFileLoader(context);
        }
        return instance;
    }

    public ArrayList<VideoFileEntity> loadVideoFiles() {
        ArrayList<VideoFileEntity> videos = new ArrayList<>();
        // The projection's order fixes the indexes read below: 0 file path, 1 duration, 2 size, 3
        // tags; DATE_ADDED descending puts the newest first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TAGS},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // ContentResolver.query can return null, for example when the provider is unavailable; the
        // caller then gets an empty list.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A row whose path is null, or whose file was deleted after MediaStore indexed it,
                // is skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                VideoFileEntity video = new VideoFileEntity();
                video.setVideoUrl(path);
                video.setVideoPlayTime(cursor.getLong(1));
                video.setVideoSize(cursor.getLong(2));
                video.setDirection(cursor.getInt(3));
                videos.add(video);
            }
        } finally {
            // Done in finally so the cursor is closed even if a getter throws partway through the
            // rows.
            cursor.close();
        }
        return videos;
    }
}
