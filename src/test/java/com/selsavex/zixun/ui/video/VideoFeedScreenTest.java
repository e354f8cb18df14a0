package com.selsavex.zixun.ui.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.video.VideoRecommendManEntity;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.ui.home.homepage.fragment.RecommendFragment;
import com.selsavex.zixun.ui.video.adapter.VideoListAdapter;
import com.selsavex.zixun.ui.video.adapter.VideoListChildDarenAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The video feed, from the home recommend page (its first video opens from there too): a page of videos with the expert strip, a special and a banner among them; a video opens its page. */
@RunWith(ZixunTestRunner.class)
public class VideoFeedScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void feedRowsAndAVideoOpensItsPage() throws Exception {
    // the "more" of the home recommend page's video section opens the feed
    FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    RecommendFragment recommend = RecommendFragment.newInstance();
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recommend).commitNow();
    // the section's first video shows its cover and title, and a tap on them opens it
    View section = recommend.getView().findViewById(R.id.section7);
    RemoteAwait.until(() -> section.findViewById(R.id.cover_image).isShown());
    assertEquals("水电改造要点", ((TextView) section.findViewById(R.id.text_view)).getText().toString());
    ((View) section.findViewById(R.id.text_view).getParent()).performClick();
    assertEquals("6001", shadowOf(home).getNextStartedActivity().getStringExtra(VideoDetailActivity.REQUEST_ARG_ID));
    section.findViewById(R.id.linear_layout).performClick();
    ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class,
        shadowOf(home).getNextStartedActivity()).setup();
    VideoListActivity screen = controller.get();
    RecyclerView list = screen.findViewById(R.id.recycle_view);
    VideoListAdapter feed = (VideoListAdapter) list.getAdapter();
    RemoteAwait.until(() -> feed.getData().size() >= 10);
    assertEquals("十分钟看懂水电改造", feed.getData().get(0).getTitle());
    // laying the whole page out reaches its end, which loads the next page (the last four videos)
    layOut(list);
    RemoteAwait.until(() -> feed.getData().size() == 14);
    layOut(list);
    // row 3 the experts, row 5 a special, row 10 a banner
    assertEquals(1, feed.getItemViewType(2));
    assertEquals(2, feed.getItemViewType(4));
    assertEquals("玄关柜怎么选", feed.getData().get(4).getSpeciaEntity().getNewsList().get(0).getTitle());
    assertEquals(3, feed.getItemViewType(9));
    RecyclerView experts = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.inflated).findViewById(R.id.recycle_view);
    assertEquals(2, ((VideoListChildDarenAdapter) experts.getAdapter()).getData().size());

    list.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_video).performClick();
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("32", next.getStringExtra(VideoDetailActivity.REQUEST_ARG_ID));

    controller.pause().stop().destroy();
  }

  /** A second tap on an expert's delete while the row still shows (it is being taken away) does nothing more. */
  @Test
  public void aSecondTapOnAnExpertsDeleteDoesNothingMore() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.setTheme(R.style.AppTheme);
    RecyclerView strip = new RecyclerView(activity);
    strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    VideoListChildDarenAdapter experts = new VideoListChildDarenAdapter(
        new ArrayList<>(Arrays.asList(new VideoRecommendManEntity(), new VideoRecommendManEntity())));
    strip.setAdapter(experts);
    layOut(strip);
    View delete = strip.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_del);
    delete.performClick();
    delete.performClick();
    assertEquals(1, experts.getData().size());
  }

  private static void layOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 20000);
  }
}
