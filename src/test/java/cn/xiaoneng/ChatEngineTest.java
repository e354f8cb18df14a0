/*
 * Exercises the chat SDK's session manager directly against the stub server, checking both what
 * the Recorder listener hears and what lands in the server's store. Before each test the chat
 * manager is reset, the phone is put on Wi-Fi, the SDK's config values are written, the Recorder
 * is registered and the SDK is initialised with a visitor. A test then opens a session by setting
 * id, and the id selects normal, offline, queued or first-failing server behaviour. waitFor polls
 * a condition while draining the main looper, @After stops any session still open, and wifi and
 * waitFor are reused by the UI tests.
 */
package cn.xiaoneng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.client.ChatListener;
import cn.xiaoneng.client.ChatParams;
import cn.xiaoneng.client.LeaveMessageInfo;
import cn.xiaoneng.client.PictureInfo;
import cn.xiaoneng.db.DatabaseHelper;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.net.PrefsHelper;
import cn.xiaoneng.user.ChatUser;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.runtool.Phone;
import com.quavavo.stubserver.StubServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The chat engine against the chat stand-in: session start, text, picture, leave message, end. */
@RunWith(RobolectricTestRunner.class)
public class ChatEngineTest {
    /**
     * One stub server serves every test; its store is read to check results and edited to change
     * how it answers.
     */
    @ClassRule
    public static StubServerRule server = new StubServerRule();
    private final Recorder events = new Recorder();
    private final ChatSessionManager sdk = ChatSessionManager.getInstance();
    /**
     * Set by each test that opens a session, so endSession can stop it; null means there is
     * nothing to stop.
     */
    private String sessionId;

    @Before
    public void initSdk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must come before initSdk: it drops the cached chat manager and sets the network type the
        // SDK reads.
        wifi(context);
        // Values written here land in the preferences the SDK reads under the name xnsdkconfig.
        PrefsHelper config = new PrefsHelper(context, "xnsdkconfig");
        // as the config (raw/xnsdkconfig) gives it; the stub.server setting points it at the stand-in
        config.putString("xn_flashserver_url_online", "http://downt.vendor.example/t2d/func/getflashserver.php");
        config.putString("xn_spname", "XNSDKStore1.0");
        config.putString("xn_pic_dir", context.getCacheDir() + "/picture/");
        sdk.setLoginListener(events);
        // A return of 0 counts as success, here and from setUserInfo; any other code fails the
        // test before it starts.
        assertEquals(0, sdk.initSdk(context, "kf_9001", "key", 0, 0));
        assertEquals(0, sdk.setUserInfo("visitor1", "visitor", 1));
    }

    @After
    public void endSession() {
        if (sessionId != null) {
            sdk.stopChatBySession(sessionId);
        }
    }

    @Test
    public void startChatSendTextAndGetTheAgentsReply() throws Exception {
        // getChatUrl returns the session id used by every later call; the agent's greeting must
        // arrive before any text is sent.
        sessionId = sdk.getChatUrl("kf_9001_1000000001", "Service", null, null, new ChatParams());
        waitFor(() -> events.received("您好"));

        TextMessage text = new TextMessage();
        text.content = "where is my order?";
        sdk.sendTextMessage(sessionId, text);
        // The recorder ignores the visitor's own messages, so this prefix can only match the
        // agent's echoing reply.
        waitFor(() -> events.received("您说的是：where is my order?"));
        // Both the sent text and the reply must be persisted in the listMsg table.
        waitFor(() -> stored("where is my order?") && stored("您说的是：where is my order?"));
    }

    @Test
    public void uploadAndSendAPicture() throws Exception {
        sessionId = sdk.getChatUrl("kf_9001_1000000001", "Service", null, null, new ChatParams());
        waitFor(() -> events.received("您好"));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Seven bytes that start with the JPEG start marker FF D8 and end with the end marker
            // FF D9.
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        PictureInfo info = new PictureInfo();
        info.path = picture.getPath();
        sdk.sendPictureMessage(sessionId, info);
        waitFor(() -> events.received("收到图片"));
        assertEquals(1, server.get().store().all("chat_uploads").size());
    }

    @Test
    public void leaveAMessageWhenTheAgentIsOffline() throws Exception {
        // The wait below passes once a 3 follows the first 2: statuses [2, 3] give indexOf(2) 0
        // and lastIndexOf(3) 1, so it passes, while [3, 2] give 1 and 0 and it keeps waiting.
        sessionId = sdk.getChatUrl("kf_9001_offline", "Service", null, null, new ChatParams());
        // "no agent" (3) once the agent request answered offline, after the "connecting" (2) before it
        waitFor(() -> events.statuses.indexOf(2) >= 0 && events.statuses.lastIndexOf(3) > events.statuses.indexOf(2));
        LeaveMessageInfo info = new LeaveMessageInfo();
        info.name = "Li";
        info.phone = "13800000000";
        info.email = "";
        info.content = "please call me back";
        sdk.sendLeaveMessage(sessionId, info);
        waitFor(() -> events.leaveResults.contains(1));
        JSONObject left = server.get().store().find("chat_leavemsgs", "msg_name", "Li");
        assertEquals("please call me back", left.getString("msg_content"));
    }

    @Test
    public void endingTheSessionClosesItOnTheServer() throws Exception {
        sessionId = sdk.getChatUrl("kf_9001_1000000001", "Service", null, null, new ChatParams());
        waitFor(() -> events.received("您好"));
        sdk.stopChatBySession(sessionId);
        sessionId = null;
        // The stop shows on the server as a stored chat message found by the value <end/> in its
        // xml column.
        waitFor(() -> server.get().store().find("chat_messages", "xml", "<end/>") != null);
    }

    @Test
    public void aQueuedVisitorHearsItsPlace() throws Exception {
        sessionId = sdk.getChatUrl("kf_9001_queue", "Service", null, null, new ChatParams());
        // Positions are recorded by the same callback as statuses; the assertion needs only a 2
        // among them, not necessarily in the update that carried 4.
        waitFor(() -> events.statuses.contains(4));
        assertTrue(events.queuePositions.contains(2));
    }

    @Test
    public void aFailedServerListIsAskedForAgain() throws Exception {
        sessionId = sdk.getChatUrl("kf_9001_noserver", "Service", null, null, new ChatParams());
        // Gives the failing server-list request time to be answered; after the looper is drained,
        // no text may have arrived yet.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.texts.isEmpty());
        // Switches the stored setting to answer normally; a greeting that arrives afterwards shows
        // the server list was asked for again.
        server.get().store().find("chat_settings", "settingid", "kf_9001_noserver").put("serverlist", "ok");
        waitFor(() -> events.received("您好"));
    }

    @Test
    public void aFailedAgentRequestIsRetried() throws Exception {
        sessionId = sdk.getChatUrl("kf_9001_noagent", "Service", null, null, new ChatParams());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.texts.isEmpty());
        // Once the stored agentrequest setting answers ok, the greeting can only come through
        // another agent request.
        server.get().store().find("chat_settings", "settingid", "kf_9001_noagent").put("agentrequest", "ok");
        waitFor(() -> events.received("您好"));
    }

    private boolean stored(String text) {
        // The text is bound as a parameter inside % wildcards, so it matches anywhere in the
        // stored message JSON and quotes in it need no escaping.
        try (Cursor c = DatabaseHelper.getInstance().getDatabase()
                .rawQuery("select msgjson from listMsg where msgjson like ?", new String[] {"%" + text + "%"})) {
            return c.getCount() > 0;
        }
    }

    /**
     * The phone's Wi-Fi (the SDK reads its type name, "WIFI" or "MOBILE"). Also starts from a
     * fresh ChatManager: it keeps the server addresses of the stand-in an earlier class started.
     */
    public static void wifi(Context context) {
        ReflectionHelpers.setStaticField(cn.xiaoneng.api2.ChatManager.class, "instance", null);
        Phone.wifi(context);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs every task due on the main looper so posted callbacks land, checks the
        // condition and sleeps 50 ms; the 15-second deadline allows roughly 300 passes.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** What the engine reported. */
    static final class Recorder implements ChatListener {
        /**
         * Copy-on-write lists let the test thread iterate while callbacks append to them from any
         * thread.
         */
        final List<String> texts = new CopyOnWriteArrayList<>();
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<Integer> queuePositions = new CopyOnWriteArrayList<>();
        final List<Integer> leaveResults = new CopyOnWriteArrayList<>();
        final List<Integer> errors = new CopyOnWriteArrayList<>();

        boolean received(String prefix) {
            // True if any received text starts with prefix, so a reply that goes on past the
            // prefix still matches.
            return texts.stream().anyMatch(t -> t.startsWith(prefix));
        }

        @Override public void onSessionStatus(String version, int result) { }
        @Override public void onSessionUpdate(String sid, int chatType, int uiStatus, int queue) {
            statuses.add(uiStatus);
            queuePositions.add(queue);
        }
        @Override public void onMessageStatus(String sid, String uid, ChatUser user, boolean fromDeliver) { }
        @Override public void onMessageUpdate(String sid, String uid, ChatUser user) { }
        @Override public void onMessageFailed(String sid, String uid, ChatUser user) { }
        @Override public void onSessionEvent(String sid, SessionConfig sceneInfo) { }
        @Override public void onSessionInfo(String sid, String kefuId) { }
        @Override public void onSessionNotice(String sid, String kefuId) { }
        @Override public void onChatMessageReceived(String sid, List<ChatMessage> history, ChatMessage m, int flag) {
            // Only texts from others are kept; the visitor's own messages and messages without
            // text are skipped.
            if (m != null && !m.isSelf && m.text != null) {
                texts.add(m.text);
            }
        }
        @Override public void updateSessionInfo(String sid, String deviceName, int deviceType) { }
        @Override public void onGoodsInfoReceived(String sid, String goodsName) { }
        @Override public void onGlobalStatus(int result) { leaveResults.add(result); }
        @Override public void onNetworkStatus(int errorCode) { errors.add(errorCode); }
    }
}
