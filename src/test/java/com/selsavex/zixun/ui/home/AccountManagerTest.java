package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.AccountManagerActivity;
import com.selsavex.zixun.widget.ZXWebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account management (the me tab's web user center): its page's sign-out and avatar links, answered by the app. */
@RunWith(ZixunTestRunner.class)
public class AccountManagerTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * The class rule's server is shared, so rows inserted here are the ones the app's requests see.
   */
  private final Store store = server.get().store();
  private ActivityController<AccountManagerActivity> controller;

  @After
  public void signOut() {
    AppPrefs.setSessionId("");
    // An empty UserEntity overwrites the saved user, so the next test starts with no user as well
    // as no session.
    AppPrefs.saveUser(new UserEntity());
    controller.pause().stop().destroy();
  }

  @Test
  public void signingOutEndsTheSessionAndClosesTheScreen() throws Exception {
    AccountManagerActivity account = open("session-account-out");
    follow(account, "zixun://zixun_app/logout");
    TextView confirm = account.findViewById(R.id.root_view).findViewById(R.id.tv_center);
    assertEquals("仍要退出", confirm.getText().toString());
    confirm.performClick();
    // The screen finishes only after the sign-out completes asynchronously, so its finishing state
    // is polled.
    RemoteAwait.until(account::isFinishing);
    assertFalse(AppPrefs.isLoggedIn());
    // The server's session row is gone too, not just the local prefs.
    assertNull(store.find("zixun_sessions", "session_id", "session-account-out"));
  }

  @Test
  public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    AccountManagerActivity account = open("session-account-avatar");
    follow(account, "zixun://zixun_app/upload");
    TextView gallery = account.findViewById(R.id.root_view).findViewById(R.id.tv_center);
    assertEquals("从相册选择", gallery.getText().toString());
    gallery.performClick();
    ShadowActivity screen = shadowOf(account);
    Intent pick = screen.getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // Answers the gallery pick with a media content URI; the app reacts by starting a crop, which
    // is read next.
    screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

    // The crop app writes the square picture where the crop request asks.
    Intent crop = screen.getNextStartedActivityForResult().intent;
    assertEquals("com.android.camera.action.CROP", crop.getAction());
    // The crop request names its output file. The test creates the folder and writes a 50×50 JPEG
    // there, doing what a crop app would.
    Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    File cropped = new File(output.getPath());
    cropped.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(cropped)) {
      Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
    // Waits until the server has stored a photo URL for user 1 and the success toast has appeared.
    RemoteAwait.until(() -> store.find("users", "id", "1").getString("photo_url") != null
        && "修改成功,刷新中...".equals(ShadowToast.getTextOfLatestToast()));
    assertNotNull(store.find("users", "id", "1").getString("photo_url"));
  }

  /** Signed in as user 1 of the stand-in, the account screen as the me tab opens it. */
  private AccountManagerActivity open(String sessionId) {
    // The session row ties this session id to user "1", so requests sent under it act as that
    // user.
    JSONObject session = new JSONObject();
    session.put("session_id", sessionId);
    session.put("user_id", "1");
    store.insert("zixun_sessions", session);
    AppPrefs.setSessionId(sessionId);
    // setup runs the activity through create and resume. Idling lets posted start-up work finish
    // before the signed-in state is asserted.
    controller = Robolectric.buildActivity(AccountManagerActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(AppPrefs.isLoggedIn());
    return controller.get();
  }

  /** A link on the user center's page, as the WebView hands it to the app. */
  private static void follow(AccountManagerActivity account, String url) {
    ZXWebView web = account.findViewById(R.id.web_view);
    // A true return means the app handled the link itself instead of letting the WebView load it.
    // The visible root view is the bottom panel whose tv_center button the tests press next.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    assertEquals(View.VISIBLE, account.findViewById(R.id.root_view).getVisibility());
  }
}
