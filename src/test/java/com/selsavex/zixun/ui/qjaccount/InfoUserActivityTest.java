package com.selsavex.zixun.ui.qjaccount;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.InfoVideoFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A user's profile: the header and the tabs' lists from the stand-in. */
@RunWith(ZixunTestRunner.class)
public class InfoUserActivityTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theHeaderShowsTheUser() throws Exception {
    InfoUserActivity profile = Robolectric.buildActivity(InfoUserActivity.class,
        InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
    TextView name = profile.findViewById(R.id.tv_user_name);
    RemoteAwait.until(() -> name.getText().length() > 0);
    assertEquals("tester", name.getText().toString());
  }

  @Test
  public void anAuthorsHeaderAndVideoTab() throws Exception {
    InfoUserActivity profile = Robolectric.buildActivity(InfoUserActivity.class,
        InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "8")).setup().get();
    TextView name = profile.findViewById(R.id.tv_user_name);
    RemoteAwait.until(() -> name.getText().length() > 0); // an article's author, with no account row
    assertEquals("老李讲装修", name.getText().toString());
    int videos = 0;
    for (JSONObject article : server.get().store().where("zixun_articles", "user_id", "8")) {
      if (article.get("video_url") != null) videos++;
    }
    InfoVideoFragment tab = null;
    for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof InfoVideoFragment) tab = (InfoVideoFragment) fragment;
    }
    RecyclerView list = tab.getView().findViewById(R.id.recycle_view);
    RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
    assertEquals(videos, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
  }
}
