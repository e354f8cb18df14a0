package com.selsavex.zixun.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The forum home (latest and essence lists) and a community's page with its header. */
@RunWith(ZixunTestRunner.class)
public class ForumScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theForumListsTheLatestPostsAndACommunityShowsItsHeader() throws Exception {
    ForumActivity forum = Robolectric.buildActivity(ForumActivity.class,
        ForumActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    ViewPager pager = forum.findViewById(R.id.view_pager);
    assertEquals("最新", pager.getAdapter().getPageTitle(0));
    assertEquals("精华", pager.getAdapter().getPageTitle(1));
    RecyclerView latest = forum.findViewById(R.id.recycler_view);
    RemoteAwait.until(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 0);

    Intent page = CommunityDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "1");
    CommunityDetailActivity community = Robolectric.buildActivity(CommunityDetailActivity.class, page).setup().get();
    TextView title = community.findViewById(R.id.title);
    RemoteAwait.until(() -> "装修日记".contentEquals(title.getText()));
    assertTrue(((TextView) community.findViewById(R.id.note_count)).getText().length() > 0);
  }
}
