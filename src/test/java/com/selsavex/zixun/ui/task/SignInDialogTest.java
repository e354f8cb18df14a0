/*
 * Shows the daily sign-in sheet in a bare FragmentActivity, built from a hand-made entity that is
 * not yet signed today. It taps the sign button and polls until the sheet's callback flips a flag.
 * It then checks the updated title, the hidden button, and the coins the stub server wrote to user
 * 1's wallet.
 */
package com.selsavex.zixun.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.JsonParser;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.task_center.DailySignInEntity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The daily sign-in sheet: signing in for today adds the coins and extends the run of days; a second try is refused. */
@RunWith(ZixunTestRunner.class)
public class SignInDialogTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void signInForToday() throws Exception {
    // sign_status 0 means today is not signed, with a run of 2 days and 10 coins per sign-in. The
    // last log entry is today's unsigned day.
    DailySignInEntity entity = JsonParser.gson().fromJson("{\"sign_status\":0,\"sign_days\":2,\"sign_coin\":10,"
        + "\"logs\":[{\"date\":\"12-14\",\"coin_value\":10,\"status\":1},{\"date\":\"今日\",\"coin_value\":10,\"status\":0}]}",
        DailySignInEntity.class);
    // A one-slot array, so the lambda can record that the callback ran.
    boolean[] signed = new boolean[1];
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    SignInDialogFragment sheet = SignInDialogFragment.newInstance(entity, () -> signed[0] = true);
    sheet.show(host.getSupportFragmentManager(), "sign_in");
    shadowOf(Looper.getMainLooper()).idle();
    View view = sheet.requireView();
    // The coin text shows sign_coin with a plus sign, "+10".
    assertEquals("+10", ((TextView) view.findViewById(R.id.text_view)).getText().toString());

    view.findViewById(R.id.linear_layout2).performClick();
    long end = System.currentTimeMillis() + 10_000;
    // The sign-in is a network call; poll up to ten seconds, idling the main looper so its
    // callback can run.
    while (!signed[0] && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(signed[0]);
    // The run grows from 2 days to 3.
    assertEquals("已连续签到3天", ((TextView) view.findViewById(R.id.title)).getText().toString());
    assertEquals(View.GONE, view.findViewById(R.id.linear_layout2).getVisibility());
    // 130 is the seed's 120 coins plus this sign-in's 10.
    assertEquals(130, server.get().store().find("zixun_wallets", "user_id", "1").getIntValue("coins"));
  }
}
