package com.selsavex.zixun.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.SignInfo;
import com.selsavex.zixun.ApiClient2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SearchResultFragment;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.activity.SearchActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The search screen: hot words, hints while typing, a search opens the result page and enters the history; the clear button empties it. */
@RunWith(ZixunTestRunner.class)
public class SearchScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void hintsThenSearchThenHistory() throws Exception {
    AppPrefs.setKeySearchHistory("");
    AppPrefs.setKeyHotSearch("");
    // Signed in to this server's API as the home screen is once the privacy policy is agreed to
    // (a key from an earlier test's server is dropped first).
    ApiClient2.getSessionStore().setSignInfo((SignInfo) null);
    ApiClient2.SignInApi.ensureSignIn();
    RemoteAwait.until(() -> ApiClient2.getSessionStore().getSignInfo() != null);
    SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
        SearchActivity.createIntent(RuntimeEnvironment.getApplication(), false, null)).setup().get();

    // the hot words come from the stand-in's page and are kept for the next start
    RemoteAwait.until(() -> !AppPrefs.getKeyHotSearch().isEmpty());

    EditText input = activity.findViewById(R.id.et_search);
    RecyclerView hints = activity.findViewById(R.id.rl_hint);
    input.setText("小户型");
    RemoteAwait.until(() -> hints.getAdapter().getItemCount() == 3);

    input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout) instanceof SearchResultFragment);
    assertEquals("\u0003小户型", AppPrefs.getKeySearchHistory());

    // An empty search adds nothing to the history.
    input.setText("  ");
    input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    assertEquals("\u0003小户型", AppPrefs.getKeySearchHistory());
  }

  @Test
  public void theClearButtonEmptiesTheHistory() {
    AppPrefs.setKeySearchHistory("\u0003小户型\u0002厨房");
    ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
        SearchActivity.createIntent(RuntimeEnvironment.getApplication(), false, null)).setup();
    try {
      RecyclerView history = (RecyclerView) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_layout).getView();
      // the hot-word header and the two words
      assertEquals(3, history.getAdapter().getItemCount());
      history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      history.layout(0, 0, 1080, 1920);
      controller.get().findViewById(R.id.ly_clean).performClick();

      assertEquals("", AppPrefs.getKeySearchHistory());
      assertEquals(1, history.getAdapter().getItemCount());
    } finally {
      controller.pause().stop().destroy();
      AppPrefs.setKeySearchHistory("");
    }
  }
}
