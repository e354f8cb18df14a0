/*
 * Checks DarenCategoryPresenter's two reads against the stub server. A first page of category "1"
 * must hold at least one expert. A search by key must match account names: "王" finds exactly one
 * expert, "王设计", and a key no name contains finds none.
 */
package com.selsavex.zixun.ui.home;

import static com.selsavex.zixun.RemoteAwait.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.CategoryResultContract;
import com.selsavex.zixun.DarenCategoryPresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Experts: the list of one category (a tab of the category screen) and the search by a word of the name. */
@RunWith(ZixunTestRunner.class)
public class ExpertSearchTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aCategoryListsItsExpertsAndTheSearchFindsByName() throws Exception {
    DarenCategoryPresenter presenter = new DarenCategoryPresenter(new View());
    HashMap<String, Object> category = new HashMap<>();
    category.put("category_id", "1");
    // Paging values go in as Integers and the id as a String, which is why the map is
    // HashMap<String, Object>.
    category.put("page_index", 0);
    category.put("page_size", 10);
    RecmdUserEntity designers = await(l -> presenter.loadCategoryUsers(category, l));
    assertTrue(designers.getRecords().size() > 0);

    HashMap<String, Object> search = new HashMap<>();
    search.put("key", "王");
    RecmdUserEntity found = await(l -> presenter.searchUsers(search, l));
    assertEquals(1, found.getRecords().size());
    RecmdUserBean expert = found.getRecords().get(0);
    assertEquals("王设计", expert.getAccountName());

    // The search map is reused, and put replaces the key, so only the new word is sent.
    search.put("key", "没有这个人");
    // The cast gives await's result a type inline, since no typed variable receives it here.
    assertEquals(0, ((RecmdUserEntity) await(l -> presenter.searchUsers(search, l))).getRecords().size());
  }

  /**
   * Category screen callback with no-op progress hooks and the application as its context.
   */
  static class View implements CategoryResultContract.CategoryResultCallback {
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
