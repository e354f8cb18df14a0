/*
 * Stops the class's stub server before the video list opens. It then waits for the network-failure
 * toast and checks that the adapter holds no videos.
 */
package com.selsavex.zixun.ui.video;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.video.adapter.VideoListAdapter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The video feed with the stand-in down: the screen says the network failed and lists nothing. */
@RunWith(ZixunTestRunner.class)
public class VideoFeedDownTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theFeedSaysTheNetworkFailed() throws Exception {
    // Stopping the server first makes the activity's very first feed request fail.
    server.get().stop();
    VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class,
        VideoListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
    RemoteAwait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    RecyclerView list = screen.findViewById(R.id.recycle_view);
    // An empty adapter shows that a failed load adds no rows.
    assertEquals(0, ((VideoListAdapter) list.getAdapter()).getData().size());
  }
}
