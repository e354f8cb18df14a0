/*
 * Runs CityListActivity against the stub server shared by both tests. The first test waits for the
 * city list to load, then checks grouping and order, filters through the search box, and taps a
 * result. It then checks the result handed back, the broadcast, the saved tag and code, and the
 * last-used city row. The second test adds 300 cities to the server's store, checks the longer
 * list, and removes them in a finally block so the other test still sees the original fourteen.
 * The static engine is cleared after each test, so both tests start from the same state.
 */
package com.quavavo.o2o.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.quavavo.o2o.widget.ClearEditText;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Choosing a city: the list from city/get_all_city grouped by pinyin, search by name or pinyin, a pick saved (with its code from the bundled areas) and broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    /** The API engine is made once a process; each test's Application makes its own, as a new process would. */
    @After
    public void dropEngine() {
        com.quavavo.o2o.common.QOPENService.qpiEngine = null;
    }
    /**
     * A class rule, so one server serves both tests. Records one test inserts into its store are
     * seen by the other until removed.
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Test
    public void listsGroupsSearchesAndPicks() throws Exception {
        ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class).setup();
        CityListActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The list fills asynchronously. Idling the main looper runs the posted callbacks, and a
        // count below two counts as not loaded. After 20 seconds the loop simply ends, and the
        // assertions below report the failure.
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<CityInfo> cities = ((CityListAdapter) list.getAdapter()).getCityList();
        List<String> names = new ArrayList<>();
        for (CityInfo city : cities) {
            // The group letter and the name go into one string, so one assertion checks both the
            // grouping and the order.
            names.add(city.getGroupName() + ":" + city.getAreaname());
        }
        // The hot cities' row first, then the fourteen cities by pinyin letter.
        assertEquals("热门", ((CityListAdapter) list.getAdapter()).getGroupName(0));
        assertEquals(15, list.getAdapter().getItemCount());
        // getCityList holds only the cities, not the hot row at adapter position 0. Index 0 is
        // therefore the first lettered city, and index 13 is the fourteenth and last.
        assertEquals("B:北京", names.get(0));
        // Only the relative order is checked, so the assertion holds whatever cities sit between
        // the two.
        assertTrue(names.toString(), names.indexOf("C:重庆") < names.indexOf("H:杭州"));
        assertEquals("X:厦门", names.get(13));

        // Search by pinyin, then by name; an unknown key shows the empty view.
        activity.findViewById(R.id.search_view).performClick();
        ClearEditText keyword = (ClearEditText) activity.findViewById(R.id.search_keyword);
        RecyclerView result = (RecyclerView) activity.findViewById(R.id.search_result);
        // The results are asserted with no looper idle, so the filter runs synchronously on
        // setText. An upper-case pinyin prefix is expected to match exactly one city.
        keyword.setText("HANGZ");
        assertEquals(1, result.getAdapter().getItemCount());
        keyword.setText("广");
        assertEquals("广州", ((CityListAdapter) result.getAdapter()).getCityList().get(0).getAreaname());
        keyword.setText("nowhere");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty).getVisibility());

        // A pick is saved, broadcast and handed back; it is remembered among the last used cities.
        final Intent[] heard = new Intent[1];
        // The receiver must be registered before the pick, or the broadcast is missed. The
        // one-element array lets the anonymous receiver hand the intent back to the test.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent;
            }
        }, new IntentFilter("com.quavavo.o2o.pro.action.city_change"));
        keyword.setText("chengdu");
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) would return null.
        result.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        result.layout(0, 0, 480, 800);
        result.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cd", shadowOf(activity).getResultIntent().getStringExtra("TAG"));
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // receiver has run only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cd", heard[0].getStringExtra("NEW_CITY_TAG"));
        assertEquals("cd", DataManager.getInstance(activity).readCityTag());
        assertEquals("10901", DataManager.getInstance(activity).readCityCode());
        assertEquals("成都", QuavavoDBHelper.getInstance().query(LastUsedCity.class).first().cityName);
        // closed, the list no longer keeps home's switch-city prompt away
        controller.destroy();
        // The static flag is cleared by the destroy call just above. While it is set, it stays set
        // for any later code that reads it.
        assertFalse(CityListActivity.isCityListOpened);
    }

    /** A list of some hundred cities, many under one letter, sorts and shows. */
    @Test
    public void aLongListWithSharedLettersLoads() throws Exception {
        List<JSONObject> added = new ArrayList<>();
        // A fixed seed gives the same letters on every run. nextInt(20) spans the letters A to T,
        // so with 300 cities most letters repeat many times.
        Random random = new Random(3);
        for (int i = 0; i < 300; i++) {
            JSONObject city = new JSONObject();
            city.put("area_name", (char) ('A' + random.nextInt(20)) + "城" + i);
            // Each areaflag is distinct, from t0 to t299, so no two added cities share a tag.
            city.put("areaflag", "t" + i);
            // The stored object that insert returns is kept, because it is what remove needs in
            // the finally block.
            added.add(server.get().store().insert("o2o_cities", city));
        }
        try {
            CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
            long end = System.currentTimeMillis() + 20000;
            while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // 315 is the hot row, plus the 14 original cities, plus the 300 added.
            assertEquals(315, list.getAdapter().getItemCount());
        } finally {
            // Removal runs even when an assertion fails, so the shared store goes back to its
            // fourteen cities for the other test.
            for (JSONObject city : added) {
                server.get().store().remove("o2o_cities", city);
            }
        }
    }
}
