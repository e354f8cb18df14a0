package com.quavavo.o2o.index.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The home tab: its header shows the current city and the ad of the search box, and the home page
 * loads in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Test
    public void headerShowsCityAndTheHomePageLoads() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        FragActivity home = Robolectric.buildActivity(FragActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        DataManager city = DataManager.getInstance();
        assertEquals(city.readCityName(), ((TextView) home.findViewById(R.id.city_text)).getText().toString());
        QJWebView web = findWeb(home.findViewById(R.id.mainFrame));
        assertEquals("http://h5.m.shop.example/" + city.readCityTag(), shadowOf(web).getLastLoadedUrl());
        // The search box shows the stand-in's ad of position 1412.
        assertEquals("搜索瓷砖、地板", ((TextView) home.findViewById(R.id.search_view)).getText().toString());
    }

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
