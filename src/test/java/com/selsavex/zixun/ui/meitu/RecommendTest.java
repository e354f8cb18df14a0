package com.selsavex.zixun.ui.meitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The daily picks: nine pictures, a like kept by the stand-in; signed out, a like opens sign-in. */
@RunWith(ZixunTestRunner.class)
public class RecommendTest {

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
  public void theNinePicksShowAndALikeIsKept() throws Exception {
    AppPrefs.setSessionId("");
    RecommendActivity picks = Robolectric.buildActivity(RecommendActivity.class).setup().get();
    RecyclerView grid = picks.findViewById(R.id.pics_section);
    RemoteAwait.until(() -> grid.getAdapter() != null);
    assertEquals(9, ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size());
    picks.findViewById(R.id.approve_section).performClick();
    shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
    Intent signIn = shadowOf(picks).getNextStartedActivity();
    assertEquals(LoginByPhoneActivity.class.getName(), signIn.getComponent().getClassName());

    SignedIn.as(server, "1");
    picks.findViewById(R.id.approve_section).performClick();
    shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
    RemoteAwait.until(() -> server.get().store().all("zixun_votes").stream()
        .anyMatch(votes -> votes.getJSONArray("voters") != null && votes.getJSONArray("voters").contains("1")));
  }
}
