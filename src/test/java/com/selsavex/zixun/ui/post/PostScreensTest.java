package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.LockPostFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A post's page with the moderator's tools, writing a post (an empty one is refused), and my forum's tabs. */
@RunWith(ZixunTestRunner.class)
public class PostScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aPostOpensAndAModeratorReachesTheLockDialog() throws Exception {
    AppPrefs.setSessionId("session-1");
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"1\",\"mobile\":\"13800000000\",\"nike_name\":\"版主\",\"identity\":\"3\"}}");
    PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup().get();
    RemoteAwait.until(() -> activity.postItem != null);
    assertEquals("我家的小阳台", activity.postItem.getTitle());

    // The moderator's button (the post's header has a button1 of its own).
    activity.mFab.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment manage = activity.getSupportFragmentManager().findFragmentByTag("manage");
    manage.getView().findViewById(R.id.text_view2).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Lock") instanceof LockPostFragment);
  }

  @Test
  public void anEmptyPostIsRefusedOnTheScreen() {
    AppPrefs.setSessionId("session-1");
    NewWritePosterActivity activity = Robolectric.buildActivity(NewWritePosterActivity.class,
        NewWritePosterActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    ((EditText) activity.findViewById(R.id.edit_text)).setText("");
    activity.findViewById(R.id.heade_right_img).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Not published: no list screen is opened after it.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void myForumHasItsFiveTabs() {
    AppPrefs.setSessionId("session-1");
    MyForumActivity activity = Robolectric.buildActivity(MyForumActivity.class,
        MyForumActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    assertEquals(5, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
  }
}
