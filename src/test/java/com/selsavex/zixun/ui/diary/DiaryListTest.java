package com.selsavex.zixun.ui.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AnswerContract;
import com.selsavex.zixun.DiaryPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ZixunTestRunner;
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

/** The diary list: the filter's categories and labels, then the diaries holding a chosen label. */
@RunWith(ZixunTestRunner.class)
public class DiaryListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void labelFilterNarrowsTheDiaries() throws Exception {
    DiaryPresenter presenter = new DiaryPresenter(new DiaryView());

    LabelListEntity labels = await(listener -> presenter.fetchLabels(listener));
    assertEquals(2, labels.getCategories().size());
    LabelCategoryBean style = labels.getCategories().get(1);
    assertEquals("风格", style.getName());
    assertEquals("北欧", style.getLabelList().get(0).getLabelName());

    // What DiaryListAllActivity sends: the page, then the chosen label paired with its category.
    HashMap<String, Object> params = new HashMap<>();
    params.put("page_index", 0);
    params.put("page_size", 10);
    ZMDiaryListResultEntity all = await(listener -> presenter.fetchDiaryList(params, listener));
    assertEquals(2, all.getRecords().size());

    List<LabelFilterParams> chosen = new ArrayList<>();
    LabelFilterParams nordic = new LabelFilterParams();
    nordic.setLabel_id(style.getLabelList().get(0).getId());
    nordic.setCategory_id(style.getId());
    chosen.add(nordic);
    params.put("label_list", chosen);
    ZMDiaryListResultEntity filtered = await(listener -> presenter.fetchDiaryList(params, listener));
    assertEquals(1, filtered.getRecords().size());
    assertEquals("两居北欧的九十天", filtered.getRecords().get(0).getTitle());
    assertEquals("两居", filtered.getRecords().get(0).getHouseType());
  }

  interface Call<T> {
    void start(RemoteCallbacks.RemoteResultListener<T, Error> listener);
  }

  @SuppressWarnings("unchecked")
  private static <T> T await(Call<T> call) throws InterruptedException {
    final Object[] outcome = new Object[1];
    call.start(new RemoteCallbacks.RemoteResultListener<T, Error>() {
      @Override
      public void onRemoteResultSuccess(T result) {
        outcome[0] = result;
      }

      @Override
      public void onRemoteResultFail(Error error) {
        outcome[0] = error;
      }
    });
    long end = System.currentTimeMillis() + 10_000;
    while (outcome[0] == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertNotNull("no answer", outcome[0]);
    if (outcome[0] instanceof Error) throw new AssertionError("failed", (Error) outcome[0]);
    return (T) outcome[0];
  }

  /** What DiaryListAllActivity hands the presenter. */
  static class DiaryView implements AnswerContract.AnswerView {
    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public Context getContext2() {
      return RuntimeEnvironment.getApplication();
    }
  }
}
