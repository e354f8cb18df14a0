package com.selsavex.share.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavavo.o2o.ui.share.SharePopup;
import com.selsavex.share.ShareActivity;
import com.selsavex.share.ShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private Activity activity;
    private ShareManager shareManager;
    private ShareContent content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shareManager = new ShareManager(activity, android.R.drawable.ic_menu_share);
        content = new ShareContent();
        content.title = "A bright kitchen";
        content.description = "Before and after";
        content.targetUrl = "http://127.0.0.1/post/1";
    }

    /** Shares through ShareActivity with the given channel and returns that activity. */
    private ShareActivity shareThroughActivity(int shareTo, String action) {
        shareManager.share(shareTo, content);
        return shareActivity(action);
    }

    private ShareActivity shareActivity(String action) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /** A page goes to WeChat through the opensdk; with no WeChat app the user is told so. */
    @Test
    public void wechatWithoutAppSaysNotInstalled() {
        shareManager.share(0, content);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** QQ answers not available: an error toast, and the share screen closes. */
    @Test
    public void qqNotAvailableClosesWithError() {
        ShareActivity share = shareThroughActivity(2, "QQ");
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    /** Without the Weibo app nothing is sent: the user is told the request failed and the share screen closes. */
    @Test
    public void weiboNotInstalledCloses() {
        ShareActivity share = shareThroughActivity(4, "WEI_BO");
        assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test(expected = IllegalArgumentException.class)
    public void titleIsRequired() {
        content.title = "";
        shareManager.share(0, content);
    }

    /** o2o's share sheet hands the chosen channel (here QQ, not available) to the same share screen. */
    @Test
    public void o2oShareSheetSharesToQq() {
        SharePopup popup = new SharePopup(activity);
        popup.setShareInfo("A bright kitchen", "Before and after", "http://127.0.0.1/post/1", null, null);
        popup.show(null);
        android.app.AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        sheet.getListView().performItemClick(null, 2, 2);
        ShareActivity share = shareActivity("QQ");
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
