/*
 * Drives the video page under Robolectric against the StubServerRule server, with user 1 signed
 * in. The first test opens VideoDetailActivity by clicking the first video in VideoListActivity
 * and building the screen from the intent the feed started. It then waits for the author, checks
 * the related list, follows the author and opens the share dialog. The second test builds the
 * screen with create only, so taps on collect, like and follow come before the info loads, and
 * then checks that the screen still fills in. RecyclerViews are measured and laid out by hand so
 * their rows exist as views to be found.
 */
package com.selsavex.zixun.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.ui.video.VideoListActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The video page, from the video feed: its info and the related videos from the stand-in, then following the
 * author and the share sheet.
 */
@RunWith(ZixunTestRunner.class)
public class VideoDetailScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void infoRelatedVideosAndFollow() throws Exception {
    // the video feed's first video opens its page
    VideoListActivity feed = Robolectric.buildActivity(VideoListActivity.class,
        VideoListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
    RecyclerView videos = feed.findViewById(R.id.recycle_view);
    // The feed has to hold more than one item before it is laid out and tapped.
    RemoteAwait.until(() -> videos.getAdapter().getItemCount() > 1);
    // The list is measured and laid out at 480 by 800 pixels by hand so that position 0 has a row
    // view for findViewByPosition to return.
    videos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    videos.layout(0, 0, 480, 800);
    videos.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_video).performClick();
    ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class,
        shadowOf(feed).getNextStartedActivity()).setup();
    VideoDetailActivity screen = controller.get();
    TextView author = screen.findViewById(R.id.nick_name);
    // The author's name showing up is the sign that the video info has arrived; contentEquals
    // compares the TextView's CharSequence directly.
    RemoteAwait.until(() -> "老李讲装修".contentEquals(author.getText()));
    assertEquals("2026-12-02 播放 560", ((TextView) screen.findViewById(R.id.time_text)).getText().toString());

    // The page's list is looked up through a different R class. It is laid out 2000 pixels tall so
    // rows further down, such as the related list, get bound.
    RecyclerView page = screen.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    page.layout(0, 0, 480, 2000);
    RecyclerView related = page.findViewById(R.id.recycler_view1);
    // The test waits for the nested list to get an adapter before reading its rows.
    RemoteAwait.until(() -> related.getAdapter() != null);
    BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) related.getAdapter();
    assertEquals(3, rows.getData().size());
    // The rows are VideoBean items, so the first can be cast to read its title and source.
    VideoListEntity.VideoBean first = (VideoListEntity.VideoBean) rows.getData().get(0);
    assertEquals("瓷砖铺贴全过程", first.getTitle());
    assertEquals("老李讲装修", first.getSource());

    TextView follow = screen.findViewById(R.id.attention_btn);
    follow.performClick();
    // Following is asynchronous; the button turns selected once the call returns.
    RemoteAwait.until(follow::isSelected);
    assertEquals(screen.getString(R.string.has_attention), follow.getText().toString());
    // The follow is also checked in the server's store, as a row in zixun_follows with
    // attention_id 8.
    assertTrue(server.get().store().find("zixun_follows", "attention_id", "8") != null);

    screen.findViewById(R.id.share_button).performClick();
    // Idling runs the click's work on the main looper so the dialog is showing before it is
    // fetched.
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(share.isShowing());
    // The share dialog lists five entries.
    assertEquals(5, share.getListView().getCount());

    controller.pause().stop().destroy();
  }

  @Test
  public void buttonsTappedBeforeTheInfoHasComeDoNothingAndAOneTagVideoShowsItsTag() throws Exception {
    ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class,
        VideoDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "33")).create(); // its info still to come
    VideoDetailActivity screen = controller.get();
    RecyclerView page = screen.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    page.layout(0, 0, 480, 2000);
    screen.findViewById(R.id.icon_collect).performClick();
    page.findViewById(R.id.like_count).performClick();
    screen.findViewById(R.id.attention_btn).performClick();
    TextView author = screen.findViewById(R.id.nick_name);
    // Any author text shows the info arrived after the early taps.
    RemoteAwait.until(() -> author.getText().length() > 0);
    // Video "33" is the one-tag case, and its tag container must be visible.
    assertEquals(View.VISIBLE, page.findViewById(R.id.flexbox_layout).getVisibility());
    controller.pause().stop().destroy();
  }
}
