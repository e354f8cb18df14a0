/*
 * Tests the album editor against the stub server while the SignedIn rule has user 1 signed in. The
 * first test creates an album, reads it from the editor's result intent and checks the stored row.
 * It then opens the album's page, starts the editor from it and hands the editor's result back
 * with receiveResult so the page shows the new name. The second test feeds names that should be
 * refused and checks that the editor stays open and the album count in the store is unchanged.
 */
package com.selsavex.zixun.ui.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The album editor: a new album is saved and handed back, renamed from its page, which shows the new name; a blank name is not sent. */
@RunWith(ZixunTestRunner.class)
public class InspirationPictureEditTest {

  /**
   * One server per class. Albums made by one test stay in its store for the next, which is why the
   * second test compares counts rather than expecting a fixed number.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  /**
   * Each test instance reads the store of the class rule's server.
   */
  private final Store store = server.get().store();

  @Test
  public void anAlbumIsCreatedThenRenamed() throws Exception {
    InspirationPictureEditActivity create = Robolectric.buildActivity(InspirationPictureEditActivity.class).setup().get();
    TextView save = create.findViewById(R.id.right_btn);
    assertEquals("新建灵感集", ((TextView) create.findViewById(R.id.title_tv)).getText().toString());
    // With the name field empty, the save button starts disabled.
    assertFalse(save.isEnabled());
    ((EditText) create.findViewById(R.id.edit_text1)).setText(" 书房 ");
    // Any typed text enables it, spaces included.
    assertTrue(save.isEnabled());
    save.performClick();
    RemoteAwait.until(create::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    // The editor hands the saved album back as the parcelable extra "atlas".
    InspirationPictureBean album = shadowOf(create).getResultIntent().getParcelableExtra("atlas");
    // The name was typed as " 书房 " and comes back, and is stored, without the surrounding spaces.
    assertEquals("书房", album.getTitle());
    assertEquals("书房", store.find("zixun_albums", "id", album.getId()).getString("title"));

    // Renamed from the album's own page (its ··· menu's 编辑), which takes the editor's answer back.
    InspirationDetailActivity page = Robolectric.buildActivity(InspirationDetailActivity.class,
        InspirationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), album.getId())).setup().get();
    TextView title = page.findViewById(R.id.date_tv);
    // Waits until the page has loaded the album from the server and shown its title.
    RemoteAwait.until(() -> "书房".equals(title.getText().toString()));
    // Calls the menu handler directly instead of opening the ··· menu.
    page.onEdit();
    // The intent the page started is used both to build the editor and, later, to match the result
    // to that request.
    Intent edit = shadowOf(page).getNextStartedActivity();
    InspirationPictureEditActivity rename = Robolectric.buildActivity(InspirationPictureEditActivity.class, edit).setup().get();
    assertEquals("编辑灵感集", ((TextView) rename.findViewById(R.id.title_tv)).getText().toString());
    EditText name = rename.findViewById(R.id.edit_text1);
    assertEquals("书房", name.getText().toString());
    name.setText("小书房");
    rename.findViewById(R.id.right_btn).performClick();
    RemoteAwait.until(rename::isFinishing);
    // Activities built one by one do not pass results to each other, so the rename's result code
    // and intent are delivered to the page by hand.
    shadowOf(page).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
    RemoteAwait.until(() -> "小书房".equals(title.getText().toString()));
  }

  @Test
  public void aBlankOrTooLongNameIsNotSaved() throws Exception {
    // Counts existing albums first, since the other test may already have added one.
    int before = store.all("zixun_albums").size();
    InspirationPictureEditActivity activity = Robolectric.buildActivity(InspirationPictureEditActivity.class).setup().get();
    EditText name = activity.findViewById(R.id.edit_text1);
    // The first name is only spaces; the second is ten characters, which the test expects to be
    // refused as too long.
    for (String refused : new String[] {"   ", "一二三四五六七八九十"}) {
      name.setText(refused);
      activity.findViewById(R.id.right_btn).performClick();
      // The sleep gives any request time to reach the server, and idle runs posted callbacks,
      // before checking that the screen stayed open.
      Thread.sleep(300);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      assertFalse(activity.isFinishing());
    }
    assertEquals(before, store.all("zixun_albums").size());
  }
}
