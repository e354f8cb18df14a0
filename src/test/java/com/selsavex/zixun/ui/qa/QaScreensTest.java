package com.selsavex.zixun.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.wenda.AnswerEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older Q&A screens reached from home and the profiles: the Q&A home, a question, its answers' pager. */
@RunWith(ZixunTestRunner.class)
public class QaScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aQuestionShowsItsTitleAndItsBestAnswerFirst() throws Exception {
    QADetailActivity activity = Robolectric.buildActivity(QADetailActivity.class,
        QADetailActivity.newIntent(RuntimeEnvironment.getApplication(), "40")).setup().get();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    BaseQuickAdapter<?, ?> answers = (BaseQuickAdapter<?, ?>) list.getAdapter();
    View screen = activity.getWindow().getDecorView();
    RemoteAwait.until(() -> {
      // A layout pass puts the header on screen.
      screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      screen.layout(0, 0, 1080, 1920);
      return answers.getData().size() >= 3 && activity.findViewById(R.id.title_tv) != null;
    });
    assertEquals("402", ((AnswerEntity) answers.getData().get(0)).getId());
    TextView title = activity.findViewById(R.id.title_tv);
    assertEquals("卫生间防水怎么做？", title.getText().toString());
  }

  @Test
  public void anAnswerOpensAmongItsNeighbours() throws Exception {
    for (String id : new String[] {"401", "402", "403"}) {
      server.get().store().find("zixun_answers", "id", id).put("content_list", new JSONArray());
    }
    AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class,
        AnswerDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "402", "40")).setup().get();
    ViewPager pager = activity.findViewById(R.id.view_pager);
    RemoteAwait.until(() -> pager.getAdapter().getCount() == 3);
    assertEquals(1, pager.getCurrentItem());
  }

  @Test
  public void theQaHomeListsQuestions() throws Exception {
    QAHomePageActivity activity = Robolectric.buildActivity(QAHomePageActivity.class,
        QAHomePageActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
    RemoteAwait.until(() -> {
      RecyclerView list = activity.findViewById(R.id.recycler_view);
      return list != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 3;
    });
    assertTrue(activity.findViewById(R.id.radio_group).isShown());
  }
}
