/*
 * Checks that InformationListAdapter picks the right row layout and sizes from InformationEntity
 * lists parsed by Gson from inline JSON. Each test builds a bare Robolectric activity and gives
 * the adapter a list through setList. It then calls onCreateViewHolder with the view type the
 * adapter reports for a position, and, for content rows, onBindViewHolder, before inspecting the
 * holder's itemView. No RecyclerView is involved, so the layout params read back are exactly those
 * the adapter set, never measured values.
 */
package com.selsavex.zixun.ui.home.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.InformationEntity;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The local information list's rows by InformationListAdapter: the list's header, pictures a third of the row wide, the recommend and close icons. */
@RunWith(ZixunTestRunner.class)
public class InformationListTest {

  /**
   * One server rule shared by every test in the class, as a JUnit class rule.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aLeadingHeaderEntryShowsTheListsHeaderView() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout header = new LinearLayout(activity);
    // The header instance passed here is the exact object the first test expects back as the row
    // view.
    InformationListAdapter adapter = new InformationListAdapter(activity, header);
    // Position 0 carries only an id. The assertion below needs the adapter, given a header, to map
    // that position to its header view type.
    adapter.setList(Arrays.asList(entity("{\"id\":\"13001\"}"), entity("{\"id\":\"7\",\"title\":\"小户型收纳\",\"img_style\":4}")));

    // The FrameLayout only serves as an inflation parent. assertSame needs itemView to be the
    // header itself, not a wrapper around it.
    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
    assertSame(header, holder.itemView);
  }

  @Test
  public void threePictureAndOnePictureRowsShowTheirPicturesAThirdOfTheRowWide() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // No header is given here, so position 0 is the first entity itself.
    InformationListAdapter adapter = new InformationListAdapter(activity, null);
    adapter.setList(Arrays.asList(
        entity("{\"id\":\"8\",\"title\":\"三室两厅实拍\",\"img_style\":2,\"img_list\":[\"http://img.example/a.jpg\",\"http://img.example/b.jpg\",\"http://img.example/c.jpg\"]}"),
        entity("{\"id\":\"9\",\"title\":\"水电改造\",\"img_style\":3,\"entity_type\":5,\"video_time\":\"03:20\",\"img_list\":[\"http://img.example/d.jpg\"]}")));
    // Expected picture width is the screen width less 36dp, split three ways with integer
    // division. For example, a 1080px screen at density 3 gives (1080 - 108) / 3 = 324.
    int third = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(36f)) / 3;
    // A zero width would let every picture with a zero-size param pass, so the base value must be
    // positive.
    assertTrue(third > 0);

    // One parent is reused for both holders, since it is only needed for inflation.
    FrameLayout parent = new FrameLayout(activity);
    RecyclerView.ViewHolder three = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
    adapter.onBindViewHolder(three, 0);
    for (int id : new int[] {R.id.row_image1, R.id.row_image2, R.id.row_image3}) {
      View image = three.itemView.findViewById(id);
      assertEquals(third, image.getLayoutParams().width);
      // Height is the width divided by 1.5 and truncated: 324 gives 216.
      assertEquals((int) (third / 1.5), image.getLayoutParams().height);
    }
    // Position 1 is img_style 3 with one picture, entity_type 5 and a video_time. Its single
    // picture must match the size of each of the three pictures above.
    RecyclerView.ViewHolder one = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
    adapter.onBindViewHolder(one, 1);
    View image = one.itemView.findViewById(R.id.row_image);
    assertEquals(third, image.getLayoutParams().width);
    assertEquals((int) (third / 1.5), image.getLayoutParams().height);
    // The time label must be shown for the entry that carries a video_time.
    assertEquals(View.VISIBLE, one.itemView.findViewById(R.id.time_text).getVisibility());
  }

  @Test
  public void aRecommendedRowWithNotLikeChoicesShowsTheRecommendAndCloseIcons() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    InformationListAdapter adapter = new InformationListAdapter(activity, null);
    // The entry sets modal_type 1, a source and a non-empty not_like list, which are the fields
    // these icon checks depend on.
    adapter.setList(Arrays.asList(entity("{\"id\":\"10\",\"title\":\"旧房翻新\",\"img_style\":4,\"modal_type\":1,\"source\":\"装修头条\",\"not_like\":[\"不感兴趣\"]}")));

    RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
    adapter.onBindViewHolder(row, 0);
    ImageView recommend = row.itemView.findViewById(R.id.icon_right);
    ImageView close = row.itemView.findViewById(R.id.icon_close);
    assertEquals(View.VISIBLE, recommend.getVisibility());
    // A non-null drawable shows an image was actually set, not just that the view was made
    // visible.
    assertNotNull(recommend.getDrawable());
    assertEquals(View.VISIBLE, close.getVisibility());
    assertNotNull(close.getDrawable());
  }

  /**
   * A new Gson per call; any field not named in the JSON keeps the value InformationEntity gets on
   * construction.
   */
  private static InformationEntity entity(String json) {
    return new Gson().fromJson(json, InformationEntity.class);
  }
}
