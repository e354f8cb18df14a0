/*
 * Walks one screen flow against the stub server. A host activity shows RecommendFragment, and a
 * click in its section3 yields the intent for SpecialListActivity. Connectivity is then cut twice:
 * the shadowed ConnectivityManager reports no active network and the server is stopped. The list
 * activity is built only after that, so the test can wait for the error view's refresh button. The
 * server is restarted on the same port and the network info put back, and then the retry must fill
 * mData with two items.
 */
package com.selsavex.zixun.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.home.homepage.fragment.RecommendFragment;
import com.selsavex.zixun.ui.special.SpecialListActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * A screen on BaseActivity (the specials list, from the home recommend page) opens under its title bar; with the
 * network lost it shows the network error view, whose retry loads the list once the network is back; back closes it.
 */
@RunWith(ZixunTestRunner.class)
public class NetworkErrorViewTest {

  /**
   * One server is shared by the whole class; the test stops it and must restart it on its old
   * port, or the app's base URL would point nowhere.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void lostNetworkShowsTheErrorViewAndRetryLoadsOnceBack() throws Exception {
    // A bare FragmentActivity hosts the fragment, so the click's startActivity is only recorded by
    // the shadow and nothing is launched.
    ActivityController<FragmentActivity> homeScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity home = homeScreen.get();
    RecommendFragment recommend = RecommendFragment.newInstance();
    // commitNow creates the fragment's view synchronously, which getView on the next line depends
    // on.
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recommend).commitNow();
    recommend.getView().findViewById(R.id.section3).findViewById(R.id.linear_layout).performClick();
    // The recorded intent is replayed further down, so SpecialListActivity gets exactly the extras
    // the click put in it.
    Intent open = shadowOf(home).getNextStartedActivity();

    // the network goes: no active network, the phone says so, the stand-in can't be reached
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    ShadowConnectivityManager connectivity = shadowOf(manager);
    // Saved before it is nulled, so the very same NetworkInfo can be restored when the network
    // comes back.
    NetworkInfo network = manager.getActiveNetworkInfo();
    int port = Integer.parseInt(server.get().baseUrl().replaceAll(".*:", ""));
    server.get().stop();
    connectivity.setActiveNetworkInfo(null);
    // Setting the active network alone notifies nobody; the broadcast lets registered connectivity
    // receivers see the change.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

    // Built after the network is gone, so its first load fails and the error view is what appears.
    ActivityController<SpecialListActivity> controller = Robolectric.buildActivity(SpecialListActivity.class, open).setup();
    SpecialListActivity screen = controller.get();
    assertEquals("热门专题", ((TextView) screen.findViewById(android.R.id.title)).getText().toString());
    RecyclerView list = screen.findViewById(R.id.recycle_view);
    // layout always returns true; it sits in the condition only so each poll re-measures the list
    // before looking for the refresh button.
    RemoteAwait.until(() -> layout(list) && screen.findViewById(R.id.btn_error_refresh) != null);

    // the network is back: retry loads the list
    server.get().start(port);
    connectivity.setActiveNetworkInfo(network);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    screen.findViewById(R.id.btn_error_refresh).performClick();
    // The retry passes only when the reload puts exactly two items into the activity's mData.
    RemoteAwait.until(() -> screen.mData.size() == 2);

    screen.findViewById(R.id.left_head_btn).performClick();
    assertTrue(screen.isFinishing());
    // Both controllers are driven through to destroy, the list screen first, then its host.
    controller.pause().stop().destroy();
    homeScreen.pause().stop().destroy();
  }

  /**
   * Measures and lays the view out exactly 480 by 2000 so the RecyclerView binds rows under
   * Robolectric; it returns true so it can be chained with && in a polled condition.
   */
  private static boolean layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 480, 2000);
    return true;
  }
}
