/*
 * Drives SearchDarenActivity through its fragment swaps in the fl_layout container. It waits with
 * RemoteAwait.until for the popular list's three experts, then types a word and waits for the hint
 * fragment showing its single match. It presses back and expects the popular list again while the
 * activity stays open. The helpers flush pending fragment transactions before every lookup, so
 * each condition sees the fragment most recently committed.
 */
package com.selsavex.zixun.activity;

import static com.selsavex.zixun.RemoteAwait.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.DarenHintFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.fragment.search.daren.MostPopularDarenFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The expert search: this week's popular experts first; a typed word shows the experts it matches; back returns to the popular list. */
@RunWith(ZixunTestRunner.class)
public class SearchDarenScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aWordShowsItsExpertsAndBackReturnsToThePopularList() throws Exception {
    SearchDarenActivity activity = Robolectric.buildActivity(SearchDarenActivity.class).setup().get();
    // The popular experts load from the server; three is the count its data yields.
    until(() -> shown(activity) instanceof MostPopularDarenFragment && list(activity).getAdapter().getItemCount() == 3);

    ((EditText) activity.findViewById(R.id.et_search)).setText("王");
    until(() -> shown(activity) instanceof DarenHintFragment && list(activity).getAdapter().getItemCount() == 1);

    // Back here pops the hint fragment and returns to the popular list instead of closing the
    // screen.
    activity.onBackPressed();
    until(() -> shown(activity) instanceof MostPopularDarenFragment);
    assertTrue(!activity.isFinishing());
  }

  private static Fragment shown(SearchDarenActivity activity) {
    // Fragment commits are asynchronous, so without this the container could still report the
    // previous fragment.
    activity.getSupportFragmentManager().executePendingTransactions();
    return activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout);
  }

  private static RecyclerView list(SearchDarenActivity activity) {
    return shown(activity).getView().findViewById(R.id.recycler_view);
  }
}
