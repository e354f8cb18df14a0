/*
 * Makes the app look not running by listing only another process, then feeds NotificationReceiver
 * the extras a push click carries. The receiver must start the splash with the URL passed on.
 * Building that splash from the launch intent must then leave the URL on the app object.
 */
package com.selsavex.zixun.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.splash.KSplashActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push notification's click on a cold start carries the URL through the splash (a running app: service/PushTest). */
@RunWith(ZixunTestRunner.class)
public class PushClickTest {

  private static final String URL = "http://m.portal.example/activity/42";

  private final Application app = RuntimeEnvironment.getApplication();

  private static Intent click() {
    return new Intent().putExtra("extra_url", URL).putExtra("push_id", "p1");
  }

  @Test
  public void coldStartCarriesTheUrlThroughTheSplash() {
    ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
    // Only a system process is listed, so the app's own is absent and the click takes the
    // cold-start path.
    other.processName = "com.android.systemui";
    shadowOf(am).setProcesses(Collections.singletonList(other));
    // Registers the splash with the package manager so an intent naming it resolves.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(
        new android.content.ComponentName(app, KSplashActivity.class));

    new NotificationReceiver().onReceive(app, click());
    Intent launch = shadowOf(app).getNextStartedActivity();
    assertEquals(KSplashActivity.class.getName(), launch.getComponent().getClassName());
    assertEquals(URL, launch.getStringExtra("extra_url"));

    Robolectric.buildActivity(KSplashActivity.class, launch).setup();
    // The splash stores the carried URL on MyApp, and it is read back here through getNickname.
    assertEquals(URL, MyApp.getInstance().getNickname());
  }
}
