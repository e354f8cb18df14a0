/*
 * Drives the picture-library presenters against the stub server as the seed's user 1, then checks
 * both what each call answers and the rows the server's store holds afterwards. Each test builds a
 * presenter on the shared Views and runs its calls one at a time through RemoteAwait.await, which
 * idles the main looper until the listener fires and turns onRemoteResultFail into an
 * AssertionError. Within a test the order matters, because later calls use ids that earlier calls
 * created or found in the store.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.meitu.InspirationAtlasEntity;
import com.selsavex.zixun.model.meitu.RecommendEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The picture library: the daily picks and their like, a case's designer page, my albums. */
@RunWith(ZixunTestRunner.class)
public class PictureLibraryTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  /**
   * Read once per test instance; the class rule has already started the server by then, so
   * server.get() returns the running one.
   */
  private final Store store = server.get().store();
  private final Views view = new Views();

  @Test
  public void theDailyPicksLoadAndALikeIsKept() throws Exception {
    // Like and unlike use the id of today's picks, so this test undoes its own vote and leaves the
    // votes row as it found it.
    final RecommendPresenter picks = new RecommendPresenter(view);
    RecommendEntity today = RemoteAwait.<RecommendEntity>await(l -> picks.loadRecommend(l));
    assertEquals(9, today.getRecords().size());
    // Starts unliked: isSupported is false until this user votes, and it reads true on the reload
    // after the like.
    assertFalse(today.isSupported());
    assertTrue(RemoteAwait.<BaseEntity>await(l -> picks.like(today.getId(), l)).isSuccess());
    assertTrue(RemoteAwait.<RecommendEntity>await(l -> picks.loadRecommend(l)).isSupported());
    // The vote is stored under the signed-in user's id, "1", matching the SignedIn rule above.
    assertTrue(store.find("zixun_votes", "entity_id", today.getId()).getJSONArray("voters").contains("1"));
    assertTrue(RemoteAwait.<BaseEntity>await(l -> picks.unlike(today.getId(), l)).isSuccess());
    assertFalse(store.find("zixun_votes", "entity_id", today.getId()).getJSONArray("voters").contains("1"));
  }

  @Test
  public void aCasesDesignerPageLoadsAndAnUnknownCaseFails() throws Exception {
    final PictureCaseInfoPresenter info = new PictureCaseInfoPresenter(view);
    // A refused case still arrives through onRemoteResultSuccess with isSuccess false; a failure
    // callback would make await throw instead.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> info.loadPictureCaseInfo("601", l)).isSuccess());
    assertFalse(RemoteAwait.<BaseEntity>await(l -> info.loadPictureCaseInfo("999", l)).isSuccess());
  }

  @Test
  public void anAlbumIsCreatedRenamedFilledFromAnotherAndDeleted() throws Exception {
    final InspirationPresenter albums = new InspirationPresenter(view);
    HashMap<String, Object> create = new HashMap<>();
    create.put("title", "卧室");
    create.put("description", "");
    // With no "id" in the map saveAtlas creates an album; the same map with the found id added
    // then renames that album.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> albums.saveAtlas(create, l)).isSuccess());
    final String id = store.find("zixun_albums", "title", "卧室").getString("id");
    create.put("id", id);
    create.put("title", "主卧");
    assertTrue(RemoteAwait.<BaseEntity>await(l -> albums.saveAtlas(create, l)).isSuccess());
    assertEquals("主卧", store.find("zixun_albums", "id", id).getString("title"));

    HashMap<String, Object> move = new HashMap<>();
    // Moves picture 7011 out of album 701 into the new album, so its store row's album_id becomes
    // the new id.
    move.put("old_id", "701");
    move.put("new_id", id);
    move.put("id_list", new ArrayList<>(Arrays.asList("7011")));
    assertTrue(RemoteAwait.<BaseEntity>await(l -> albums.collectAtlas(move, l)).isSuccess());
    assertEquals(id, store.find("zixun_album_pictures", "id", "7011").getString("album_id"));

    HashMap<String, Object> page = new HashMap<>();
    page.put("page_index", 0);
    page.put("page_size", 10);
    InspirationAtlasEntity mine = RemoteAwait.<InspirationAtlasEntity>await(l -> albums.loadAtlasByParams(page, l));
    // The test expects the new album at index 1 of the first page of ten, counting the one picture
    // moved in.
    assertEquals(1, mine.getRecords().get(1).getImageCount());
    // loadBaseEntity deletes the album, and the next two asserts show its pictures go with it, so
    // 7011 is not returned to 701.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> albums.loadBaseEntity(id, l)).isSuccess());
    assertNull(store.find("zixun_albums", "id", id));
    assertNull(store.find("zixun_album_pictures", "id", "7011"));
  }

  @Test
  public void anAlbumWithAnEmptyNameIsRefused() throws Exception {
    final InspirationPresenter albums = new InspirationPresenter(view);
    // The store is shared by every test in the class, so the refusal is checked by an unchanged
    // count, not by an absolute number.
    int before = store.all("zixun_albums").size();
    HashMap<String, Object> create = new HashMap<>();
    create.put("title", "");
    BaseEntity refused = RemoteAwait.<BaseEntity>await(l -> albums.saveAtlas(create, l));
    assertFalse(refused.isSuccess());
    assertEquals("画册名称不能为空", refused.getMessage());
    assertEquals(before, store.all("zixun_albums").size());
  }

  /**
   * One view serves all three presenters: progress calls do nothing and getContext2 hands back the
   * application.
   */
  static class Views implements ImageCollectContract.ImageCollectView, PictureCaseInfoContract.PictureCaseInfoView,
      InspirationAtlasContract.InspirationAtlasView {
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
