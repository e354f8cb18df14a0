package com.quavavo.o2o.ui.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.init.LoadResVCTask;
import com.quavavo.o2o.util.StreamUtil;
import com.quavavo.stubserver.StubServer;
import com.quavavo.stubserver.StubServerRule;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local resource cache: the bundled package answers the web view at its version; once the
 * stand-in's configuration raises the version (LoadResVCTask), the file is fetched once and then
 * answered from the cache folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ResCacheTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    /** The key this stand-in issued means nothing to the next one: dropped as a refused key is. */
    @After
    public void dropKey() {
        QOPENService.validateKey(203);
    }

    private static String load(String url) {
        return new String(StreamUtil.readAll(ResCache.getInstance(RuntimeEnvironment.getApplication())
                .loadWithCache(null, url, null).getData())).trim();
    }

    @Test
    public void bundledThenRefreshedFromTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = System.getProperty(StubServer.SETTING) + "/static/js/core.js";
        SyncResCache.init(app);
        assertEquals("window.core={version:1};", load(url));

        RemoteConfigManager.startAppConfigTask(app); // at splash, before the sign key exists
        for (int i = 0; i < 200 && RemoteConfigManager.getConfig("resource") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        new LoadResVCTask().run(app, null);
        assertEquals("2", SyncResCache.getVersion("/static/js/core.js"));
        assertEquals("window.core={version:2};", load(url));

        server.get().store().all("o2oweb_resources").get(0).put("content", "changed");
        assertEquals("window.core={version:2};", load(url));
    }
}
