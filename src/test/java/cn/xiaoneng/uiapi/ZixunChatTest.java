/*
 * Runs the chat SDK end to end under ZixunTestRunner against the stub server. It waits for the
 * InitializeService thread to finish the SDK start-up, then opens a chat through the ntalker
 * JavaScript interface of a ZXWebView. It follows the intent that call starts into ChatActivity
 * and polls that session's messages for the expected greeting. The chat window is always closed
 * and the activity torn down, even when the wait fails.
 */
package cn.xiaoneng.uiapi;

import static cn.xiaoneng.ChatEngineTest.waitFor;
import static cn.xiaoneng.ChatEngineTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.message.ChatMessage;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.widget.ZXWebView;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat as zixun reaches it: MyApp's start runs AppInitHandler, which starts the SDK through ChatService,
 * and a page in zixun's web view (ZXWebView) opens a chat.
 */
@RunWith(ZixunTestRunner.class)
public class ZixunChatTest {
    /**
     * A single stub server serves every test in this class; the SDK's requests go to it.
     */
    @ClassRule
    public static StubServerRule server = new StubServerRule();

    @Test
    public void aPageInZixunsWebViewOpensAChatAndTheAgentGreets() throws Exception {
        wifi(RuntimeEnvironment.getApplication());
        // MyApp's start gave AppInitHandler's thread the init, which starts the SDK through ChatService
        HandlerThread init = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("InitializeService")).max(Comparator.comparingLong(Thread::getId)).get();
        // Posting a countdown to the init thread's looper and waiting for it shows that each task
        // queued there earlier has run, so the SDK start-up is finished; picking the highest
        // thread id takes the newest thread of that name when earlier tests left older ones alive.
        CountDownLatch done = new CountDownLatch(1);
        new Handler(init.getLooper()).post(done::countDown);
        // The test fails, rather than hangs, if start-up takes more than ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ZXWebView webView = new ZXWebView(page);
        // Robolectric's WebView shadow hands back the object the web view registered under the
        // name a page script would use.
        Object ntalker = shadowOf(webView).getJavascriptInterface("ntalker");
        // The interface object is reached by reflection; setAccessible also lets a call through
        // when the method's class is not public.
        Method open = ntalker.getClass().getMethod("openChatWindow", String.class);
        open.setAccessible(true);
        // A return of 0 is the expected answer for this chat id.
        assertEquals(0, open.invoke(ntalker, "kf_9001_1000000001"));
        // The chat is started from the application context, so the intent is read from the
        // application's shadow, not from the page.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // Building ChatActivity with the captured intent gives it the same extras the SDK put
        // there.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, started).setup();
        try {
            // waitFor repeats the check until a message in the session's list has non-null text
            // starting with the greeting.
            waitFor(() -> {
                for (ChatMessage m : chat.get().session.messageList) {
                    if (m.text != null && m.text.startsWith("您好")) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            chat.get().findViewById(com.chat.sdk.R.id.xn_chat_close).performClick();
            chat.pause().stop().destroy(); // a window left open is drawn again in later tests
        }
    }
}
