package com.selsavex.zixun.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.VideoListEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video page: its info and the related videos from the stand-in, then following the author. */
@RunWith(ZixunTestRunner.class)
public class VideoDetailScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void infoRelatedVideosAndFollow() throws Exception {
    ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class,
        VideoDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "32")).setup();
    VideoDetailActivity screen = controller.get();
    TextView author = screen.findViewById(R.id.nick_name);
    RemoteAwait.until(() -> "老李讲装修".contentEquals(author.getText()));

    RecyclerView related = screen.findViewById(R.id.recycler_view1);
    RemoteAwait.until(() -> related.getAdapter() != null);
    BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) related.getAdapter();
    assertEquals(3, rows.getData().size());
    VideoListEntity.VideoBean first = (VideoListEntity.VideoBean) rows.getData().get(0);
    assertEquals("瓷砖铺贴全过程", first.getTitle());
    assertEquals("老李讲装修", first.getSource());

    TextView follow = screen.findViewById(R.id.attention_btn);
    follow.performClick();
    RemoteAwait.until(follow::isSelected);
    assertEquals(screen.getString(R.string.has_attention), follow.getText().toString());
    assertTrue(server.get().store().find("zixun_follows", "attention_id", "8") != null);

    controller.pause().stop().destroy();
  }
}
