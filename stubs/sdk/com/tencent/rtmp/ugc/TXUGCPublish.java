// Stand-in for the Tencent UGC video upload (not served by any registry). The upload service is not
// available here: each publishVideo answers the listener, on the main thread, with a failed result.
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXUGCPublish {
    private TXRecordCommon.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXRecordCommon.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXRecordCommon.TXPublishParam param) {
        final TXRecordCommon.ITXVideoPublishListener target = listener;
        if (target != null) {
            final TXRecordCommon.TXPublishResult result = new TXRecordCommon.TXPublishResult();
            result.retCode = TXRecordCommon.RESULT_NOT_AVAILABLE;
            result.descMsg = "video upload is not available on this device";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onPublishComplete(result);
                }
            });
        }
        return TXRecordCommon.RESULT_NOT_AVAILABLE;
    }
}
