/*
 * Opens the home activity and checks its home tab: the city label matches DataManager's stored
 * city name, the web view's last loaded URL ends with the stored city tag, and the search box
 * holds a fixed text. The second test seeds a chosen city, a recent saved location and the
 * location flags. It then opens home, waits for a dialog carrying a message view, accepts it and
 * checks the stored city code. Each test first hands the expired-key code to validateKey, and the
 * state the second test writes to statics and settings is put back in finally.
 */
package com.quavavo.o2o.index.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.location.CityUtil;
import com.quavavo.o2o.ui.city.CityListActivity;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The home tab: its header shows the current city and the ad of the search box, and the home page
 * loads in the web view; a located city other than the chosen one is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Test
    public void headerShowsCityAndTheHomePageLoads() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        FragActivity home = Robolectric.buildActivity(FragActivity.class).setup().get();
        // A fixed wait of 20 rounds, about two seconds of real time with the main looper advanced
        // 100 ms each round. Unlike the other loops it never stops early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        DataManager city = DataManager.getInstance();
        // Expected values come from DataManager rather than literals, so the check holds for
        // whatever city the shared statics carry.
        assertEquals(city.readCityName(), ((TextView) home.findViewById(R.id.city_text)).getText().toString());
        QJWebView web = findWeb(home.findViewById(R.id.mainFrame));
        // findWeb returns null if mainFrame holds no QJWebView, and shadowOf then fails before the
        // comparison.
        assertEquals("http://h5.m.shop.example/" + city.readCityTag(), shadowOf(web).getLastLoadedUrl());
        // The search box shows the stand-in's ad of position 1412.
        assertEquals("搜索瓷砖、地板", ((TextView) home.findViewById(R.id.search_view)).getText().toString());
    }

    /** A located city other than the chosen one: home asks whether to switch, and a yes saves the located city's code. */
    @Test
    public void aLocatedCityOtherThanTheChosenOneIsOffered() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        // the chosen city, the location and the flags outlive this test in statics: kept and put back
        DataManager data = DataManager.getInstance();
        // Only these three keys are saved and later written back with saveTempData. Any other key
        // that saveCity changes is not restored.
        HashMap<String, String> city = new HashMap<String, String>();
        for (String key : new String[] {"CITYNAME", "TAG", "CITYCODE"}) city.put(key, data.readTempData(key));
        boolean doLocation = Constants.doLocation;
        boolean cityListOpened = CityListActivity.isCityListOpened;
        try {
            CityInfo chosen = new CityInfo();
            chosen.setAreaname("上海");
            chosen.setTag("sh");
            CityUtil.saveCity(RuntimeEnvironment.getApplication(), data, chosen);
            // A lastLocate of now together with a saved point lets the located city come from
            // these coordinates rather than from a location provider.
            Settings2.putLong("lastLocate", System.currentTimeMillis());
            Settings2.putEncrypted("savedLocation", "30.27,120.16");
            Constants.doLocation = true;
            CityListActivity.isCityListOpened = false;
            // The activity is not kept, because ShadowDialog tracks every dialog shown and the
            // prompt is found through it.
            Robolectric.buildActivity(FragActivity.class).setup();
            View prompt = null;
            // Runs up to 100 rounds, about ten seconds. A dialog with a txt_msg view is taken as
            // the prompt, and the last such dialog wins. If none appears, prompt stays null and
            // the next line throws.
            for (int i = 0; i < 100 && prompt == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.findViewById(R.id.txt_msg) != null) prompt = dialog.getWindow().getDecorView();
                }
            }
            assertEquals("您当前选择的城市为上海\n是否切换至杭州?", ((TextView) prompt.findViewById(R.id.txt_msg)).getText().toString());
            prompt.findViewById(R.id.btn_pos).performClick();
            // Read right after the click with no idle, so the positive button must save the city
            // code synchronously.
            assertEquals("10301", data.readCityCode());
        } finally {
            data.saveTempData(city);
            // lastLocate is reset to 0 rather than to its earlier value, and savedLocation keeps
            // the value written above.
            Settings2.putLong("lastLocate", 0);
            Constants.doLocation = doLocation;
            CityListActivity.isCityListOpened = cityListOpened;
        }
    }

    /**
     * Depth-first search that returns the first QJWebView under v, or null.
     */
    private static QJWebView findWeb(android.view.View v) {
        if (v instanceof QJWebView) return (QJWebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                QJWebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
