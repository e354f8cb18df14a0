package com.quavavo.o2o.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.index.message.MessageBoxTest;
import com.quavavo.o2o.init.AutoFeedbackTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;
import com.quavavo.o2o.getui.GtIntentService;
import com.quavavo.o2o.index.message.HomeMsgSetting;
import com.quavavo.o2o.index.message.msgUtil.MsgJustHandler;
import com.quavavo.o2o.service.MsgJumpService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Push: a payload from the push SDK (its broadcast or its service callback) shows a notification
 * whose tap opens the message's target through MsgJumpService; the settings switch turns that off;
 * a client id the SDK reports is stored and reported to the stand-in with the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    private static final String PAYLOAD = "{\"id\":\"9201\",\"title\":\"到货提醒\",\"context\":\"您关注的商品到货了\","
            + "\"msg_show_type\":\"1\",\"show_msgbox\":1,\"push_start\":\"1765900000000\",\"jumpuri\":\"quavavo://main_app/msgBox\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void deliver(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", PAYLOAD.getBytes(StandardCharsets.UTF_8));
        new GeTuiPushReceiver().onReceive(context, new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtras(extras));
    }

    @Test
    public void payloadShowsANotificationWhoseTapOpensTheTarget() {
        deliver(app);
        assertEquals(1, notifications().size());
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MsgJumpService.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildIntentService(MsgJumpService.class, tap).handleIntent();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("quavavo://main_app/msgBox", MsgJustHandler.getMsgBundle(opened).getString("jumpuri"));

        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(PAYLOAD.replace("9201", "9202").getBytes(StandardCharsets.UTF_8));
        new GtIntentService().onReceiveMessageData(app, message);
        assertEquals(2, notifications().size());
    }

    @Test
    public void settingsSwitchTurnsNotificationsOff() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HomeMsgSetting.startActivity(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        deliver(app);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void reportedClientIdIsStoredAndSent() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        new GtIntentService().onReceiveClientId(app, "cid-42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cid-42", DataManager.getInstance().readTempUnsignedData("pushClientId"));

        Intent task;
        do {
            task = shadowOf(app).getNextStartedService();
        } while (task != null && !AutoFeedbackTask.class.getName().equals(task.getStringExtra("com.quavavo.o2o.pro.extra_task")));
        Robolectric.buildService(BackgroundTaskService.class, task).create().startCommand(0, 1);
        // the report waits for a location fix first (up to 15 s)
        for (int i = 0; i < 200 && server.get().store().find("o2o_devices", "clientid", "cid-42") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.get().store().find("o2o_devices", "clientid", "cid-42") != null);
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
    }
}
