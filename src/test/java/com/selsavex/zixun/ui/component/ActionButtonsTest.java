/*
 * Checks the follow, collect and like buttons against the stub server's store. All three are built
 * on a bare activity that has the app theme. With an empty session, a like tap starts phone
 * sign-in and leaves the count at 8. After signing in as user 1, each tap is checked both on
 * screen and in the server's collections. A second like then undoes the first, in the count and in
 * the voters list.
 */
package com.selsavex.zixun.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Follow, collect and like: signed out a tap opens sign-in; signed in the stand-in records it and the count shows. */
@RunWith(ZixunTestRunner.class)
public class ActionButtonsTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void signedOutATapOpensSignInAndSignedInTheStandInRecordsIt() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Set before the buttons are constructed, so their inflation uses the app theme rather than
    // the bare activity's.
    activity.setTheme(R.style.AppTheme);
    AttentionBtn follow = new AttentionBtn(activity, null);
    CollectBtn collect = new CollectBtn(activity, null);
    VoteBtn like = new VoteBtn(activity, null);
    follow.bind("102", 0);
    collect.bind("31", 0);
    // Entity 31 starts with a shown count of 8 and not liked; the signed-out tap below must leave
    // that 8 untouched.
    like.bind("31", 13, 8, false);

    // An empty session id counts as signed out, so the tap is diverted to sign-in instead of
    // voting.
    AppPrefs.setSessionId("");
    like.performClick();
    Intent signIn = shadowOf(activity).getNextStartedActivity();
    assertEquals(LoginByPhoneActivity.class.getName(), signIn.getComponent().getClassName());
    assertEquals("8", ((TextView) like.findViewById(R.id.tv_vote)).getText().toString());

    SignedIn.as(server, "1");
    follow.performClick();
    collect.performClick();
    like.performClick();
    // The count goes from 8 to 9 and the button selects at once, before the server write is
    // confirmed below.
    assertEquals("9", ((TextView) like.findViewById(R.id.tv_vote)).getText().toString());
    assertTrue(like.findViewById(R.id.tv_vote).isSelected());
    // The server writes land asynchronously, so the store is polled until each record exists and
    // user "1" is in the voters array.
    RemoteAwait.until(() -> server.get().store().find("zixun_follows", "attention_id", "102") != null
        && server.get().store().find("zixun_collects", "entity_id", "31") != null
        && server.get().store().find("zixun_votes", "entity_id", "31") != null
        && server.get().store().find("zixun_votes", "entity_id", "31").getJSONArray("voters").contains("1"));

    RemoteAwait.until(() -> collect.findViewById(R.id.tv_collect).isSelected());
    assertTrue(follow.findViewById(R.id.tv_attention).isSelected());

    // A second tap undoes the like: the shown count drops from 9 back to 8 and, once the request
    // lands, user "1" leaves the voters.
    like.performClick();
    assertEquals("8", ((TextView) like.findViewById(R.id.tv_vote)).getText().toString());
    RemoteAwait.until(() -> !server.get().store().find("zixun_votes", "entity_id", "31").getJSONArray("voters").contains("1"));
    // None of the signed-in taps started another activity; the sign-in intent was already taken
    // above.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
