/*
 * Exercises the album screens against one stub server per class: the album list, an album's page,
 * the picture editor grid and the picture library. Most tests sign in as user 1 with SignedIn.as,
 * seed albums and pictures through the album and picture helpers, and build a screen. They wait
 * with RemoteAwait for its data, then check both the views and the store rows. keepSession and
 * restoreSession put the session id back around each test, and keepSession also clears
 * DialogManager's static dialog. Seeded ids differ per test because the store is shared across the
 * class.
 */
package com.selsavex.zixun.ui.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.selsavex.zixun.ui.diary.DiaryListAllTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My albums: the list opens an album, an album shows its pictures, pictures are moved to another
 * album and deleted, an album is deleted, an album's pictures that cannot load say so with a retry;
 * signed out, the picture library's albums button opens sign-in.
 */
@RunWith(ZixunTestRunner.class)
public class MyAlbumsTest {

  /**
   * One server for every test in the class, so seeded rows persist from test to test.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * The session id found before the test; restoreSession writes it back.
   */
  private String session;

  /** The session lives in a static store that outlasts the test: the next tests get it back. */
  @Before
  public void keepSession() throws Exception {
    session = AppPrefs.getSessionId();
    // DialogManager keeps the dialog shown last in a static field: one an earlier test left open
    // belongs to a main looper that is gone, and showing the next dialog would dismiss it.
    Field last = DialogManager.class.getDeclaredField("dialog");
    // getDeclaredField finds the field whatever its access, and setAccessible lets set write it
    // even if it is not public.
    last.setAccessible(true);
    // The field is set on the singleton instance that DialogManager.getInstance returns.
    last.set(DialogManager.getInstance(), null);
  }

  @After
  public void restoreSession() {
    AppPrefs.setSessionId(session);
  }

  /**
   * The store is taken from the class rule's server, so inserts here are visible to the app's
   * requests.
   */
  private final Store store = server.get().store();

  @Test
  public void theAlbumsListOpensAnAlbumWithItsPictures() throws Exception {
    // Signs in for this test only; restoreSession afterwards brings back the earlier session.
    SignedIn.as(server, "1");
    MyFavoriteActivity albums = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
    RecyclerView list = albums.findViewById(R.id.recycler_view);
    BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
    // Waits until the first rows arrive before tapping row 0.
    RemoteAwait.until(() -> !rows.getData().isEmpty());
    tap(list, 0);
    Intent open = shadowOf(albums).getNextStartedActivity();
    assertEquals(InspirationDetailActivity.class.getName(), open.getComponent().getClassName());

    InspirationDetailActivity album = Robolectric.buildActivity(InspirationDetailActivity.class, open).setup().get();
    TextView title = album.findViewById(R.id.date_tv);
    TextView count = album.findViewById(R.id.tv_bottom);
    // Expects user 1's first album in the seed data to have two pictures and the title asserted
    // below. startsWith allows text after the count.
    RemoteAwait.until(() -> count.getText().toString().startsWith("共2张图片"));
    assertEquals("客厅灵感", title.getText().toString());
  }

  @Test
  public void picturesAreMovedToAnotherAlbumAndDeleted() throws Exception {
    SignedIn.as(server, "1");
    // Ids 711/712 and 7111/7112 are used by no other test, which keeps the shared store's rows
    // apart.
    album("711", "卧室");
    album("712", "书房");
    picture("7111", "711");
    picture("7112", "711");

    InspirationEditActivity edit = Robolectric.buildActivity(InspirationEditActivity.class,
        InspirationEditActivity.newIntent(RuntimeEnvironment.getApplication(), "711")).setup().get();
    RecyclerView grid = edit.findViewById(R.id.pics_section);
    // Waits for both seeded pictures before checking the first cell.
    RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() == 2);
    ((CheckBox) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ck_choose)).setChecked(true);
    // Checking one picture sets the selection count to 1.
    assertEquals("1", ((TextView) edit.findViewById(R.id.tv_check_count)).getText().toString());
    edit.findViewById(R.id.tv_move).performClick();
    // The move button shows a sheet as the latest dialog. Its album list is found by walking the
    // sheet's decor view.
    Dialog sheet = ShadowDialog.getLatestDialog();
    RecyclerView targets = find(sheet.getWindow().getDecorView(), RecyclerView.class);
    BaseQuickAdapter<?, ?> albums = (BaseQuickAdapter<?, ?>) targets.getAdapter();
    // At least two, because user 1 can also own albums from the seed data or from other tests.
    RemoteAwait.until(() -> albums.getData().size() >= 2);
    // The target row is found by album id, not by position. If several rows match, the last one
    // wins.
    int study = -1;
    for (int i = 0; i < albums.getData().size(); i++) {
      if ("712".equals(((InspirationPictureBean) albums.getData().get(i)).getId())) study = i;
    }
    targets.findViewHolderForAdapterPosition(study).itemView.performClick();
    RemoteAwait.until(edit::isFinishing);
    // After the move, picture 7111's row points at album 712.
    assertEquals("712", store.find("zixun_album_pictures", "id", "7111").getString("album_id"));

    // Reopens the editor for 711. Only 7112 is left there now.
    InspirationEditActivity delete = Robolectric.buildActivity(InspirationEditActivity.class,
        InspirationEditActivity.newIntent(RuntimeEnvironment.getApplication(), "711")).setup().get();
    RecyclerView left = delete.findViewById(R.id.pics_section);
    RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) left.getAdapter()).getData().size() == 1);
    ((CheckBox) left.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ck_choose)).setChecked(true);
    delete.findViewById(R.id.tv_delete).performClick();
    // Delete asks for confirmation through DialogManager, and the positive button confirms it.
    DialogManager.getDialog().getPositiveButton().performClick();
    RemoteAwait.until(delete::isFinishing);
    assertNull(store.find("zixun_album_pictures", "id", "7112"));
    // Dismisses the dialog that is still held so it does not stay around after this test.
    DialogManager.getDialog().dismiss();
  }

  @Test
  public void anAlbumIsDeletedFromItsPage() throws Exception {
    SignedIn.as(server, "1");
    album("713", "阳台");
    InspirationDetailActivity album = Robolectric.buildActivity(InspirationDetailActivity.class,
        InspirationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "713")).setup().get();
    RemoteAwait.until(() -> "阳台".equals(((TextView) album.findViewById(R.id.date_tv)).getText().toString()));
    // Calls the page's delete handler directly, then confirms through DialogManager.
    album.onDelete();
    DialogManager.getDialog().getPositiveButton().performClick();
    RemoteAwait.until(album::isFinishing);
    assertNull(store.find("zixun_albums", "id", "713"));
  }

  @Test
  public void anEmptyAlbumsSnapshotShareOpensNothing() throws Exception {
    SignedIn.as(server, "1");
    album("714", "空画册");
    InspirationDetailActivity album = Robolectric.buildActivity(InspirationDetailActivity.class,
        InspirationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "714")).setup().get();
    // A count of zero shows the load has finished before the snapshot handler is tried.
    RemoteAwait.until(() -> ((TextView) album.findViewById(R.id.tv_bottom)).getText().toString().startsWith("共0张图片"));
    album.onWechatSnapshot();
    // With no pictures, the snapshot handler starts no activity.
    assertNull(shadowOf(album).getNextStartedActivity());
  }

  @Test
  public void signedOutTheAlbumsButtonOpensSignIn() {
    // Clears the session so the library treats the user as signed out.
    AppPrefs.setSessionId("");
    MeituListActivity library = Robolectric.buildActivity(MeituListActivity.class).setup().get();
    library.findViewById(R.id.collect_btn).performClick();
    shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
    Intent next = shadowOf(library).getNextStartedActivity();
    assertEquals(LoginByPhoneActivity.class.getName(), next.getComponent().getClassName());
  }

  /** A grid cell bound again to another picture, as scrolling recycles it, leaves the earlier picture checked. */
  @Test
  public void aRecycledCellKeepsTheEarlierPictureChecked() throws Exception {
    SignedIn.as(server, "1");
    album("715", "厨房");
    picture("7151", "715");
    picture("7152", "715");
    ActivityController<InspirationEditActivity> screen = Robolectric.buildActivity(InspirationEditActivity.class,
        InspirationEditActivity.newIntent(RuntimeEnvironment.getApplication(), "715")).setup();
    InspirationEditActivity edit = screen.get();
    try {
      RecyclerView grid = edit.findViewById(R.id.pics_section);
      RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() == 2);
      // The holder currently bound to picture 0.
      RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
      ((CheckBox) cell.itemView.findViewById(R.id.ck_choose)).setChecked(true);
      ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(cell, 1);
      assertFalse(((CheckBox) cell.itemView.findViewById(R.id.ck_choose)).isChecked());
      assertEquals("1", ((TextView) edit.findViewById(R.id.tv_check_count)).getText().toString());
    } finally {
      // Destroys the screen even when an assertion fails.
      screen.pause().stop().destroy();
    }
  }

  @Test
  public void anAlbumThatCannotLoadShowsTheNetworkErrorAndItsRetryLoads() throws Exception {
    SignedIn.as(server, "1");
    album("716", "玄关");
    picture("7161", "716");
    // Saves the server address so it can be put back.
    String base = System.getProperty("stub.server");
    // Points the stub.server property at a local port for the first load, so that load fails and
    // the error view shows.
    System.setProperty("stub.server", "http://127.0.0.1:9");
    ActivityController<InspirationEditActivity> screen = Robolectric.buildActivity(InspirationEditActivity.class,
        InspirationEditActivity.newIntent(RuntimeEnvironment.getApplication(), "716")).setup();
    try {
      RecyclerView grid = screen.get().findViewById(R.id.pics_section);
      // layout forces a pass so the error view with its retry button is attached. It always
      // returns true, so it can sit inside the wait condition.
      RemoteAwait.until(() -> layout(grid) && grid.findViewById(R.id.btn_error_refresh) != null);
      // Restored before the retry so that the retry reaches the server.
      System.setProperty("stub.server", base);
      grid.findViewById(R.id.btn_error_refresh).performClick();
      RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() == 1);
      // Another layout pass so that the error view is gone from the grid before the null check.
      layout(grid);
      assertNull(grid.findViewById(R.id.btn_error_refresh));
    } finally {
      // Put back in finally, so a failure here does not leave later tests pointed at the wrong
      // address.
      System.setProperty("stub.server", base);
      screen.pause().stop().destroy();
    }
  }

  /**
   * Measures and lays out the view at an exact 1080×1920 so that a RecyclerView creates and
   * attaches its child views.
   */
  private static boolean layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
    return true;
  }

  /**
   * The album is owned by user 1, the user the tests sign in as.
   */
  private void album(String id, String title) {
    JSONObject album = new JSONObject();
    album.put("id", id);
    album.put("user_id", "1");
    album.put("title", title);
    store.insert("zixun_albums", album);
  }

  /**
   * The picture gets an empty thumb.
   */
  private void picture(String id, String albumId) {
    JSONObject picture = new JSONObject();
    picture.put("id", id);
    picture.put("album_id", albumId);
    picture.put("thumb", "");
    store.insert("zixun_album_pictures", picture);
  }

  /**
   * Depth-first search in child order, starting with the view itself. Returns the first view of
   * the given type, or null if there is none.
   */
  static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
