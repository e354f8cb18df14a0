/*
 * Runs the three message checks one after another with the same context and params, so all three
 * send on the same broadcast action. The end log only marks that the three execute calls have
 * returned; their results are handled in their own callbacks.
 */
package com.quavavo.o2o.index.message.task;

import android.content.Context;
import android.os.Bundle;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.service.BackgroundTaskService;

public class CheckNewMsgTask implements BackgroundTaskService.BackgroundTask {

    @Override
    public void execute(Context context, Bundle params) {
        Logger.debug("CheckNewMsgTask", ">>>>>>>>>>>>>>>>>>>>>>>start>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        TextImgMsgTask textImgMsgTask = new TextImgMsgTask();
        textImgMsgTask.execute(context, params);

        TextMsgTask textMsgTask = new TextMsgTask();
        textMsgTask.execute(context, params);

        FeedbackHistoryTask historyTask = new FeedbackHistoryTask();
        historyTask.execute(context, params);

        Logger.debug("CheckNewMsgTask", "<<<<<<<<<<<<<<<<<<<<<<<<<end<<<<<<<<<<<<<<<<<<<<<<<<");
    }
}
