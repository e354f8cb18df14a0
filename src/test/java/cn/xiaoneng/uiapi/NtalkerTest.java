package cn.xiaoneng.uiapi;

import static cn.xiaoneng.ChatEngineTest.waitFor;
import static cn.xiaoneng.ChatEngineTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.LeaveMsgActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.activity.ShowPictureActivity;
import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.message.ChatMessage;

import com.chat.sdk.R;
import com.quavavo.stubserver.StubServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The chat as the host programs reach it: Ntalker, a web page's ntalker.openChatWindow, the chat screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NtalkerTest {
    @ClassRule
    public static StubServerRule server = new StubServerRule();
    private final List<Integer> unread = new CopyOnWriteArrayList<>();
    private ActivityController<ChatActivity> chat;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        wifi(app);
        assertEquals(0, Ntalker.getInstance().initSDK(app, "kf_9001", "key"));
        Ntalker.getInstance().setSDKListener(new XNSDKListener() {
            @Override public void onChatMsg(boolean self, String s, String n, String u, String c, long t) { }
            @Override public void onUnReadMsg(String s, String n, String u, String c, int count) { unread.add(count); }
            @Override public void onClickMatchedStr(String r, String m) { }
            @Override public void onClickShowGoods(int a, int b, String c, String d, String e, String f, String g, String h) { }
            @Override public void onClickUrlorEmailorNumber(int type, String content) { }
            @Override public void onError(int code) { }
        });
        assertEquals(0, Ntalker.getInstance().login("visitor2", "visitor", 1));
    }

    @After
    public void end() {
        if (chat != null) {
            chat.get().findViewById(R.id.xn_chat_close).performClick();
        }
    }

    /** What a page in the app's web view does: ntalker.openChatWindow(settingId). */
    private ChatActivity openFromWebPage(String settingId) throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        Ntalker.getInstance().setH5WebView(RuntimeEnvironment.getApplication(), webView, "客服");
        Object page = shadowOf(webView).getJavascriptInterface("ntalker");
        Method open = page.getClass().getMethod("openChatWindow", String.class);
        open.setAccessible(true);
        assertEquals(0, open.invoke(page, settingId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        chat = Robolectric.buildActivity(ChatActivity.class, started).setup();
        return chat.get();
    }

    private static boolean shows(ChatActivity activity, String prefix) {
        for (ChatMessage m : activity.session.messageList) {
            if (m.text != null && m.text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aWebPageOpensAChatAndTheAgentGreetsAndAnswers() throws Exception {
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        assertTrue("the unread count reaches the host", !unread.isEmpty());

        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shows(activity, "您说的是：hello"));
    }

    @Test
    public void anEmojiIsSent() throws Exception {
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        activity.findViewById(R.id.btn_face).performClick();
        activity.inputPanel.onItemClick(null, null, 0, 0);
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shows(activity, "您说的是：[微笑]"));
    }

    @Test
    public void aPictureFromTheAlbumIsSent() throws Exception {
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        File picture = new File(activity.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 7, 7, (byte) 0xff, (byte) 0xd9});
        }
        ShowAlbumActivity album = Robolectric.buildActivity(ShowAlbumActivity.class).setup().get();
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> shows(activity, "收到图片"));
    }

    @Test
    public void aPictureIsShownFullScreenAndSaved() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "full.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("picturelocal", picture.getPath());
        ShowPictureActivity viewer = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
        assertTrue(viewer.imageView.getDrawable() != null);
        viewer.imageView.performLongClick();
        viewer.findViewById(R.id.xn_picture_save).performClick();
        assertTrue(new File(viewer.picturePath).length() > 0);
    }

    @Test
    public void aLinkOpensInTheChatBrowser() {
        Intent intent = new Intent().putExtra("urlintextmsg", "www.example.com/help");
        XNExplorerActivity browser = Robolectric.buildActivity(XNExplorerActivity.class, intent).setup().get();
        assertEquals("http://www.example.com/help", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void theVisitorRatesTheAgent() throws Exception {
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        ValuationActivity rating = Robolectric.buildActivity(ValuationActivity.class).setup().get();
        rating.findViewById(com.chat.ui.R.id.xn_score_4).performClick();
        rating.findViewById(com.chat.ui.R.id.xn_solved).performClick();
        rating.commentEdit.setText("quick");
        rating.findViewById(com.chat.ui.R.id.xn_valuation_submit).performClick();
        waitFor(() -> server.get().store().all("chat_messages").stream()
                .anyMatch(m -> m.getString("xml").contains("\"value\":\"4\"")));
    }

    @Test
    public void aMessageIsLeftWhenTheAgentIsOfflineAndAnEmptyNameIsRefused() throws Exception {
        openFromWebPage("kf_9001_offline");
        waitFor(() -> ChatController.getInstance().getCurrentSession().leaveMsgEnabled);
        LeaveMsgActivity form = Robolectric.buildActivity(LeaveMsgActivity.class).setup().get();
        form.contentEdit.setText("call me");
        form.phoneEdit.setText("13800000000");
        form.findViewById(R.id.xn_leavemsg_submit).performClick();
        assertEquals(form.getString(R.string.xn_tt_leavemsgtip_name), ShadowToast.getTextOfLatestToast());

        form.nameEdit.setText("Li");
        form.findViewById(R.id.xn_leavemsg_submit).performClick();
        waitFor(() -> server.get().store().find("chat_leavemsgs", "msg_name", "Li") != null);
        waitFor(() -> form.isFinishing());
    }
}
