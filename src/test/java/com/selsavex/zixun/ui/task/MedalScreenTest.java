package com.selsavex.zixun.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The medals screen: earned medals (selected, with their dates) and locked ones (with how to earn them). */
@RunWith(ZixunTestRunner.class)
public class MedalScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void earnedAndLockedMedalsAreShown() throws Exception {
    MedalActivity medals = Robolectric.buildActivity(MedalActivity.class).setup().get();
    RecyclerView list = medals.findViewById(R.id.recycler_view);
    long end = System.currentTimeMillis() + 10_000;
    while (list.getAdapter() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    // The seeded user holds 120 coins: the first medal is earned, the second is still locked.
    TextView earned = list.getChildAt(0).findViewById(R.id.row_title);
    assertEquals("金币新秀", earned.getText().toString());
    assertTrue(earned.isSelected());
    assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.row_des)).getText().toString().contains("有效期"));
    assertFalse(((TextView) list.getChildAt(1).findViewById(R.id.row_title)).isSelected());
    assertEquals("累计500金币解锁", ((TextView) list.getChildAt(1).findViewById(R.id.row_des)).getText().toString());
  }
}
