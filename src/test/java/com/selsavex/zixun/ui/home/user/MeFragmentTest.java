/*
 * Hosts MeFragment in Robolectric FragmentActivities and checks what it shows when signed in and
 * when signed out. The StubServerRule Store is used to seed rows the app's requests read and to
 * check rows they write. SignedIn.as opens a session for user "1", and the @After hook clears the
 * cached session and user so later tests start signed out. Asynchronous results are awaited with
 * RemoteAwait.until, which polls a condition, and RemoteAwait.await, which collects a listener's
 * result. Navigation taps are checked through the shadow host's queue of started intents, idling
 * the main looper between taps.
 */
package com.selsavex.zixun.ui.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.MePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.AccountManagerActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.user.MessageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The me tab: signed in, the user, the balance and the reservation from the stand-in, settings, account and message screens, the avatar saved, a cropped picture uploaded as the avatar; signed out, the sign-in entry, which opens the SMS sign-in screen (its loading dialog goes when that screen closes). */
@RunWith(ZixunTestRunner.class)
public class MeFragmentTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * The Store of the class-wide server, so rows persist across this class's tests unless a test
   * removes them.
   */
  private final Store store = server.get().store();

  /** Signs out again, as AppPrefs.logout does: the session and user stay in a static cache that the next test classes share. */
  @After
  public void signOut() {
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
  }

  @Test
  public void signedInShowsTheUserAndBalanceAndOpensItsScreens() throws Exception {
    SignedIn.as(server, "1");
    UserEntity user = new UserEntity();
    user.setNike_name("小王");
    // The header name is asserted against this cached user's nickname.
    AppPrefs.saveUser(user);
    // The wallet row may already exist from an earlier test on the shared server, so it is reused
    // instead of inserting a second one.
    JSONObject wallet = store.find("zixun_wallets", "user_id", "1");
    if (wallet == null) {
      wallet = new JSONObject();
      wallet.put("user_id", "1");
      store.insert("zixun_wallets", wallet);
    }
    // 12.5 is expected on screen as "12.50", with two decimal places.
    wallet.put("balance", 12.5);
    JSONObject reservation = new JSONObject();
    reservation.put("phone", "13800000000");
    reservation.put("city", "上海");
    reservation.put("source_title", "玄关柜怎么选");
    reservation.put("create_time", "2026-12-01 10:00:00");
    // The row is inserted before the fragment is added, so the fragment's first load can already
    // see it.
    store.insert("zixun_reservations", reservation);

    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    MeFragment me = MeFragment.newInstance();
    // commitNow runs the transaction synchronously, so getView() is non-null on the next line.
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
    View root = me.getView();
    assertEquals(View.VISIBLE, root.findViewById(R.id.layout_login_header).getVisibility());
    assertEquals("小王", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
    TextView balance = root.findViewById(R.id.tv_tag_balance);
    // The balance arrives through a request, so the label is polled rather than read once.
    RemoteAwait.until(() -> "12.50".equals(balance.getText().toString()));
    // the reservation block shows the reservation made with the user's mobile
    ViewGroup reserved = root.findViewById(R.id.my_reservation_item);
    RemoteAwait.until(reserved::isShown);
    // Removed from the shared store once it is on screen. The row's text is already bound, so the
    // assertion below still holds.
    store.remove("zixun_reservations", reservation);
    // Expected text joins source_title, city, phone and create_time, one per line, in that order.
    assertEquals("预约：玄关柜怎么选\n城市：上海\n手机：13800000000\n时间：2026-12-01 10:00:00", ((TextView) reserved.getChildAt(0)).getText().toString());

    root.findViewById(R.id.iv_setting).performClick();
    Intent settings = shadowOf(host).getNextStartedActivity();
    assertEquals(UserActivity.SingType.SETTING, settings.getSerializableExtra("SingType"));
    // Runs what the previous tap posted before the next tap, so each getNextStartedActivity sees
    // only its own screen.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    root.findViewById(R.id.tv_user_name).performClick();
    assertEquals(AccountManagerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    shadowOf(android.os.Looper.getMainLooper()).idle();
    root.findViewById(R.id.iv_me_message).performClick();
    assertEquals(MessageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

    // MePresenter is built with a null second argument, and loadBalance is given a picture URL and
    // a listener. Success means the users row for id 1 now holds that URL as photo_url.
    BaseEntity saved = RemoteAwait.await(listener -> new MePresenter(me, null).loadBalance("http://img.example/a.png", listener));
    assertTrue(saved.isSuccess());
    assertEquals("http://img.example/a.png", store.find("users", "id", "1").getString("photo_url"));
  }

  @Test
  public void signedOutShowsTheSignInEntry() {
    // Cleared here too, so this test does not depend on test order or the @After hook having run
    // before it.
    AppPrefs.setSessionId("");
    // MessageActivity is a FragmentActivity here and only serves as the fragment's host.
    FragmentActivity host = Robolectric.buildActivity(MessageActivity.class).setup().get();
    MeFragment me = MeFragment.newInstance();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
    assertEquals(View.VISIBLE, me.getView().findViewById(R.id.layout_not_login_header).getVisibility());
    assertEquals(View.GONE, me.getView().findViewById(R.id.layout_login_header).getVisibility());

    me.getView().findViewById(R.id.layout_not_login_header).performClick();
    // Lets the tap's posted work run, so the sign-in intent and the loading dialog exist before
    // they are checked.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Intent login = shadowOf(host).getNextStartedActivity();
    assertEquals(LoginByPhoneActivity.class.getName(), login.getComponent().getClassName());
    // the tap's loading dialog over the tab goes when the sign-in screen closes
    Dialog loading = ShadowDialog.getLatestDialog();
    assertTrue(loading.isShowing());
    // Runs the sign-in screen through its whole lifecycle to destruction; after idling, the tab's
    // loading dialog must be gone.
    Robolectric.buildActivity(LoginByPhoneActivity.class, login).setup().pause().stop().destroy();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertFalse(loading.isShowing());
  }

  @Test
  public void aCroppedPictureIsUploadedAsTheAvatar() throws Exception {
    SignedIn.as(server, "1");
    FragmentActivity host = Robolectric.buildActivity(MessageActivity.class).setup().get();
    MeFragment me = MeFragment.newInstance();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
    // A 500×500 JPEG at quality 90, written into the app's storage path.
    File cropped = new File(AppPrefs.getStoragePath(), "cropped.jpg");
    try (FileOutputStream out = new FileOutputStream(cropped)) {
      Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // Set directly, as if a crop step had produced the picture at this URI.
    me.mCropUri = Uri.fromFile(cropped);

    // Calls onActivityResult directly with RESULT_OK and the crop URI as data, so no cropping
    // activity runs.
    me.onActivityResult(1004, Activity.RESULT_OK, new Intent().setData(me.mCropUri));
    // The upload is asynchronous. String.valueOf turns a missing photo_url into "null", so the
    // poll keeps going instead of throwing until the stored URL names upload_cropped.jpg.
    RemoteAwait.until(() -> String.valueOf(store.find("users", "id", "1").getString("photo_url")).contains("upload_cropped.jpg"));
  }
}
