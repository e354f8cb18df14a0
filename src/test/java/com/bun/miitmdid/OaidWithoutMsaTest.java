package com.bun.miitmdid;

import static org.junit.Assert.assertTrue;

import com.selsavex.zixun.MiitHelper;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** zixun's OAID helper on a phone without the MSA service: the device is not supported, no id comes. */
@RunWith(ZixunTestRunner.class)
public class OaidWithoutMsaTest {
    @Test
    public void noIdIsGiven() {
        final boolean[] answered = {false};
        new MiitHelper((support, oaid) -> answered[0] = true).init(RuntimeEnvironment.getApplication());
        assertTrue(!answered[0]);
    }
}
