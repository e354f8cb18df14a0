/*
 * Plays a freshly recorded local video in a loop with TXLivePlayer and lets the user keep it or
 * discard it. initGestureDetector reads the path, cover path and time from the launching Intent
 * into a VideoFileEntity, then builds the player and starts playback on the TXCloudVideoView. On
 * submit, exportVideo moves the file to a shared folder and registers it and its cover in
 * MediaStore, and the entity is handed to WritePostVideoActivity. A finish event deletes the file
 * instead. isPlaying and pausedByActivity are shared by the playback helpers and the lifecycle
 * callbacks, and decide whether onPause and onResume touch the player.
 */
package com.selsavex.zixun.ui.post;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ActionEvent;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.VideoControlView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.IOException;

public class VideoPreviewActivity extends BaseActivity {

    /**
     * Local file path of the recording from the "path" extra; exportVideo moves this file and
     * deleteVideoFile removes it.
     */
    private String videoPath;
    private String coverPath;
    private VideoControlView controlView;
    /**
     * Length from the "time" extra (0 when absent), later overwritten by finishRecord; it goes
     * into the entity truncated to a long and into the MediaStore DURATION column unchanged.
     */
    private float videoTime;
    /**
     * Describes the video for the next screen; its URL starts as videoPath and changes to the
     * moved location only after a successful rename in exportVideo.
     */
    private VideoFileEntity videoEntity;

    /**
     * Created in initPlayer and null before that, which stopPlayback checks for.
     */
    private TXLivePlayer player;
    private TXCloudVideoView videoView;
    private TXLivePlayConfig playConfig;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ActivityInfo calls bracket creation for tracing. The window flags and the no-title
        // feature are set before super.onCreate because Android rejects requestWindowFeature once
        // content has been added.
        ActivityInfo.startTraceActivity(getClass().getName());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * True between a successful startPlayback and stopPlayback; with an empty path it stays false,
     * so the lifecycle callbacks leave the player alone.
     */
    boolean isPlaying = false;
    boolean stopOnPause = false;
    /**
     * Set by onPause only when it actually paused the player, so onResume resumes just those
     * pauses.
     */
    boolean pausedByActivity = false;

    @Override
    public void handleEvent(Object event) {

        // Only an ActionEvent of TYPE_FINISH is acted on: the recording is deleted before the
        // screen closes with the fade animation, and other events are ignored.
        if (event instanceof ActionEvent) {
            if (((ActionEvent) event).getType() == ActionEvent.TYPE_FINISH) {
                deleteVideoFile();
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_viedo_preview;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initGestureDetector() {
        // This hook does the screen setup: it fills the entity from the Intent and starts
        // playback. A time of 12.7 becomes 12 when cast to long.
        videoEntity = new VideoFileEntity();
        videoPath = getIntent().getStringExtra("path");
        coverPath = getIntent().getStringExtra("coverpath");
        videoTime = getIntent().getFloatExtra("time", 0);
        videoEntity.setVideoUrl(videoPath);
        videoEntity.setVideoPlayTime((long) videoTime);
        videoEntity.setVideoPreviewUrl(coverPath);

        // The video view must be found before initPlayer, because startPlayback attaches the
        // player to it.
        videoView = (TXCloudVideoView) findViewById(R.id.video_preview);


        controlView = (VideoControlView) findViewById(R.id.video_control);
        controlView.setProgressBarGon();
        controlView.setType(1);
        initControlListener();
        initPlayer();


    }

    private void initPlayer() {
        player = new TXLivePlayer(this);
        // Decoding runs in software with no render rotation, and the render mode fills the whole
        // view.
        player.enableHardwareDecode(false);
        player.setRenderRotation(0);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        videoView.disableLog(true);

        // A default play config is applied, and playback of the Intent's path starts right away.
        playConfig = new TXLivePlayConfig();
        player.setConfig(playConfig);
        startPlayback(videoPath);
    }

    private void initControlListener() {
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
                // Opens the picker for an existing video without finishing this screen.
                Intent intent = new Intent(VideoPreviewActivity.this, ChooseVideoActivity.class);
                startActivity(intent);
            }

            @Override
            public void delReturnRecord() {
                // Shows the delete popup anchored to the control view; no file is deleted here.
                PopupHelper.showDeletePopup(controlView, VideoPreviewActivity.this);

            }

            @Override
            public void closeActivity() {
                // Closes without deleting the recording.
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }

            @Override
            public void finishRecord(float time) {
                videoTime = time;
            }

            @Override
            public void submitVideo() {
                // exportVideo runs first so the entity already carries the moved path when it goes
                // into the Intent, while the "path" extra still carries the original videoPath.
                // exportVideo also calls finish, and the finish below repeats it after the next
                // screen has been started.
                exportVideo();
                Intent intent = new Intent(VideoPreviewActivity.this, WritePostVideoActivity.class);
                intent.putExtra("video", videoEntity);
                intent.putExtra("path", videoPath);
                startActivity(intent);
                finish();
            }
        });
    }

    private void exportVideo() {
        File file = new File(videoPath);
        // When the file is missing, nothing is moved or registered, but the activity still
        // finishes.
        if (file.exists()) {
            try {
                File publicFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                        + File.separator + file.getName());
                // The public Movies path is kept only when that directory exists. Otherwise the
                // app-specific DCIM directory is used.
                if (!publicFileDir.getParentFile().exists()) {
                    publicFileDir = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + file.getName());
                }
                // A failed rename throws so that the entity URL and the MediaStore rows are
                // skipped; the catch only logs, which leaves the entity on the original path.
                if (!file.renameTo(publicFileDir)) {
                    throw new IOException("Could not move " + file.getAbsolutePath());
                }
                videoEntity.setVideoUrl(publicFileDir.getAbsolutePath());


                // Registration comes after the move, so DATA and SIZE describe the file at its new
                // location.
                ContentValues values = buildVideoValues(publicFileDir, coverPath);
                final long currentTimeMillis = System.currentTimeMillis();
                // DATE_TAKEN is stored in milliseconds, while buildVideoValues stores the added
                // and modified dates in seconds: 5,250 ms there becomes 5.
                values.put(MediaStore.Video.Media.DATE_TAKEN, currentTimeMillis);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DURATION, videoTime);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // The thumbnail insert looks the video up by its path, so it must follow the
                // insert above.
                insertThumbnail(publicFileDir.getPath(), coverPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Fills the base MediaStore columns from the destination file: its name as title and display
     * name, its absolute path as DATA and its current length in bytes as SIZE.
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

    private void insertThumbnail(String videoFile, String thumbFile) {
        ContentResolver contentResolver = getContentResolver();
        // Finds the row just inserted by matching its DATA path in order to get the video's _ID; a
        // null cursor or no match means no thumbnail row is written.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                String.format("%s = ?", MediaStore.MediaColumns.DATA),
                new String[]{videoFile}, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            final String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Thumbnails.DATA, thumbFile);
            values.put(MediaStore.Video.Thumbnails.VIDEO_ID, videoId);
            values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so the cover's width and height are read without
            // loading its pixels; an unreadable cover leaves them at zero or below, and the size
            // columns are then omitted.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(thumbFile, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                values.put(MediaStore.Video.Thumbnails.WIDTH, options.outWidth);
                values.put(MediaStore.Video.Thumbnails.HEIGHT, options.outHeight);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            contentResolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
        }
        cursor.close();
    }

    private void deleteVideoFile() {
        // Removes the recording only if it is still at videoPath; after exportVideo has moved it,
        // nothing exists at this path.
        File file = new File(videoPath);
        if (file.exists()) {
            file.delete();
        }

    }

    private void stopPlayer() {
        stopPlayback(true);
    }

    /**
     * 停止点播
     *
     * @param clearLastFrame   true 清除最后一帧画面
     */

    private void stopPlayback(boolean clearLastFrame) {
        // Guards against calls made before initPlayer. Clearing the listener first stops events
        // from the stopped play from reaching playListener.
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(clearLastFrame);
            isPlaying = false;
        }
    }

    /**
     * 开始点播
     *
     * @param playUrl 视频路径
     */


    private void startPlayback(String playUrl) {
        // A null or empty path only shows a toast and leaves isPlaying false.
        if (playUrl == null || playUrl.equals("")) {
            Toast.makeText(this, "视频路径异常", Toast.LENGTH_SHORT).show();
        } else {

            // The listener is attached on every start because stopPlayback clears it.
            player.setPlayListener(playListener);
            player.setPlayerView(videoView);
            player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
            isPlaying = true;
        }
    }

    ITXLivePlayListener playListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            // A disconnect error shows a toast and restarts the same local file directly, keeping
            // the current listener.
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                Toast.makeText(VideoPreviewActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                player.startPlay(videoPath, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                // restart playback from the beginning when it ends
                stopPlayback(false);
                startPlayback(videoPath);
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    };


    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        videoView.onResume();
        // Resumes only when onPause paused a running player, then clears that mark.
        if (isPlaying && pausedByActivity) {
            player.resume();
            pausedByActivity = false;
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        videoView.onPause();
        // Pauses unless stopOnPause is set, and records that this pause came from the activity.
        if (isPlaying && !stopOnPause) {
            player.pause();
            pausedByActivity = true;
        }
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is destroyed first, and then stopPlayer stops the player and clears its last
        // frame.
        videoView.onDestroy();
        stopPlayer();
    }
}
