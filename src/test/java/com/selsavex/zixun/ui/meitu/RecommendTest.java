package com.selsavex.zixun.ui.meitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.ui.diary.DiaryListAllTest;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The daily picks: nine pictures, a like kept by the stand-in (signed out, a like opens sign-in); a pick opens its picture page. */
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

    // A pick opens the picture page: its title, labels and description.
    MeituListEntity.MeituBean first = (MeituListEntity.MeituBean) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0);
    RemoteAwait.until(() -> grid.getLayoutManager().findViewByPosition(0) != null);
    DiaryListAllTest.tap(grid, 0);
    MeituDetailActivity page = Robolectric.buildActivity(MeituDetailActivity.class, shadowOf(picks).getNextStartedActivity()).setup().get();
    assertEquals(first.getTitle(), ((TextView) page.findViewById(R.id.text_title)).getText().toString());
    assertEquals(first.getLabel_str().replace("|", " | "), ((TextView) page.findViewById(R.id.text_view1)).getText().toString());
    assertEquals(first.getDescription(), ((TextView) page.findViewById(R.id.text_description)).getText().toString());
  }
}
