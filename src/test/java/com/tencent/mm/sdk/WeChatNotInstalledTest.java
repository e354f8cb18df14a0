package com.tencent.mm.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.selsavex.wxauth.WeChatAuth;

/** Without WeChat on the phone, the WeChat login stops at its "not installed" notice. */
@RunWith(RobolectricTestRunner.class)
public class WeChatNotInstalledTest {

    @Test
    public void authorizeShowsNotInstalled() {
        new WeChatAuth().authorize(RuntimeEnvironment.getApplication());

        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
