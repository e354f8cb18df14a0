package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selsavex.zixun.LocationService;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** zixun's location service on a phone without the location service: one answer, no fix, no city. */
@RunWith(ZixunTestRunner.class)
public class LocationWithoutBaiduTest {
    @Test
    public void aStartIsAnsweredWithNoFix() {
        LocationService service = new LocationService(RuntimeEnvironment.getApplication());
        List<BDLocation> heard = new ArrayList<>();
        service.registerListener(heard::add);
        service.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(BDLocation.TypeCriteriaException, heard.get(0).getLocType());
        assertNull(heard.get(0).getCity());
    }
}
