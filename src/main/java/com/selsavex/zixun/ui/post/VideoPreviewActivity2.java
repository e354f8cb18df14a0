/*
 * Previews a recorded video with ijkplayer's IjkVideoView, then either saves it to shared storage
 * and returns it to the caller, or discards it. initGestureDetector loads the native player
 * libraries and reads the path, cover, time, caller type and community data from the Intent into
 * fields and a VideoFileEntity. It then wires the listeners and starts playback only if the
 * libraries loaded. Submitting calls saveAndReturn, which moves the file, registers it in
 * MediaStore and sets the activity result according to the "from" extra. The back key,
 * delReturnRecord and a finish event delete the file instead.
 */
package com.selsavex.zixun.ui.post;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.dou361.ijkplayer.widget.IjkVideoView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ActionEvent;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.VideoControlView;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPreviewActivity2 extends BaseActivity {
    /**
     * Set only when the native libraries loaded; without it the video is not started.
     */
    private boolean playerReady;
    private IjkVideoView videoView;
    private String videoPath;
    private String coverPath;
    private VideoControlView controlView;
    private float videoTime;
    private VideoFileEntity videoEntity;
    /**
     * Caller type from the "from" extra, default 0; saveAndReturn sets a result only for 0 and 1.
     */
    private int from;
    int fromType;
    private ImageButton backButton;
    private String communityId;
    private String communityTitle;
    /**
     * Value from the "direction" extra, written as given into the MediaStore TAGS column.
     */
    private int direction = 4;


    @Override
    public int getLayoutId() {
        return R.layout.activity_viedo_preview2;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initGestureDetector() {
        videoEntity = new VideoFileEntity();
        try {
            // Throwable is caught because a failed native load raises an Error rather than an
            // Exception; the screen still opens with its listeners wired but without playback.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerReady = true;
        } catch (Throwable e) {
            Log.e("error", "loadLibraries error", e);
        }
        videoPath = getIntent().getStringExtra("path");
        coverPath = getIntent().getStringExtra("coverpath");
        from = getIntent().getIntExtra("from", 0);
        videoTime = getIntent().getFloatExtra("time", 0);
        // Defaults when extras are absent are time 0, fromType 1 and direction 4; the community id
        // and title are used only in the result built for from 0.
        fromType = getIntent().getIntExtra("extra_from_type", 1);
        communityId = getIntent().getStringExtra("communityId");
        communityTitle = getIntent().getStringExtra("communityTitle");
        direction = getIntent().getIntExtra("direction", 4);

        videoEntity.setVideoUrl(videoPath);
        videoEntity.setVideoPlayTime((long) videoTime);
        videoEntity.setVideoPreviewUrl(coverPath);

        videoView = (IjkVideoView) findViewById(R.id.ijkvideo);

        controlView = (VideoControlView) findViewById(R.id.video_control);
        controlView.setProgressBarGon();
        controlView.setType(1);
        backButton = (ImageButton) findViewById(R.id.button);
        // Shows a toast on a playback error and returns false, so the error is not reported as
        // handled.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Toast.makeText(VideoPreviewActivity2.this, "eeeee", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        initListeners();
        // The aspect ratio, path, render and start are all skipped when the libraries did not
        // load.
        if (playerReady) {
            videoView.setAspectRatio(0);
            videoView.setVideoPath(videoPath);
            videoView.setRender(2);
            videoView.start();
        }

    }


    @Override
    public void handleEvent(Object event) {
        if (event instanceof ActionEvent) {
            if (((ActionEvent) event).getType() == ActionEvent.TYPE_FINISH) {
                deleteVideoFile();
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }
        }
    }

    private void initListeners() {
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Info code 336 rewinds to the start and plays again, which loops the preview;
                // every code returns false.
                switch (what) {
                    case 336:
                        videoView.seekTo(0);
                        videoView.start();
                        break;
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

            }
        });
        controlView.setOnViewControlListener(new VideoControlView.OnViewControlListener() {
            @Override
            public void startVideo() {

            }

            @Override
            public void stopVideo() {

            }

            @Override
            public void switchVideo() {

            }

            @Override
            public void improtVideo() {
                Intent intent = new Intent(VideoPreviewActivity2.this, ChooseVideoActivity.class);
                startActivity(intent);
            }

            @Override
            public void delReturnRecord() {
                // Deletes the recording straight away; the delete popup belongs to closeActivity
                // instead, anchored to the back button.
                deleteVideoFile();
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }

            @Override
            public void closeActivity() {
                PopupHelper.showDeletePopup(backButton, VideoPreviewActivity2.this);
            }

            @Override
            public void finishRecord(float time) {
                videoTime = time;
            }

            @Override
            public void submitVideo() {
                saveAndReturn();
            }
        });
    }

    private void saveAndReturn() {
        File file = new File(videoPath);
        // Everything runs only when the file exists; otherwise no result is set and the activity
        // stays open.
        if (file.exists()) {
            try {
                File publicFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                        + File.separator + file.getName());
                // The Movies folder is created if it is missing, and the app-specific DCIM folder
                // is used only when that creation fails.
                if (!publicFileDir.getParentFile().exists() && !publicFileDir.getParentFile().mkdirs()) {
                    publicFileDir = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + file.getName());
                }
                // The entity URL is updated after the move attempt, so the result carries the
                // file's current location. If an earlier step throws, the entity keeps the original path.
                if (!file.renameTo(publicFileDir)) {
                    // A failed rename is not treated as an error: the file is registered where it
                    // already is.
                    publicFileDir = file;
                }
                videoEntity.setVideoUrl(publicFileDir.getAbsolutePath());

                ContentValues values = buildVideoValues(publicFileDir, coverPath);
                final long currentTimeMillis = System.currentTimeMillis();
                values.put(MediaStore.Video.Media.DATE_TAKEN, currentTimeMillis);
                // DATE_TAKEN is in milliseconds, but buildVideoValues writes seconds, so 5,250 ms
                // there becomes 5.
                values.put(MediaStore.Video.Media.TAGS, direction);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DURATION, videoTime);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // Must follow the insert, because the thumbnail is linked by looking up the new
                // row by its path.
                insertThumbnail(publicFileDir.getPath(), coverPath);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The result is set in finally, so the caller gets the entity even when the move
                // or the MediaStore calls throw. For from 0 the Intent comes from
                // WritePostVideoActivity.createImproveIntent with the community data and fromType;
                // for 1 it holds only the entity under "video"; any other value sets no result.
                if (from == 0) {
                    setResult(RESULT_OK, WritePostVideoActivity.createImproveIntent(this, videoEntity, false, communityId, communityTitle, fromType));
                } else if (from == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("video", videoEntity);
                    setResult(RESULT_OK, intent);
                }
            }
            finish();
        }
    }

    /**
     * Base MediaStore columns from the destination file, which is the original file when the
     * rename failed.
     */
    private static ContentValues buildVideoValues(File dstFile, String coverPath) {
        ContentValues values = new ContentValues();
        final long currentTimeMillis = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, dstFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, dstFile.getName());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeMillis / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTimeMillis / 1000);
        values.put(MediaStore.Video.Media.DATA, dstFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, dstFile.length());
        return values;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back discards the recording and closes with the fade animation; the key is not passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteVideoFile();
            finish();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void insertThumbnail(String videoFile, String thumbFile) {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                String.format("%s = ?", MediaStore.MediaColumns.DATA),
                new String[]{videoFile}, null);
        // A null cursor skips the thumbnail; otherwise the finally closes the cursor even if the
        // insert throws.
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                final String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Thumbnails.DATA, thumbFile);
                values.put(MediaStore.Video.Thumbnails.VIDEO_ID, videoId);
                values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes bounds only: the return value is ignored, and the cover's width and
                // height are kept only when both are positive.
                options.inJustDecodeBounds = true;
                BitmapFactoryInstrumentation.decodeFile(thumbFile, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    values.put(MediaStore.Video.Thumbnails.WIDTH, options.outWidth);
                    values.put(MediaStore.Video.Thumbnails.HEIGHT, options.outHeight);
                }
                contentResolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            cursor.close();
        }
    }

    private void deleteVideoFile() {
        // Deletes the file at the Intent's path if it is still there.
        File file = new File(videoPath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Resume and pause are forwarded to the video view between the ActivityInfo trace calls.
        videoView.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        videoView.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
