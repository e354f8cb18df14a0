/*
 * Tests MyFollowsActivity against the stub server while signed in through the SignedIn rule. One
 * test follows expert "102" through the API and expects that expert's row and the more_daren link.
 * The two failure tests change the stub.server system property. Before launch, the change makes
 * the first page fail, so the loading view must go away with a toast. After ten rows, it makes a
 * later page fail, so a retry row appears and the ten rows stay. Each test restores the property
 * and destroys the screen in a finally block.
 */
package com.selsavex.zixun.ui.home;

import static com.selsavex.zixun.RemoteAwait.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My follows: the experts one follows from the stand-in, with the link to find more; a page that fails says so. */
@RunWith(ZixunTestRunner.class)
public class MyFollowsScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void aFollowedExpertIsListed() throws Exception {
    HashMap<String, Object> follow = new HashMap<>();
    follow.put("attention_id", "102");
    // The follow is made synchronously with execute, so it is stored before the screen asks for
    // its list.
    assertTrue(ApiClient.getApi().follow(follow).execute().body().isSuccess());

    MyFollowsActivity activity = Robolectric.buildActivity(MyFollowsActivity.class,
        MyFollowsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    // recmdUsers is the activity's list of loaded experts; layout waits until it holds the one
    // followed expert.
    until(() -> activity.recmdUsers.size() == 1);
    // RecyclerView binds no rows before a layout pass. Measuring and laying it out at 1080 by 1920
    // gives position 0 a view holder to return.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name);
    assertEquals("李工长", name.getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.more_daren).getVisibility());
  }

  @Test
  public void aFirstPageThatFailsTakesTheLoadingCoverAway() throws Exception {
    String base = System.getProperty("stub.server");
    // Set before the activity is built, so the screen's first page load already sees the changed
    // address.
    System.setProperty("stub.server", "http://127.0.0.1:9");
    ActivityController<MyFollowsActivity> screen = Robolectric.buildActivity(MyFollowsActivity.class,
        MyFollowsActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    try {
      until(() -> screen.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
      assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    } finally {
      // Restores the saved address whatever happened, so later tests reach the stub server again.
      System.setProperty("stub.server", base);
      screen.pause().stop().destroy();
    }
  }

  @Test
  public void aLaterPageThatFailsOffersItsRetry() throws Exception {
    // Signs in as user 8 on top of the rule's sign-in, so the follows below belong to that user.
    SignedIn.as(server, "8");
    // Adds eight experts in category "2" with ids built as "180" + i, so i = 0 gives "1800" and i
    // = 7 gives "1807".
    for (int i = 0; i < 8; i++) {
      JSONObject expert = new JSONObject();
      expert.put("user_id", "180" + i);
      expert.put("category_id", "2");
      expert.put("account_name", "达人" + i);
      server.get().store().insert("zixun_experts", expert);
    }
    // Follows every row of zixun_experts, seeded and new alike. The test counts on this giving
    // more follows than the ten of a first page.
    for (JSONObject expert : server.get().store().all("zixun_experts")) {
      HashMap<String, Object> follow = new HashMap<>();
      follow.put("attention_id", expert.getString("user_id"));
      assertTrue(ApiClient.getApi().follow(follow).execute().body().isSuccess());
    }
    ActivityController<MyFollowsActivity> screen = Robolectric.buildActivity(MyFollowsActivity.class,
        MyFollowsActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    // Read after setup, so the screen's first page used this unchanged address.
    String base = System.getProperty("stub.server");
    try {
      // Only once the first ten rows are in is the address changed, so only a later page load can
      // fail.
      until(() -> screen.get().recmdUsers.size() == 10);
      System.setProperty("stub.server", "http://127.0.0.1:9");
      RecyclerView list = screen.get().findViewById(R.id.recycler_view);
      // Each poll lays the list out again at a height of 19200, so rows down to the footer get
      // bound, then looks for a visible retry text. layout returns true only so it can sit inside
      // the condition.
      until(() -> layout(list) && text(list, "加载失败，请点我重试") != null);
      // The failed page adds nothing, and the first page's ten rows remain.
      assertEquals(10, screen.get().recmdUsers.size());
    } finally {
      System.setProperty("stub.server", base);
      screen.pause().stop().destroy();
    }
  }

  /**
   * Measures and lays out at exactly 1080 by 19200; always returns true.
   */
  private static boolean layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(19200, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 19200);
    return true;
  }

  /**
   * Depth-first search returning the first visible TextView whose text equals the given string, or
   * null. Children are searched in order. Visibility is checked per view only, so a visible child
   * of a hidden parent can still match.
   */
  private static TextView text(View view, String text) {
    if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) return (TextView) view;
    if (!(view instanceof ViewGroup)) return null;
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      TextView found = text(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }
}
