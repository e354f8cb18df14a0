package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quavavo.o2o.getui.GtPushServer;

/** Without a push service the app's push Service starts, asks not to be kept, and binds nothing. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceWithoutGetuiTest {

    @Test
    public void pushServerRunsItsLifecycleWithoutPush() {
        GtPushServer server = Robolectric.buildService(GtPushServer.class).create().get();

        assertEquals(Service.START_NOT_STICKY, server.onStartCommand(new Intent(), 0, 1));
        assertNull(server.onBind(new Intent()));
        server.onLowMemory();
        server.onDestroy();
    }
}
