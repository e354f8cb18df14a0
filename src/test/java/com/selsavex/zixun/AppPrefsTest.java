package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** AppPrefs keeps the login, the city and the search history across starts. */
@RunWith(ZixunTestRunner.class)
public class AppPrefsTest {

  @Test
  public void loginCityAndSearchHistoryOutlastARestart() {
    // the store is a process singleton: start from this test's application, not an earlier test's
    ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
    SettingsStore.init(RuntimeEnvironment.getApplication());
    AppPrefs.setSessionId("session-7");
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"7\",\"mobile\":\"13800000000\",\"nike_name\":\"小王\"}}");
    HashMap<String, String> city = new HashMap<>();
    city.put("CITY_NAME", "杭州");
    city.put("CITY_PINYIN", "hangzhou");
    AppPrefs.saveEncryptedMap(city);
    AppPrefs.setKeySearchHistory("\u0003小户型");

    // the next start reads only what the phone stored
    ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
    SettingsStore.init(RuntimeEnvironment.getApplication());

    assertTrue(AppPrefs.isLoggedIn());
    assertEquals("7", AppPrefs.getUser().getId());
    assertEquals("小王", AppPrefs.getUser().getNike_name());
    assertEquals("杭州", AppPrefs.getCityName());
    assertEquals("hangzhou", AppPrefs.getCityPinyin());
    assertEquals("\u0003小户型", AppPrefs.getKeySearchHistory());
  }
}
