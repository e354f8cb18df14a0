package com.quavavo.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.boot.UploadTagsTask;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.selsavex.common.qopenengine.QPIEngine;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.android.track.JiaTrack;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The first-run questionnaire: a step's Next stays off until an answer is chosen; the last step
 * sends the chosen tags (cs/upload/tag) and opens home; a later start goes straight home; going back is tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    /** The tracker is made once a process: this class's program start makes it again, for this stand-in. */
    @BeforeClass
    public static void newTracker() {
        ReflectionHelpers.setStaticField(JiaTrack.class, "singleton", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersAreSentAndTheNextStartGoesHome() throws Exception {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        idle();
        Button next = (Button) boot.findViewById(R.id.bt_submit);
        assertFalse(next.isEnabled());
        boot.findViewById(R.id.ctv_1).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
        boot.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ctv_2).performClick();
        next.performClick();
        idle();
        next.performClick();
        idle();

        assertEquals(FragActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
        Intent task;
        do {
            task = shadowOf(boot.getApplication()).getNextStartedService();
        } while (task != null && !UploadTagsTask.class.getName().equals(task.getStringExtra("com.quavavo.o2o.pro.extra_task")));
        assertNotNull(task);
        // This class's stand-in is fresh: a sign key the app kept from an earlier one is unknown here.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        ServiceController<BackgroundTaskService> service =
                Robolectric.buildService(BackgroundTaskService.class, task).create().startCommand(0, 1);
        List<JSONObject> stored = server.get().store().all("o2o_user_tags");
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(100);
            stored = server.get().store().all("o2o_user_tags");
        }
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getJSONArray("tags").toJSONString().contains("准备装修"));
        // the app writes the setting when the answer reaches it, a moment after the server stored the tags
        for (int i = 0; i < 100 && !"true".equals(Settings.read("user_upload")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("true", Settings.read("user_upload"));
        service.destroy();

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent nextScreen = null;
        for (int i = 0; i < 100 && nextScreen == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            nextScreen = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(nextScreen);
        assertEquals(FragActivity.class.getName(), nextScreen.getComponent().getClassName());
    }

    /** Going back from the second step is tracked (through AnalyticsTracker, which the program start sets up). */
    @Test
    public void backFromTheSecondStepIsTracked() throws Exception {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        idle();
        boot.findViewById(R.id.ctv_1).performClick();
        boot.findViewById(R.id.bt_submit).performClick();
        idle();
        boot.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.layout_back).performClick();
        for (int i = 0; i < 200 && skips() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, skips());
    }

    private static int skips() {
        int n = 0;
        for (JSONObject e : server.get().store().where("tracker_events", "event", "user_action")) {
            if ("q_2_skip".equals(e.getJSONObject("properties").getString("action_id"))) n++;
        }
        return n;
    }
}
