/*
 * Records short videos with the Tencent UGC recorder, showing the camera preview in a
 * TXCloudVideoView and driving recording from a VideoControlView's callbacks. initGestureDetector
 * reads the community and entry extras, then sets up the recorder preview, the control callbacks
 * and an accelerometer listener that tracks device direction. A successful recording makes
 * goToPreview open VideoPreviewActivity2 with the file paths, duration and start direction.
 * Importing opens ChooseVideoActivity under the same request code. A successful result returns
 * through onActivityResult and is either started as the next screen or passed back to the caller,
 * depending on from.
 */
package com.selsavex.zixun.ui.post;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ActionEvent;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.RecordDirectionHelper;
import com.selsavex.zixun.OrientationListener;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.VideoControlView;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCRecord;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 短视频录制页
 */
public class VideoActivity extends BaseActivity {
    @Override
    public void initData() {
    }

    TXCloudVideoView videoView;
    private TXUGCRecord recorder;
    private VideoControlView controlView;
    private TXRecordCommon.TXUGCSimpleConfig recordConfig;
    /**
     * Camera side for the preview. switchCamera flips it and initRecorder reads it, so a rebuilt
     * recorder keeps the chosen side.
     */
    boolean isFrontCamera = false;
    /**
     * Last result from onRecordComplete; goToPreview reads its code, message and paths.
     */
    private TXRecordCommon.TXRecordResult recordResult;

    private RecordDirectionHelper directionHelper;
    private SensorManager sensorManager;
    private OrientationListener orientationListener;
    /**
     * Direction captured when recording starts; 4 until a recording has started.
     */
    int direction = 4;
    /**
     * Entry mode from the "from" extra, default 0: with 0 a returned intent is started, with 1 it
     * is handed back to the caller.
     */
    int from;

    private String communityId;
    private String communityTitle;

    /**
     * Value of "extra_from_type", default 1, passed on unchanged to the next screens.
     */
    int fromType ;

    /**
     * Opens the recorder with every extra at its default.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, VideoActivity.class);
    }

    /**
     * @param from 录播入口
     */
    public static Intent createIntent(Context context, int from) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * @param communityId    社区Id
     * @param communityTitle 社区title
     */
    public static Intent createIntent(Context context, String communityId, String communityTitle,int from) {
        // This overload stores its int as "extra_from_type", not "from", so from stays 0.
        Intent intent = createIntent(context);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTitle", communityTitle);
        intent.putExtra("extra_from_type", from);
        return intent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_viedo_record;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so results from the preview and the import screen, both
        // started with 1002, are handled alike. The transition is overridden for any OK result
        // with data, even when from is neither 0 nor 1 and the screen stays open.
        if (resultCode == RESULT_OK && data != null) {
            if (from == 0) {
                startActivity(data);
                finish();
            } else if (from == 1) {
                setResult(RESULT_OK, data);
                finish();
            }
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }


    @Override
    public void initGestureDetector() {
        // Extras are read only into empty fields, so values already set are kept.
        if(TextUtils.isEmpty(communityId)){
            communityId = getIntent().getStringExtra("communityId");
        }
        if(TextUtils.isEmpty(communityTitle)){
            communityTitle = getIntent().getStringExtra("communityTitle");
        }
        fromType = getIntent().getIntExtra("extra_from_type",1);
        from = getIntent().getIntExtra("from", 0);
        // Both views are looked up before initRecorder and initControlListener, which use them.
        videoView = (TXCloudVideoView) findViewById(R.id.video_show);
        controlView = (VideoControlView) findViewById(R.id.video_control);
        initRecorder();
        initControlListener();
        initOrientationSensor();
    }

    /**
     * Recorder callbacks, attached just before each startRecord.
     */
    TXRecordCommon.ITXVideoRecordListener recordListener = new TXRecordCommon.ITXVideoRecordListener() {

        @Override
        public void onRecordEvent(int i, Bundle bundle) {
            Log.e("video", "Bundle:");

        }


        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
            // canStartRecord is reset on both outcomes so the next start captures a fresh
            // direction. A nonzero retCode rebuilds the recorder; zero goes on to the preview.
            recordResult = txRecordResult;
            canStartRecord = true;
            if (recordResult.retCode != 0) {
                controlView.setType(0);//恢复初始状态
                Toast.makeText(VideoActivity.this, "录制失败，原因：" + recordResult.descMsg, Toast.LENGTH_SHORT).show();
                // On failure the listener is detached and the recorder is rebuilt with its camera
                // preview; the control view goes back to its initial state.
                recorder.setVideoRecordListener(null);
                recorder.stopRecord();
                recorder = null;
                initRecorder();
            } else {
                Log.e("video", "code:" + txRecordResult.retCode + "   msg" + txRecordResult.descMsg + "   path:" + txRecordResult.videoPath);
                goToPreview();
            }
        }

        @Override
        public void onRecordProgress(long l) {
        }
    };


    /**
     * Gets the SDK instance, stops any recording still running, and starts the camera preview at
     * quality 1 on the side given by isFrontCamera. Any exception is printed and swallowed.
     */
    private void initRecorder() {
        try {
            recorder = TXUGCRecord.getInstance(getApplicationContext());//获取sdk实例
            videoView.enableHardwareDecode(true);
            recordConfig = new TXRecordCommon.TXUGCSimpleConfig();
            recorder.stopRecord();
            recordConfig.videoQuality = 1;
            recordConfig.isFront = isFrontCamera;
            recorder.startCameraSimplePreview(recordConfig, videoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds accelerometer readings at UI rate to an OrientationListener built on directionHelper;
     * onDestroy unregisters it.
     */
    private void initOrientationSensor() {
        directionHelper = new RecordDirectionHelper(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationListener(directionHelper);
        sensorManager.registerListener(orientationListener, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * True until a recording starts. It keeps later start calls from overwriting direction, and is
     * set back when a recording completes or fails to start.
     */
    private boolean canStartRecord = true;

    private float recordTime;

    private void initControlListener() {
        controlView.setOnViewControlListener(new VideoControlView.OnViewControlListener() {
            @Override
            public void startVideo() {
                // The listener is attached before startRecord so its callbacks arrive. On a
                // nonzero result it is detached again, the recorder is stopped and canStartRecord
                // is set back.
                recorder.setVideoRecordListener(recordListener);
                int result = recorder.startRecord();//开始录制
                if (canStartRecord) {
                    direction = directionHelper.getDirection();//记录开始录制时的方向
                    canStartRecord = false;
                }
                if (result != 0) {
                    Toast.makeText(VideoActivity.this, "录制失败，错误码：" + result, Toast.LENGTH_SHORT).show();
                    canStartRecord = true;
                    recorder.setVideoRecordListener(null);
                    recorder.stopRecord();

                }
            }

            @Override
            public void improtVideo() {
                // Import passes the same community and entry extras under request code 1002, so
                // its result also goes through onActivityResult.
                tracker.trackEvent("insert_video");
                Intent intent = new Intent(VideoActivity.this, ChooseVideoActivity.class);
                intent.putExtra("communityId", communityId);
                intent.putExtra("communityTitle", communityTitle);
                intent.putExtra("isimprot", true);
                intent.putExtra("from", from);
                intent.putExtra("extra_from_type", fromType);
                startActivityForResult(intent, 1002);
            }

            @Override
            public void switchVideo() {
                switchCamera();
            }

            @Override
            public void closeActivity() {
                finish();
            }

            @Override
            public void finishRecord(float recorderTime) {
                // recordTime is stored before stopping so goToPreview can send it as "time".
                recordTime = recorderTime;
                Log.e("time", "time:" + recordTime);
                if (recorder != null) {
                    recorder.stopRecord();
                }
            }

            @Override
            public void stopVideo() {

            }

            @Override
            public void submitVideo() {

            }

            @Override
            public void delReturnRecord() {

            }
        });
    }

    /**
     * Stops preview and recording, detaches the listener, then drops the reference; does nothing
     * when recorder is already null.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stopCameraPreview();
            recorder.stopRecord();
            recorder.setVideoRecordListener(null);
            recorder = null;
        }
    }

    private void switchCamera() {
        // The flag flips even without a recorder, so a later initRecorder opens the chosen camera.
        isFrontCamera = !isFrontCamera;
        if (recorder != null) {
            recorder.switchCamera(isFrontCamera);
        }
    }

    void goToPreview() {
        // Only a zero retCode opens the preview. Request code 1002 sends its result to
        // onActivityResult.
        if (recordResult == null) {
            return;
        }
        if (recordResult.retCode == 0) {
            Intent intent = new Intent(getApplicationContext(), VideoPreviewActivity2.class);
            intent.putExtra("result", recordResult.retCode);
            intent.putExtra("descmsg", recordResult.descMsg);
            intent.putExtra("path", recordResult.videoPath);
            intent.putExtra("coverpath", recordResult.coverPath);
            intent.putExtra("from", from);
            intent.putExtra("time", recordTime);
            intent.putExtra("communityId", communityId);
            intent.putExtra("communityTitle", communityTitle);
            intent.putExtra("direction", direction);
            intent.putExtra("direction", direction);
            intent.putExtra("extra_from_type", fromType);
            startActivityForResult(intent, 1002);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Each resume puts the control view back to its initial state, including on return from
        // the preview.
        controlView.setType(0);//恢复初始状态
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseRecorder();
        // The sensor listener is unregistered only when both the manager and the listener were set
        // up.
        if (sensorManager != null && orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
    }
    @Override
    public void handleEvent(Object event) {
        // A RefreshEvent, posted when a post is submitted, closes this screen at once; an
        // ActionEvent of TYPE_FINISH closes it after 100 ms.
        if (event instanceof RefreshEvent) {
            finish();
        }
        if(event instanceof ActionEvent && ((ActionEvent)event).getType()==ActionEvent.TYPE_FINISH){
            controlView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },100);
        }
    }
}
