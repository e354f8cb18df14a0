package com.selsavex.zixun.ui.home.information;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.InformationEntity;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The local information list's rows by InformationListAdapter: a leading header entry shows the list's header view. */
@RunWith(ZixunTestRunner.class)
public class InformationListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aLeadingHeaderEntryShowsTheListsHeaderView() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout header = new LinearLayout(activity);
    InformationListAdapter adapter = new InformationListAdapter(activity, header);
    adapter.setList(Arrays.asList(entity("{\"id\":\"13001\"}"), entity("{\"id\":\"7\",\"title\":\"小户型收纳\",\"img_style\":4}")));

    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
    assertSame(header, holder.itemView);
  }

  private static InformationEntity entity(String json) {
    return new Gson().fromJson(json, InformationEntity.class);
  }
}
