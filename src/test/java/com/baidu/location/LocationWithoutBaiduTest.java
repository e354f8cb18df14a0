package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.LocationHelper;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** zixun asks for its city on a phone without the location service: no fix, so no city is resolved. */
@RunWith(ZixunTestRunner.class)
public class LocationWithoutBaiduTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Test
    public void noFixResolvesNoCity() throws Exception {
        LocationHelper.init(RuntimeEnvironment.getApplication());
        List<Object> cities = new ArrayList<>();
        LocationHelper.getInstance().requestCity(cities::add);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cities.size());
    }
}
