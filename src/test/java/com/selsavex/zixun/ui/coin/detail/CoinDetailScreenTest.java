/*
 * Signs in as user 1 through the SignedIn rule and adds one ten-coin log dated today. It opens
 * CoinDetailActivity, pumps the main looper until the total text is filled, and then checks the
 * total, today's earnings line and the first list row.
 */
package com.selsavex.zixun.ui.coin.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;

import java.time.LocalDate;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The coin detail: the coins held, those earned today and each change. */
@RunWith(ZixunTestRunner.class)
public class CoinDetailScreenTest {

  /**
   * The class rule starts the server before the per-test SignedIn rule uses it.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void totalsAndChangesAreShown() throws Exception {
    JSONObject log = new JSONObject();
    log.put("user_id", "1");
    log.put("title", "每日签到");
    log.put("coins", 10);
    // LocalDate.toString gives yyyy-MM-dd, so the time reads like "yyyy-MM-dd 08:00:00" for today
    // and the log counts toward today's earnings.
    log.put("time", LocalDate.now() + " 08:00:00");
    server.get().store().insert("zixun_coin_logs", log);

    CoinDetailActivity detail = Robolectric.buildActivity(CoinDetailActivity.class).setup().get();
    TextView total = detail.findViewById(R.id.tv_total);
    long end = System.currentTimeMillis() + 10_000;
    // An empty total means the response has not been applied yet.
    while (total.getText().length() == 0 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The total stays at the user's 120 coins; the inserted log shows up in today's line and the
    // list.
    assertEquals("120", total.getText().toString());
    assertEquals("今日获得10星光币", ((TextView) detail.findViewById(R.id.tv_today)).getText().toString());
    RecyclerView list = detail.findViewById(R.id.recycler_view);
    // Zero specs are UNSPECIFIED in both directions, enough for the list to create its children
    // before layout.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    // The inserted log is expected as the first row, signed with a plus.
    assertEquals("每日签到", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    assertEquals("+10", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coin)).getText().toString());
  }
}
