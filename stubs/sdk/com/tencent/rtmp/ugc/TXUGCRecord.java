// Stand-in for the Tencent UGC video recorder (not served by any registry). The recorder is not
// available here: no camera preview starts and startRecord refuses with RESULT_NOT_AVAILABLE.
package com.tencent.rtmp.ugc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {
    private static final TXUGCRecord INSTANCE = new TXUGCRecord();

    public static TXUGCRecord getInstance(Context context) {
        return INSTANCE;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        return TXRecordCommon.RESULT_NOT_AVAILABLE;
    }

    public void stopCameraPreview() {
    }

    /** Not available: nothing is recorded, so no record event or result follows. */
    public int startRecord() {
        return TXRecordCommon.RESULT_NOT_AVAILABLE;
    }

    public int stopRecord() {
        return TXRecordCommon.RESULT_NOT_AVAILABLE;
    }

    public void switchCamera(boolean isFront) {
    }
}
