package com.quavavo.o2o.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.index.message.MessageBoxTest;
import com.quavavo.o2o.model.LogEntity;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Crash log upload: a log handed to LogService is kept and sent to the stand-in (cs/app/feedback/log).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogUploadTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    /** The sign key outlives this class in statics, and its stand-in stops: drop the key. */
    @After
    public void dropKey() {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
    }

    @Test
    public void savedCrashLogReachesTheServer() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        LogEntity log = new LogEntity();
        log.type = "crash";
        log.description = "java.lang.IllegalStateException: test";
        log.startTime = new Date();
        LogService.sendLog(RuntimeEnvironment.getApplication(), log);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(LogService.class, send).handleIntent();

        MessageBoxTest.await(() -> !server.get().store().all("o2o_logs").isEmpty());
        List<JSONObject> logs = server.get().store().all("o2o_logs");
        assertEquals("java.lang.IllegalStateException: test", logs.get(0).getString("description"));
        // the send thread would poll for two more minutes: end it with this test
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("LOG SEND THREAD:")) thread.interrupt();
        }
    }
}
