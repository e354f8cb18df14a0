package com.selsavex.zixun.ui.coin.intro;

import static org.junit.Assert.assertEquals;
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

/** The coin introduction: the level the coins reach, what is left to the next one, the ways to earn coins, the rules. */
@RunWith(ZixunTestRunner.class)
public class CoinIntroScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void levelAndRulesAreShown() throws Exception {
    CoinIntroActivity intro = Robolectric.buildActivity(CoinIntroActivity.class).setup().get();
    TextView level = intro.findViewById(R.id.level_tv);
    long end = System.currentTimeMillis() + 10_000;
    while (level.getText().length() == 0 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The seeded user holds 120 coins.
    assertEquals("Lv2", level.getText().toString());
    assertEquals("还差380星光币升级到Lv3", ((TextView) intro.findViewById(R.id.tv_next_level)).getText().toString());
    RecyclerView ways = intro.findViewById(R.id.recycler_view);
    assertEquals(4, ways.getAdapter().getItemCount());
    ways.measure(0, 0);
    ways.layout(0, 0, 1080, 1920);
    assertEquals("每日签到  +10星光币", ((TextView) ways.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    assertTrue(((TextView) intro.findViewById(R.id.tv_income_rule)).getText().toString().contains("\n"));
  }
}
