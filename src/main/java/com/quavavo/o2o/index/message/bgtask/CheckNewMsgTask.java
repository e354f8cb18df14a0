/*
 * Runs the text-and-image, text and feedback-history-count message checks in that order as one
 * background task, passing each the same context and extras, between start and end log lines.
 */
package com.quavavo.o2o.index.message.bgtask;

import android.content.Context;
import android.os.Bundle;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.service.BackgroundTaskService;

public class CheckNewMsgTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle extras) {
        Log.d("CheckNewMsgTask", ">>>>>>>>>>>>>>>>>>>>>>>start>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        TextImgMsgTask textImgMsgTask = new TextImgMsgTask();
        textImgMsgTask.run(context, extras);

        TextMsgTask textMsgTask = new TextMsgTask();
        textMsgTask.run(context, extras);

        FeedbackHistoryCountTask feedTask = new FeedbackHistoryCountTask();
        feedTask.run(context, extras);

        Log.d("CheckNewMsgTask", "<<<<<<<<<<<<<<<<<<<<<<<<<end<<<<<<<<<<<<<<<<<<<<<<<<");
    }
}
