/*
 * Runs DarenCategoryPresenter against the store for user 1. loadCategories lists the expert
 * categories, a follow sent straight through the API is then read back by loadRecommendUsers, and
 * attachView starts the load of popular experts. PopularView passes each result on to whatever
 * listener RemoteAwait installs, which is how the attachView load can be awaited like the other
 * calls. The follow must be sent before the followed list is read, because the list's one record
 * is that user.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.daren.AccountCategoryEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Follows on the me tab: the expert categories, the users one follows, this week's most popular experts. */
@RunWith(ZixunTestRunner.class)
public class ExpertFollowTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void aFollowedExpertIsListedAndThePopularListReachesTheView() throws Exception {
    PopularView view = new PopularView();
    final DarenCategoryPresenter presenter = new DarenCategoryPresenter(view);
    AccountCategoryEntity categories = RemoteAwait.<AccountCategoryEntity>await(l -> presenter.loadCategories(l));
    assertEquals(2, categories.getRecords().size());
    assertEquals("设计师", categories.getRecords().get(0).getCategoryName());

    HashMap<String, Object> follow = new HashMap<>();
    follow.put("attention_id", "102");
    // execute sends the follow synchronously and the body reports success; the followed list below
    // must then hold exactly one record.
    assertTrue(ApiClient.getApi().follow(follow).execute().body().isSuccess());
    HashMap<String, Object> page = new HashMap<>();
    page.put("page_index", 0);
    page.put("page_size", 10);
    RecmdUserEntity followed = RemoteAwait.<RecmdUserEntity>await(l -> presenter.loadRecommendUsers(page, l));
    assertEquals(1, followed.getRecords().size());
    assertEquals("李工长", followed.getRecords().get(0).getAccountName());
    assertTrue(followed.getRecords().get(0).isHasAttention());

    final PopularView popular = new PopularView();
    RecmdUserEntity users = RemoteAwait.<RecmdUserEntity>await(l -> {
      popular.listener = l;
      // attachView takes no listener, so the result reaches RemoteAwait only through the
      // forwarding listener set on the line above.
      new DarenCategoryPresenter(popular).attachView(popular);
    });
    assertEquals("103", users.getRecords().get(0).getUserId());
    // Checks the fans order on records 1 and 2: the earlier record has at least as many fans.
    assertTrue(users.getRecords().get(1).getFansCount() >= users.getRecords().get(2).getFansCount());
  }

  /** The popular list fragment: its own result listener, handed to the presenter by attachView. */
  static class PopularView implements CategoryResultContract.CategoryResultCallback,
      RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error> {
    /**
     * Must be set before attachView runs, since both callbacks pass the result straight on to it.
     */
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
