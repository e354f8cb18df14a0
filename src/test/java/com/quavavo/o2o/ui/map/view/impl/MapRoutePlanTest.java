package com.quavavo.o2o.ui.map.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The route map: action.map opens MapRoutePlan on the given place; without a fix or network the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class MapRoutePlanTest {

    private static String waitForText(TextView view, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!view.getText().toString().startsWith(prefix) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return view.getText().toString();
    }

    @Test
    public void opensOnThePlaceSaysWhenThereIsNoFixAndShowsTheSearchError() throws Exception {
        Intent intent = new Intent("com.quavavo.o2o.pro.action.map").putExtra("targetLatLng", "30.259,120.130");
        assertEquals(MapRoutePlan.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<MapRoutePlan> controller = Robolectric.buildActivity(MapRoutePlan.class, intent).setup();
        MapRoutePlan plan = controller.get();
        TextView info = (TextView) plan.findViewById(R.id.route_info);
        assertEquals(30.259, plan.targetPoint.getLatitude(), 1e-9);
        assertEquals("正在定位…", info.getText().toString());

        // No fix arrives under the test: after the wait the screen says so and no route is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("无法获取当前位置，只显示目的地", info.getText().toString());
        assertEquals(View.GONE, plan.findViewById(R.id.route_loading).getVisibility());

        // A fix handed to the screen's location callback starts a walking route search; AMap cannot
        // reach its server here, and its error code is shown. The bus search takes the same way.
        new RoutePlanLocationCallback(plan).onAddress(true,
                new SimpleAddress().setCity("杭州").setLatiture(30.274).setLongiture(120.155));
        assertEquals("杭州", plan.city);
        assertTrue(waitForText(info, "路线规划失败"), info.getText().toString().startsWith("路线规划失败（错误码 "));
        info.setText("");
        plan.findViewById(R.id.route_bus).performClick();
        assertTrue(waitForText(info, "路线规划失败"), info.getText().toString().startsWith("路线规划失败（错误码 "));
        controller.pause().stop().destroy();
    }

    @Test
    public void aMalformedPlaceClosesTheScreen() {
        Intent intent = new Intent("com.quavavo.o2o.pro.action.map").putExtra("targetLatLng", "nowhere");
        MapRoutePlan plan = Robolectric.buildActivity(MapRoutePlan.class, intent).setup().get();
        assertTrue(plan.isFinishing());
    }
}
