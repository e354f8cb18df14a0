/*
 * Exercises DiaryPresenter directly, without any screen, against the stub server.
 * RemoteAwait.await turns each listener-based presenter call into a returned value, so the steps
 * run in order: label categories, the first page of all diaries, that page narrowed by one label,
 * then the sections of the one diary left. The params map is reused, so the filtered request keeps
 * the same page_index and page_size. DiaryView supplies the application as context and ignores
 * progress calls.
 */
package com.selsavex.zixun.ui.diary;

import static com.selsavex.zixun.RemoteAwait.await;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AnswerContract;
import com.selsavex.zixun.DiaryPresenter;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.diary.DiaryDetailBean;
import com.selsavex.zixun.model.diary.DiaryDetailResultEntity;
import com.selsavex.zixun.model.diary.LabelFilterParams;
import com.selsavex.zixun.model.diary.ZMDiaryListResultEntity;
import com.selsavex.zixun.model.meitu.LabelCategoryBean;
import com.selsavex.zixun.model.meitu.LabelListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The diary list: the filter's categories and labels, the diaries holding a chosen label; a diary's sections. */
@RunWith(ZixunTestRunner.class)
public class DiaryListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void labelFilterNarrowsTheDiaries() throws Exception {
    DiaryPresenter presenter = new DiaryPresenter(new DiaryView());

    LabelListEntity labels = await(listener -> presenter.fetchLabels(listener));
    assertEquals(3, labels.getCategories().size());
    // The style category sits at index 2; its first label supplies both ids used as the filter
    // below.
    LabelCategoryBean style = labels.getCategories().get(2);
    assertEquals("风格", style.getName());
    assertEquals("北欧", style.getLabelList().get(0).getLabelName());

    // What DiaryListAllActivity sends: the page, then the chosen label paired with its category.
    HashMap<String, Object> params = new HashMap<>();
    params.put("page_index", 0);
    params.put("page_size", 10);
    ZMDiaryListResultEntity all = await(listener -> presenter.fetchDiaryList(params, listener));
    assertEquals(3, all.getRecords().size());

    List<LabelFilterParams> chosen = new ArrayList<>();
    LabelFilterParams nordic = new LabelFilterParams();
    nordic.setLabel_id(style.getLabelList().get(0).getId());
    nordic.setCategory_id(style.getId());
    chosen.add(nordic);
    // Adding label_list to the same map turns the second request into a filtered one: 3 diaries
    // drop to 1.
    params.put("label_list", chosen);
    ZMDiaryListResultEntity filtered = await(listener -> presenter.fetchDiaryList(params, listener));
    assertEquals(1, filtered.getRecords().size());
    assertEquals("两居北欧的九十天", filtered.getRecords().get(0).getTitle());
    assertEquals("两居", filtered.getRecords().get(0).getHouseType());

    // DiaryDetailActivity asks by the chosen diary's id.
    HashMap<String, Object> detail = new HashMap<>();
    // The id comes from the filtered result, so the detail asked for is the diary that matched the
    // label.
    detail.put("id", filtered.getRecords().get(0).getId());
    // The type argument is written out because getDiary is called directly on await's result,
    // which leaves Java no target type to infer it from.
    DiaryDetailBean diary = RemoteAwait.<DiaryDetailResultEntity>await(listener -> presenter.fetchDiaryDetail(detail, listener)).getDiary();
    assertEquals("小陈", diary.getNickName());
    assertEquals(2, diary.getDiarySectionList().size());
    assertEquals("水电：全屋换线", diary.getDiarySectionList().get(1).getContent());
  }

  /** What DiaryListAllActivity hands the presenter. */
  static class DiaryView implements AnswerContract.AnswerView {
    /**
     * Progress calls do nothing here because no screen exists to show them.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public Context getContext2() {
      // The application stands in for an activity context since none is running.
      return RuntimeEnvironment.getApplication();
    }
  }
}
