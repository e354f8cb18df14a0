/*
 * Puts the phone on Wi-Fi, registers a listener that records each callback by name, and hands the
 * receiver a connectivity broadcast directly through onReceive, with no registration.
 */
package com.selsavex.zixun.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quavavo.runtool.Phone;
import com.selsavex.core.utils.NetState;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A connectivity broadcast tells the screen's listener whether the phone is online. */
@RunWith(ZixunTestRunner.class)
public class ConnectionChangedTest {

  @Test
  public void aConnectedNetworkIsReportedConnected() {
    Application app = RuntimeEnvironment.getApplication();
    // Wi-Fi comes up before the broadcast, so the receiver finds a connected network.
    Phone.wifi(app);
    List<String> heard = new ArrayList<>();
    ConnectionChangedReceiver.setListener(new NetState.NetStateListener() {
      @Override
      public void onConnected() {
        heard.add("connected");
      }

      @Override
      public void onDisconnected() {
        heard.add("disconnected");
      }
    });
    try {
      new ConnectionChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      // A string compare on the list checks both order and count: exactly one callback,
      // onConnected.
      assertEquals("[connected]", heard.toString());
    } finally {
      // The listener is static on the receiver, so it is cleared even when the assertion fails,
      // and later tests never reach this list.
      ConnectionChangedReceiver.setListener(null);
    }
  }
}
