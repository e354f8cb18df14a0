/*
 * Checks the developer screen's two notification buttons. After one click on each, the
 * notification manager's shadow must hold id 1 as a notification with the custom layout and id 2
 * as a standard notification. Each one is recognised by a fixed prefix in its ticker or content
 * text.
 */
package com.quavavo.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer screen (started by nothing) posts its sample notifications, each under a new id. */
@RunWith(RobolectricTestRunner.class)
public class DevTestActivityTest {

    @Test
    public void eachButtonPostsANotification() {
        Context app = RuntimeEnvironment.getApplication();
        DevTestActivity activity = Robolectric.buildActivity(DevTestActivity.class,
                new Intent(app, DevTestActivity.class)).setup().get();
        // The first click's notification is read below as id 1, the second's as id 2.
        activity.findViewById(R.id.sendNotification).performClick();
        activity.findViewById(R.id.sendNotification2).performClick();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The custom notification has no title to compare, so it is identified by its ticker
        // prefix and by the layout id of its RemoteViews.
        Notification custom = shadowOf(manager).getNotification(1);
        assertTrue(custom.tickerText.toString().startsWith("(1)SN:"));
        assertEquals(R.layout.notification_layout, custom.contentView.getLayoutId());
        Notification standard = shadowOf(manager).getNotification(2);
        // The standard notification's title and text are read through its shadow.
        assertEquals("齐家", shadowOf(standard).getContentTitle().toString());
        assertTrue(shadowOf(standard).getContentText().toString().startsWith("(2)SN(SUI):"));
    }
}
