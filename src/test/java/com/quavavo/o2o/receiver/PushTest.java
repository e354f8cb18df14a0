package com.quavavo.o2o.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.index.message.MessageBoxTest;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.init.AutoFeedbackTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;
import com.quavavo.o2o.getui.GtIntentService;
import com.quavavo.o2o.index.message.HomeMsgSetting;
import com.quavavo.o2o.service.MsgJumpService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * Push: from the program's start, the push SDK's client id is stored and reported to the stand-in with the
 * device; a message the push server sends shows a notification whose tap opens the message's target through
 * MsgJumpService (the message box); the settings switch turns that off.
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

    /** The program's start (its first screen connects to the push service); runs the push service's client id start. */
    private String start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        deliver(10002);
        return PushManager.getInstance().getClientid(app);
    }

    /** Sends PAYLOAD from the push server, as the run tool's push does, and runs its delivery to the app. */
    private void push() throws Exception {
        HttpURLConnection send = (HttpURLConnection) new URL(server.get().baseUrl() + "/push/send").openConnection();
        send.setRequestMethod("POST");
        send.setDoOutput(true);
        try (OutputStream out = send.getOutputStream()) {
            out.write(PAYLOAD.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, send.getResponseCode());
        deliver(10001);
    }

    /** Waits for the push SDK to start the app's push service with {@code action}, and runs that start. */
    private void deliver(int action) throws Exception {
        Intent[] delivery = {null};
        MessageBoxTest.await(() -> {
            for (Intent s; delivery[0] == null && (s = shadowOf(app).getNextStartedService()) != null; ) {
                if (s.getComponent() != null && GtIntentService.class.getName().equals(s.getComponent().getClassName())
                        && s.getIntExtra("action", 0) == action) delivery[0] = s;
            }
            return delivery[0] != null;
        });
        Robolectric.buildService(GtIntentService.class, delivery[0]).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMessageShowsANotificationWhoseTapOpensTheTarget() throws Exception {
        start();
        push();
        assertEquals(1, notifications().size());
        assertEquals("到货提醒", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MsgJumpService.class.getName(), tap.getComponent().getClassName());

        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildIntentService(MsgJumpService.class, tap).handleIntent();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgMenuActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void settingsSwitchTurnsNotificationsOff() throws Exception {
        HomeMsgSetting settings = Robolectric.buildActivity(HomeMsgSetting.class).setup().get();
        settings.findViewById(com.quavavo.o2o.R.id.push_switch).performClick();

        start();
        push();
        assertTrue(notifications().isEmpty());
        // the switch is kept past this test's application (DataManager is static): on again
        HashMap<String, String> on = new HashMap<String, String>();
        on.put(Constants.PUSH_NOTIFICATION, "1");
        DataManager.getInstance().saveTempData(on);
    }

    @Test
    public void reportedClientIdIsStoredAndSent() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        String clientId = start();
        assertNotNull(server.get().store().find("push_clients", "clientid", clientId));
        assertEquals(clientId, DataManager.getInstance().readTempUnsignedData("pushClientId"));

        Intent task;
        do {
            task = shadowOf(app).getNextStartedService();
        } while (task != null && !AutoFeedbackTask.class.getName().equals(task.getStringExtra("com.quavavo.o2o.pro.extra_task")));
        Robolectric.buildService(BackgroundTaskService.class, task).create().startCommand(0, 1);
        // the report waits for a location fix first (up to 15 s)
        for (int i = 0; i < 200 && server.get().store().find("o2o_devices", "clientid", clientId) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.get().store().find("o2o_devices", "clientid", clientId) != null);
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
    }
}
