/*
 * Checks the answer pager activity. The first test opens it on answer 401 and, on every poll, lays
 * the whole window out at 1080×1920. It waits until the question title and the answerer row of the
 * shown page exist, then compares that row with the expert name held in the store. The second test
 * points calls at an address where they fail. It checks that the activity and a separately added
 * answer fragment both hide their loading views and raise the network-failure toast. The helpers
 * find the page the pager shows and the first JiaLoadingView in a view tree.
 */
package com.selsavex.zixun.ui.wenda;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.wenda.fragment.ReplyDetailFragment;
import com.selsavex.zixun.widget.JiaLoadingView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reading answers: the answer pager shows the question and, on the answer's page, its answerer. */
@RunWith(ZixunTestRunner.class)
public class AnswerPagerScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void anAnswerShowsItsQuestionAndItsAnswerer() throws Exception {
    ReplyDetailActivity activity = Robolectric.buildActivity(ReplyDetailActivity.class,
        ReplyDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "401")).setup().get();
    TextView question = activity.findViewById(R.id.text_view1);
    View screen = activity.getWindow().getDecorView();
    // The pager keeps the next answers' pages too: read the page the pager shows, once its rows are on screen.
    RemoteAwait.until(() -> {
      // Layout is redone inside the wait because pages added after a load have no size or position
      // until they are measured, and shownPage compares positions.
      screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      screen.layout(0, 0, 1080, 1920);
      View shown = shownPage(activity);
      return question.getText().length() > 0 && shown != null && shown.findViewById(R.id.row_title) != null;
    });
    assertEquals("卫生间防水怎么做？", question.getText().toString());
    // The expected name is read from the store rather than written out, so it follows whatever the
    // seed holds for user 101.
    String answerer = server.get().store().find("zixun_experts", "user_id", "101").getString("account_name");
    assertEquals(answerer, ((TextView) shownPage(activity).findViewById(R.id.row_title)).getText().toString());
  }

  @Test
  public void anAnswerAndItsPageThatCannotLoadTakeTheirLoadingCoversAway() throws Exception {
    // The old value is kept so that the finally block can put it back. Later calls go to the
    // address in stub.server, as the failure toasts below show.
    String base = System.getProperty("stub.server");
    System.setProperty("stub.server", "http://127.0.0.1:9");
    ActivityController<ReplyDetailActivity> controller = Robolectric.buildActivity(ReplyDetailActivity.class,
        ReplyDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "401"));
    try {
      ReplyDetailActivity activity = controller.setup().get();
      // The activity's loading view turning GONE marks that the failed load has been handled.
      RemoteAwait.until(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
      assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
      // After this reset, the second toast check can pass only on a toast raised by the fragment's
      // own failed load.
      ShadowToast.reset();
      ReplyDetailFragment answer = ReplyDetailFragment.newInstance("401", "POINT");
      activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, answer).commitNow();
      View screen = activity.getWindow().getDecorView();
      RemoteAwait.until(() -> {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View cover = loadingCover(answer.requireView());
        // isShown is false once the cover or any of its parents is hidden. A null cover means the
        // fragment's view holds no JiaLoadingView yet, so the wait goes on.
        return cover != null && !cover.isShown();
      });
      assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    } finally {
      // The address is restored even when an assertion fails, so later tests reach the stub server
      // again.
      System.setProperty("stub.server", base);
      controller.pause().stop().destroy();
    }
  }

  private static View loadingCover(View view) {
    // A depth-first search that returns the first JiaLoadingView in child order, or null if there
    // is none.
    if (view instanceof JiaLoadingView) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View cover = loadingCover(((ViewGroup) view).getChildAt(i));
        if (cover != null) return cover;
      }
    }
    return null;
  }

  private static View shownPage(ReplyDetailActivity activity) {
    ViewGroup pager = activity.findViewById(R.id.view_pager);
    for (int i = 0; i < pager.getChildCount(); i++) {
      // The page whose left edge equals the pager's scroll offset is the one on screen. For
      // example, at scroll 0 with pages 1080 wide, the page at left 0 is shown and the page at
      // left 1080 is not.
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
    }
    return null;
  }
}
