package com.quavavo.o2o.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location: the current city from a point through sys/geocoder/site; no fix gives no city. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    private static final class Result implements LocationService.LocationListener {
        volatile boolean done;
        CityInfo city;

        @Override
        public void onLocation(CityInfo cityInfo) {
            city = cityInfo;
            done = true;
        }

        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            return this;
        }
    }

    private static Result locate() throws InterruptedException {
        LocationService service = new LocationService(RuntimeEnvironment.getApplication());
        Result result = new Result();
        service.setLocationListener(result);
        service.doLocation();
        return result.await();
    }

    @Test
    public void aPointGetsItsCityAndNoFixGetsNone() throws Exception {
        // A fix of the last ten minutes is reused: the point goes to the geocoder.
        Settings2.putLong("lastLocate", System.currentTimeMillis());
        Settings2.putEncrypted("savedLocation", "30.27,120.16");
        Result found = locate();
        assertEquals("杭州", found.city.getAreaname());
        assertEquals("hz", found.city.getTag());

        // No cached fix and no location provider under the test: the site call carries no point
        // and the listener hears null.
        Settings2.putLong("lastLocate", 0);
        Result none = locate();
        assertEquals(true, none.done);
        assertNull(none.city);
    }
}
