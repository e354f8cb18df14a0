/*
 * Checks AdPopupManager's popup lookup by ad slot against the stub server. request wraps the
 * callback API: it stores the entity and the slot passed back, polls until the latch opens, and
 * asserts the slot matches the one asked for. Slots 25 and 26 each return an ad, slot 99 returns
 * an empty record list, and an unreachable server yields a null entity.
 */
package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AdPopupManager;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.AdPopupEntity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The home ad popup of a tab's ad slot comes from the stand-in; a slot without one gives none. */
@RunWith(ZixunTestRunner.class)
public class AdPopupManagerTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private static AdPopupEntity request(int slot) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    AtomicReference<AdPopupEntity> got = new AtomicReference<>();
    AtomicReference<Integer> position = new AtomicReference<>();
    AdPopupManager.Companion.getInstance().requestPopup(slot, (entity, p) -> {
      // The entity is stored even when it is null, which is what the unreachable-server test
      // checks for.
      got.set(entity);
      position.set(p);
      done.countDown();
    });
    // The answer comes on the main thread, as on a phone.
    RemoteAwait.until(() -> done.getCount() == 0);
    assertEquals(Integer.valueOf(slot), position.get());
    return got.get();
  }

  @Test
  public void popupOfTheHomeTabAndNoneForAnUnknownSlot() throws Exception {
    AdPopupEntity home = request(25);
    assertEquals(1, home.getRecords().size());
    assertEquals("901", home.getRecords().get(0).getAdId());
    assertEquals("http://m.portal.example/activity/spring-sale", home.getRecords().get(0).getAddress());
    assertEquals(0, home.getRecords().get(0).getIsEveryday());

    assertEquals("902", request(26).getRecords().get(0).getAdId());
    // An unknown slot still gets an entity, just with an empty record list rather than null.
    assertEquals(0, request(99).getRecords().size());
  }

  @Test
  public void unreachableServerGivesNoPopup() throws Exception {
    // The stub.server property is swapped for an address nothing answers on and restored in
    // finally, so later tests reach the stub server again.
    String base = System.getProperty("stub.server");
    System.setProperty("stub.server", "http://127.0.0.1:9");
    try {
      assertNull(request(25));
    } finally {
      System.setProperty("stub.server", base);
    }
  }
}
