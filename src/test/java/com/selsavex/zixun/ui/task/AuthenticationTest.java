/*
 * Checks the identity form and its result page against a stub server, with user 1 signed in. The
 * wallet record in the server store is set before each screen is built, and that choice decides
 * which fragment the screen shows first. The review test fills the name and number, delivers the
 * storage grant by hand, and runs each photo through photo(): the picker result, then the crop
 * screen, then a tap on its confirm text, then the crop result sent back to the form. It then
 * checks the submit button against a malformed and a well-formed number, and the wallet fields the
 * server wrote. Other tests cover a refused check and a server that cannot be reached.
 */
package com.selsavex.zixun.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.ImagePickActivity;
import com.selsavex.zixun.widget.JiaClipDraweeView;
import com.selsavex.zixun.ui.task.fragment.AuthenticResultFragment;
import com.selsavex.zixun.ui.task.fragment.AuthenticationEditFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The identity check: name, ID number and both photos (picked, cropped on the crop screen, uploaded) sent for review; a malformed number is refused; a refused check reopens the form. */
@RunWith(ZixunTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded as on a phone, so the crop screen zooms it
public class AuthenticationTest {

  /**
   * One server for the class; wallet() reads its store live, so values the server writes during a
   * test are visible to the assertions.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void theCheckIsSentForReview() throws Exception {
    // Written before the activity is built, because the screen decides between form and result
    // from this status when it loads.
    wallet().put("auth_status", -1);
    AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    // shown() idles the main looper on every poll, so fragment swaps made by network callbacks are
    // committed before each check.
    RemoteAwait.until(() -> shown(screen) instanceof AuthenticationEditFragment);
    AuthenticationEditFragment form = (AuthenticationEditFragment) shown(screen);
    ((EditText) screen.findViewById(R.id.edit_text1)).setText("张三");
    EditText number = screen.findViewById(R.id.edit_text2);
    // Five digits is a malformed number, kept in place while the photos are added so that the
    // disabled-button check below has a reason.
    number.setText("12345");
    // the front photo's button asks for storage; once granted, the picker opens
    screen.findViewById(R.id.button1).performClick();
    // Robolectric shows no permission dialog, so the grant for request code 3 is handed straight
    // to the fragment; the fragment then starts the image picker.
    form.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    assertEquals(ImagePickActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    photo(form, 1000);
    photo(form, 1001);
    // Name and both photos are present, yet the malformed number keeps submit disabled.
    assertFalse(screen.findViewById(R.id.bottom_btn).isEnabled());
    number.setText("110101199003071233");
    // Changing only the number enables submit; the text change alone re-evaluates the button.
    assertTrue(screen.findViewById(R.id.bottom_btn).isEnabled());

    screen.findViewById(R.id.bottom_btn).performClick();
    RemoteAwait.until(() -> shown(screen) instanceof AuthenticResultFragment);
    assertEquals("提交成功，请等待管理员审核！", ((TextView) screen.findViewById(R.id.text_view1)).getText().toString());
    // the stand-in decides at once: the number's check digit is right
    assertEquals(1, wallet().getIntValue("auth_status"));
    assertEquals("110101199003071233", wallet().getString("id_number"));
    // The front photo was uploaded, and its stored address points into the server's uploads path.
    assertTrue(wallet().getString("id_img_front").contains("/uploads/"));
  }

  @Test
  public void aRefusedCheckReopensTheFilledForm() throws Exception {
    JSONObject wallet = wallet();
    // Status 2 together with a stored name and number makes the screen open on the result page,
    // and later refill the form from these values.
    wallet.put("auth_status", 2);
    wallet.put("real_name", "李四");
    wallet.put("id_number", "110101199003071234");
    AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    RemoteAwait.until(() -> shown(screen) instanceof AuthenticResultFragment);
    assertEquals("抱歉，你的信息未通过审核", ((TextView) screen.findViewById(R.id.text_view1)).getText().toString());
    screen.findViewById(R.id.bottom_btn).performClick();
    RemoteAwait.until(() -> shown(screen) instanceof AuthenticationEditFragment);
    assertEquals("李四", ((EditText) screen.findViewById(R.id.edit_text1)).getText().toString());
  }

  /** A picture picked (request 1000 front, 1001 back), zoomed on the crop screen, whose 确定 a finger taps; the crop comes back. */
  private static void photo(AuthenticationEditFragment form, int request) throws Exception {
    // A blank 40x30 PNG in a temp file serves as the picked photo.
    File file = File.createTempFile("id" + request, ".png");
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
    ArrayList<String> picked = new ArrayList<>();
    picked.add(file.getAbsolutePath());
    // The picker's result carries the file path in the "urlList" extra. The form responds by
    // starting the crop screen for a result, and that intent is taken from the activity's shadow
    // below.
    form.onActivityResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urlList", picked));
    ActivityController<IdentityCardPhotoCropActivity> crop = Robolectric.buildActivity(IdentityCardPhotoCropActivity.class,
        shadowOf(form.requireActivity()).getNextStartedActivityForResult().intent).setup();
    JiaClipDraweeView photo = crop.get().findViewById(R.id.cover_image);
    // Waits until the clip view has zoomed the decoded picture past scale 1. This relies on the
    // class's native graphics mode.
    RemoteAwait.until(() -> photo.getScale() > 1);
    TextView confirm = crop.get().findViewById(R.id.right_text);
    int[] at = new int[2];
    confirm.getLocationInWindow(at);
    // The center of the confirm text, in window coordinates, is where the touch goes.
    float x = at[0] + confirm.getWidth() / 2f;
    float y = at[1] + confirm.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    // A down/up pair is dispatched through the decor view instead of calling performClick, so the
    // tap passes through the window's real touch handling.
    crop.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    crop.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    RemoteAwait.until(() -> crop.get().isFinishing());
    // The crop result is handed to the form under request code 1002, as the framework would
    // deliver it.
    form.onActivityResult(1002, Activity.RESULT_OK, shadowOf(crop.get()).getResultIntent());
    // The crop activity is torn down so it does not outlive this helper.
    crop.pause().stop().destroy();
  }

  private static Fragment shown(AuthenticationActivity screen) {
    shadowOf(Looper.getMainLooper()).idle();
    return screen.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  private static JSONObject wallet() {
    // The wallet of user 1, looked up by user_id in the server's store.
    return server.get().store().find("zixun_wallets", "user_id", "1");
  }

  @Test
  public void anUnreachableServerTakesTheLoadingCoverAway() throws Exception {
    String base = System.getProperty("stub.server");
    // Points stub.server at a local port the test treats as unreachable, so the screen's first
    // request fails.
    System.setProperty("stub.server", "http://127.0.0.1:9");
    try {
      AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
      // The loading cover must be gone after the failure, and a toast must report it.
      RemoteAwait.until(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.GONE);
      assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    } finally {
      // Restored in finally so the rest of the class talks to the real stub server again.
      System.setProperty("stub.server", base);
    }
  }
}
