package com.networkbench.agent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xiaoneng.chat.SessionConfig;

/** The chat session settings are read through the APM agent's JSON calls, which pass through. */
@RunWith(RobolectricTestRunner.class)
public class ApmAgentPassThroughTest {

    @Test
    public void sessionConfigReadsJsonThroughTheAgent() throws Exception {
        SessionConfig config = new SessionConfig();

        assertTrue(config.applyUpdate("{\"score\":5,\"productinfo\":\"{\\\"id\\\":\\\"p1\\\"}\"}"));
        assertEquals(5, config.score);
        assertEquals("p1", config.productInfo.getString("id"));
    }
}
