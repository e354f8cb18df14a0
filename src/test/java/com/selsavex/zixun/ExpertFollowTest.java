package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Follows on the me tab: the expert categories, the users one follows, this week's most popular experts. */
@RunWith(ZixunTestRunner.class)
public class ExpertFollowTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aFollowedExpertIsListedAndThePopularListReachesTheView() throws Exception {
    PopularView view = new PopularView();
    final DarenCategoryPresenter presenter = new DarenCategoryPresenter(view);
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.loadCategories(l)).isSuccess());

    HashMap<String, Object> follow = new HashMap<>();
    follow.put("attention_id", "102");
    assertTrue(ApiClient.getApi().follow(follow).execute().body().isSuccess());
    HashMap<String, Object> page = new HashMap<>();
    page.put("page_index", 0);
    page.put("page_size", 10);
    BaseEntity followed = RemoteAwait.<BaseEntity>await(l -> presenter.loadRecommendUsers(page, l));
    assertTrue(followed.isSuccess());
    assertNotNull(server.get().store().find("zixun_follows", "attention_id", "102"));

    final PopularView popular = new PopularView();
    RecmdUserEntity users = RemoteAwait.<RecmdUserEntity>await(l -> {
      popular.listener = l;
      new DarenCategoryPresenter(popular).attachView(popular);
    });
    assertTrue(users.isSuccess());
  }

  /** The popular list fragment: its own result listener, handed to the presenter by attachView. */
  static class PopularView implements CategoryResultContract.CategoryResultCallback,
      RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error> {
    RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error> listener;

    @Override
    public void onRemoteResultSuccess(RecmdUserEntity result) {
      listener.onRemoteResultSuccess(result);
    }

    @Override
    public void onRemoteResultFail(Error error) {
      listener.onRemoteResultFail(error);
    }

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
