package com.selsavex.zixun.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.ChannelEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The channel editor: the lists from the server; a channel added there lands on the home tabs' list when it closes. */
@RunWith(ZixunTestRunner.class)
public class ChannelScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void addedChannelGoesToTheHomeList() throws Exception {
    MyApp.getInstance().setChannelList(new ArrayList<ChannelEntity>());
    ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class,
        ChannelActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
    RecyclerView list = activity.findViewById(R.id.recycle_view);
    // Header, 推荐 本地 装修 家居, header, 设计 视频, spacer.
    long end = System.currentTimeMillis() + 10_000;
    while (list.getAdapter().getItemCount() < 9 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(9, list.getAdapter().getItemCount());
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);

    // Tap 设计 among the other channels: it joins the user's list.
    list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.row_container).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.close_icon).performClick();
    // Lets the clicks' debouncer (shared by every screen) take clicks again.
    shadowOf(Looper.getMainLooper()).idle();

    StringBuilder names = new StringBuilder();
    for (ChannelEntity channel : MyApp.getInstance().getChannelList()) names.append(channel.getChannelName()).append(' ');
    assertEquals("推荐 本地 装修 家居 设计 ", names.toString());
    assertTrue(activity.isFinishing());
  }
}
