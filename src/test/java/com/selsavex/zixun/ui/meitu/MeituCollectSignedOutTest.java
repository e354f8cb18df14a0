package com.selsavex.zixun.ui.meitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A picture's collect button, signed out: sign-in opens and nothing is sent. */
@RunWith(ZixunTestRunner.class)
public class MeituCollectSignedOutTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private String session;

  /** The session lives in a static store that outlasts the test: the next tests get it back. */
  @Before
  public void keepSession() {
    session = AppPrefs.getSessionId();
  }

  @After
  public void restoreSession() {
    AppPrefs.setSessionId(session);
  }

  @Test
  public void collectingSignedOutOpensSignIn() {
    Context context = RuntimeEnvironment.getApplication();
    AppPrefs.setSessionId("");
    FileUtils.writeStringToFile(context,
        "[{\"id\":\"301\",\"title\":\"客厅\",\"label_str\":\"北欧|客厅\",\"description\":\"\",\"thumb\":\"\"}]", "collect-test");
    Intent open = MeituDetailActivity.newIntent(context, 0, "collect-test", -1, null);
    MeituDetailActivity activity = Robolectric.buildActivity(MeituDetailActivity.class, open).setup().get();
    activity.findViewById(R.id.collect_lay).performClick();
    shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LoginByPhoneActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(0, server.get().store().all("zixun_collects").size());
  }
}
