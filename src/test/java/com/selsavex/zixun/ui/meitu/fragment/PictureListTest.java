package com.selsavex.zixun.ui.meitu.fragment;

import static com.selsavex.zixun.ui.diary.DiaryListAllTest.tap;
import static com.selsavex.zixun.ui.diary.DiaryListAllTest.waitFor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.PictureListFragment;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.meitu.MeituListEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The picture library's pictures: pages from the stand-in, then a style label of the filter drawer. */
@RunWith(ZixunTestRunner.class)
public class PictureListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void picturesPageAndAStyleLabelNarrowsThem() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    PictureListFragment fragment = PictureListFragment.newInstance();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    BaseQuickAdapter<MeituListEntity.MeituBean, ?> adapter = fragment.adapter;
    // twelve pictures, ten a page; the tabs 风格, 空间, 颜色
    waitFor(() -> adapter.getData().size() == 10 && fragment.mLayout.getTabs().size() == 3);
    fragment.onLoadMoreRequested();
    waitFor(() -> adapter.getData().size() == 12);

    fragment.mLayout.getChildAt(0).performClick();
    RecyclerView labels = fragment.getView().findViewById(com.selsavex.zixun.R.id.recycler_view1);
    // 不限 and the three styles
    waitFor(() -> labels.isShown() && labels.getChildCount() == 4);
    tap(labels, 1);
    waitFor(() -> adapter.getData().size() == 4 && !labels.isShown());
    for (MeituListEntity.MeituBean picture : adapter.getData()) {
      assertEquals("北欧", picture.getLabel_str().split("\\|")[0]);
    }
    assertEquals("北欧", ((android.widget.TextView) fragment.mLayout.getChildAt(0)).getText().toString());
    assertEquals(View.VISIBLE, fragment.mLayout.getVisibility());
  }
}
