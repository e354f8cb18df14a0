/*
 * Two independent Robolectric checks of settings screens. The first sets the shadow
 * NotificationManager's enabled flag and builds a fresh SettingMsgNoticeActivity for each state,
 * expecting the matching status text and, while disabled, a row click that starts the system's app
 * notification settings. The second grants the camera permission, lays out
 * PrivacySettingActivity's list so its rows exist, checks the first two rows' tags, then flips the
 * recommendation checkbox twice and checks that the stored preference follows each time.
 */
package com.selsavex.zixun.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The notice setting follows the system's notification switch; the privacy setting lists each permission's state and keeps the recommendation switch. */
@RunWith(ZixunTestRunner.class)
public class SettingsScreensTest {

  /**
   * One stub server for the whole class, as a JUnit class rule.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theNoticeSettingFollowsTheSystemSwitch() {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // With notifications off, the status is expected to read "去开启".
    shadowOf(manager).setNotificationsEnabled(false);
    SettingMsgNoticeActivity screen = Robolectric.buildActivity(SettingMsgNoticeActivity.class).setup().get();
    assertEquals("去开启", ((TextView) screen.findViewById(R.id.tv_notice_status)).getText().toString());
    screen.findViewById(R.id.cl_new_msg_notice).performClick();
    // The row's click must start an intent with the app notification settings action.
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

    shadowOf(manager).setNotificationsEnabled(true);
    // A new screen is built for the enabled state rather than reusing the first one.
    SettingMsgNoticeActivity again = Robolectric.buildActivity(SettingMsgNoticeActivity.class).setup().get();
    assertEquals("已开启", ((TextView) again.findViewById(R.id.tv_notice_status)).getText().toString());
  }

  @Test
  public void thePrivacySettingListsPermissionsAndKeepsTheRecommendationSwitch() {
    // Only the camera permission is granted, so the rows' states can differ.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    // measure(0, 0) passes unspecified specs; the layout that follows creates the child views,
    // without which getChildAt would return null.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    // The first row is expected to show the unset label and the second the on label.
    assertEquals("去设置", ((TextView) list.getChildAt(0).findViewById(R.id.row_tag)).getText().toString());
    assertEquals("已开启", ((TextView) list.getChildAt(1).findViewById(R.id.row_tag)).getText().toString());

    CompoundButton recommend = screen.findViewById(R.id.check_box);
    recommend.setChecked(!recommend.isChecked());
    // A checked box must store "1" and an unchecked one "2"; flipping twice covers both
    // directions, whatever state earlier tests left.
    assertEquals(recommend.isChecked() ? "1" : "2", AppPrefs.getRecommendSwitchStatus());
    recommend.setChecked(!recommend.isChecked());
    assertEquals(recommend.isChecked() ? "1" : "2", AppPrefs.getRecommendSwitchStatus());
  }
}
