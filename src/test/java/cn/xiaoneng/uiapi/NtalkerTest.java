/*
 * Drives the chat UI end to end inside the host app under Robolectric. The chat SDK is started by
 * running XNInitTask through the app's BackgroundTaskService, either found among the services the
 * splash screen starts or scheduled directly. A QJWebView's ntalker JavaScript interface then
 * opens ChatActivity, whose screens are driven by clicks and touch events. Results are checked
 * through the activity's message list, rows built from its adapter, started intents, toasts and
 * the stub server's store. @Before resets the chat manager, @After closes the chat and clears the
 * splash's API engine and sign state, and polling uses ChatEngineTest.waitFor.
 */
package cn.xiaoneng.uiapi;

import static cn.xiaoneng.ChatEngineTest.waitFor;
import static cn.xiaoneng.ChatEngineTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.LeaveMsgActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.activity.ShowCameraActivity;
import cn.xiaoneng.activity.ShowPictureActivity;
import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.ChatPictureMsg;
import cn.xiaoneng.voice.VoiceButtonController;

import com.chat.sdk.R;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.index.message.msgUtil.MessageNewNumberUtils;
import com.quavavo.o2o.init.XNInitTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.stubserver.Reply;
import com.quavavo.stubserver.StubServerRule;

import uk.co.senab.photoview.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat as o2o reaches it: its start runs XNInitTask (the SDK with o2o's listener), a page in o2o's
 * web view (QJWebView) calls ntalker.openChatWindow, then the chat screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NtalkerTest {
    /**
     * One stub server for the whole class; tests add routes to it and read its store.
     */
    @ClassRule
    public static StubServerRule server = new StubServerRule();
    /**
     * Every new-message broadcast seen during the test, in arrival order.
     */
    private final List<Intent> newMessage = new CopyOnWriteArrayList<>();
    private ActivityController<ChatActivity> chat;

    @Before
    public void start() throws Exception {
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        // Drops the cached chat manager and puts the phone on Wi-Fi before any SDK start.
        wifi(app);
        // Registered on the local broadcast manager, so only broadcasts sent through it with this
        // action are collected.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newMessage.add(intent);
            }
        }, new IntentFilter("com.quavavo.o2o.pro.action.new_message"));
    }

    /** Runs a start task as o2o's background service does. */
    private static void runTask(Intent task) throws Exception {
        // Fails unless the intent names XNInitTask in its task extra, so no other service intent
        // gets run.
        assertEquals(XNInitTask.class.getName(), task.getStringExtra("com.quavavo.o2o.pro.extra_task"));
        // Creates the service and delivers the intent once, with start id 1.
        Robolectric.buildService(BackgroundTaskService.class, task).create().startCommand(0, 1);
        // Polls until the chat manager's enabled flag shows that the SDK has finished starting.
        waitFor(() -> cn.xiaoneng.api2.ChatManager.getInstance().enabled);
    }

    /** o2o's splash schedules XNInitTask among its start tasks. */
    private static void startFromSplash() throws Exception {
        // setup takes the splash through create, start and resume.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent task = null;
        // Up to 100 rounds: each drains the main looper once (the always-true condition returns
        // after one pass), sleeps 100 ms and scans the started services, stopping once XNInitTask
        // is found.
        for (int i = 0; i < 100 && task == null; i++) {
            waitFor(() -> true);
            Thread.sleep(100);
            // Every started service is taken off the queue; only the XNInitTask intent is kept and
            // the others are skipped.
            for (Intent next; (next = shadowOf(splash.getApplication()).getNextStartedService()) != null; ) {
                if (XNInitTask.class.getName().equals(next.getStringExtra("com.quavavo.o2o.pro.extra_task"))) {
                    task = next;
                }
            }
        }
        runTask(task);
    }

    private static void startChatSdk() throws Exception {
        // Skips the splash: the task is scheduled directly, and the service intent this starts is
        // the next one recorded.
        BackgroundTaskService.scheduleTask(RuntimeEnvironment.getApplication(), XNInitTask.class, null);
        runTask(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @After
    public void end() {
        if (chat != null) {
            // Closes the window through its own button before the lifecycle is wound down.
            chat.get().findViewById(R.id.xn_chat_close).performClick();
            chat.pause().stop().destroy(); // a window left open is drawn again in later tests
        }
        // the splash's API engine and sign key belong to this class's stand-in
        com.quavavo.o2o.common.QOPENService.qpiEngine = null;
        ReflectionHelpers.setStaticField(com.quavavo.o2o.common.SignManager.class, "instance", null);
        com.quavavo.o2o.common.Settings2.remove("sign_info");
    }

    /** What a page in o2o's web view does: ntalker.openChatWindow(settingId). */
    private ChatActivity openFromWebPage(String settingId) throws Exception {
        // Building the view registers its JavaScript interfaces; Robolectric's shadow hands back
        // the one named ntalker.
        QJWebView webView = new QJWebView(RuntimeEnvironment.getApplication());
        Object page = shadowOf(webView).getJavascriptInterface("ntalker");
        // Called by reflection, by name, as a page's script reaches it; setAccessible covers an
        // interface class that is not public.
        Method open = page.getClass().getMethod("openChatWindow", String.class);
        open.setAccessible(true);
        // A result other than 0 fails the test before any activity is looked for.
        assertEquals(0, open.invoke(page, settingId));
        // The interface starts ChatActivity from the application, so the intent is taken from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The intent is replayed into a real ChatActivity, which is kept in chat for @After.
        chat = Robolectric.buildActivity(ChatActivity.class, started).setup();
        return chat.get();
    }

    private static boolean shows(ChatActivity activity, String prefix) {
        // Reads the activity's message list directly, so unlike the engine test's recorder it also
        // sees the visitor's own messages; a null text is skipped.
        for (ChatMessage m : activity.session.messageList) {
            if (m.text != null && m.text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aWebPageOpensAChatAndTheAgentGreetsAndAnswers() throws Exception {
        startFromSplash();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        // A received message is also counted as unread and broadcast to the app; only the first
        // broadcast's tag is checked.
        waitFor(() -> MessageNewNumberUtils.getXnNewNumber() > 0);
        assertEquals("XN_TAG", newMessage.get(0).getStringExtra("TAG"));

        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shows(activity, "您说的是：hello"));

        // the sent message loses its spinner; the title names the agent (customer service, model 0: no online suffix)
        ListView list = (ListView) activity.findViewById(R.id.chatListView);
        // getView with no recycled row builds each row afresh; the last row whose content reads
        // hello is taken as the sent one.
        android.view.View sent = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView content = (TextView) row.findViewById(R.id.sdk_tv_chatcontent);
            if (content != null && "hello".equals(content.getText().toString())) sent = row;
        }
        // Checked for INVISIBLE exactly, so a row that hid these views with GONE would fail.
        assertEquals(android.view.View.INVISIBLE, sent.findViewById(R.id.pb_text).getVisibility());
        assertEquals(android.view.View.INVISIBLE, sent.findViewById(R.id.iv_rt_false).getVisibility());
        assertEquals("Agent Wang", ((TextView) activity.findViewById(R.id.xn_chat_title)).getText().toString());
    }

    @Test
    public void theAgentsAvatarShowsOnEachOfItsRows() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shows(activity, "您说的是：hello"));

        // the agent's avatar takes a second to come, so both of its rows ask for it while it is on its way
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed to PNG bytes serves as the avatar body.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.get().route("GET", "/avatars/agent.png", req -> {
            Thread.sleep(1000);
            return new Reply(200, "image/png", png.toByteArray());
        });
        // Only the greeting and the echoed reply, both from the agent, get the avatar URL and a
        // local cache path.
        for (ChatMessage m : activity.session.messageList) {
            if (m.text != null && (m.text.startsWith("您好") || m.text.startsWith("您说的是"))) {
                m.avatarUrl = server.get().baseUrl() + "/avatars/agent.png";
                m.avatarLocal = new File(activity.getCacheDir(), "agent.png").getPath();
            }
        }
        ListView list = (ListView) activity.findViewById(R.id.chatListView);
        List<ImageView> avatars = new ArrayList<>();
        List<Drawable> placeholders = new ArrayList<>();
        // Rows are built afresh, and each avatar view's current drawable is saved as its
        // placeholder.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ImageView avatar = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.div_userhead);
            if (avatar != null) {
                avatars.add(avatar);
                placeholders.add(avatar.getDrawable());
            }
        }
        // Two avatar views are expected, one for each agent message given an avatar above.
        assertEquals(2, avatars.size());
        // Passes only when each view's drawable has been replaced, so the second row must get the
        // image although its request overlapped the first.
        waitFor(() -> avatars.get(0).getDrawable() != placeholders.get(0)
                && avatars.get(1).getDrawable() != placeholders.get(1));
    }

    @Test
    public void anEmojiIsSent() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        activity.findViewById(R.id.btn_face).performClick();
        // Clicks the first emoji of the panel opened above; the agent's reply then quotes its text
        // code.
        activity.inputPanel.onItemClick(null, null, 0, 0);
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shows(activity, "您说的是：[微笑]"));
    }

    @Test
    public void aPictureFromTheAlbumIsSent() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        File picture = new File(activity.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Bytes that begin with the JPEG start marker FF D8 and end with the end marker FF D9.
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 7, 7, (byte) 0xff, (byte) 0xd9});
        }
        // On creation the album screen starts a picker; its result is fed back as RESULT_OK with a
        // file Uri, as a gallery app would return it.
        ShowAlbumActivity album = Robolectric.buildActivity(ShowAlbumActivity.class).setup().get();
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> shows(activity, "收到图片"));

        // a tap on the sent picture opens it full screen
        ListView list = (ListView) activity.findViewById(R.id.chatListView);
        android.view.View shown = null;
        // Stops at the first row that holds a picture view; rows without one return null and the
        // search goes on.
        for (int i = 0; i < list.getAdapter().getCount() && shown == null; i++) {
            shown = list.getAdapter().getView(i, null, list).findViewById(R.id.i_tv_chatimage);
        }
        shown.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowPictureActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPhotoFromTheCameraIsSent() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        ShowCameraActivity camera = Robolectric.buildActivity(ShowCameraActivity.class).setup().get();
        // Setting up the camera screen fires the capture intent, which says where the photo must
        // be written.
        Intent shoot = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // the camera app is handed the program's FileProvider address of the photo (a file: one is refused from N on)
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(camera.getPackageName() + ".provider", output.getAuthority());
        // the camera writes the photo there; the provider puts it into the file the screen sends
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 7, 7, (byte) 0xff, (byte) 0xd9});
        }
        // The result intent is empty, because the photo location was already handed over in the
        // capture intent.
        shadowOf(camera).receiveResult(shoot, Activity.RESULT_OK, new Intent());
        waitFor(() -> shows(activity, "收到图片"));
    }

    @Test
    public void theAgentsPictureOfLastMonthShowsItsDateBeforeItIsDownloaded() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        ChatPictureMsg picture = new ChatPictureMsg();
        for (ChatMessage m : activity.session.messageList) {
            // Takes the greeting's sender id, so the picture comes from the same sender as the
            // greeting.
            if (m.text != null && m.text.startsWith("您好")) picture.senderId = m.senderId;
        }
        picture.msgId = "a0";
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // A timestamp one month back; the row is expected to show month, day, hour and minute with
        // no year.
        picture.timestamp = lastMonth.getTimeInMillis();
        // The row is read before this URL is fetched, so the date must show without the image.
        picture.imageUrl = "http://img.example/a0.jpg";
        // Inserted at the front so that it becomes row 0 of the adapter.
        activity.session.messageList.add(0, picture);

        ListView list = (ListView) activity.findViewById(R.id.chatListView);
        list.getAdapter().getCount(); // as the list asks before its rows
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(lastMonth.getTime()),
                ((TextView) row.findViewById(R.id.tv_li_sendtime)).getText().toString());
    }

    @Test
    public void aPictureIsShownFullScreenAndSaved() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "full.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // picturelocal is the extra through which the viewer gets the local file path.
        Intent intent = new Intent().putExtra("picturelocal", picture.getPath());
        ShowPictureActivity viewer = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
        // Runs the tasks posted during setup so the image is in place before the drawable is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PhotoView photo = (PhotoView) viewer.imageView;
        assertTrue(photo.getDrawable() != null);
        // Taps at 0 and 100 ms form a double tap: the second down comes 50 ms after the first up.
        tap(photo, 0);
        tap(photo, 100);
        assertEquals("a double tap zooms", 2f, photo.getScale(), 0.01f);
        // Advances the clock one second so the double tap's handling settles before the long
        // press.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The long press opens the menu whose save button is clicked next.
        photo.performLongClick();
        viewer.findViewById(R.id.xn_picture_save).performClick();
        // The saved copy's path is read from the viewer; any file that is not empty passes.
        assertTrue(new File(viewer.picturePath).length() > 0);
        tap(photo, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("a tap hides the menu", android.view.View.GONE, viewer.menuLayout.getVisibility());
        // A second single tap, with the menu already hidden, finishes the activity.
        tap(photo, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("the next tap closes the viewer", viewer.isFinishing());
    }

    /**
     * Depth-first with the parent before its children: returns the first view of the given type in
     * child order, or null if the tree has none.
     */
    private static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap at the view's centre, after ms milliseconds. */
    private static void tap(android.view.View view, long ms) {
        // Both events share the down time t and the up event is stamped 50 ms later, so for ms 0
        // and 100 the second tap starts 50 ms after the first one ends.
        long t = SystemClock.uptimeMillis() + ms;
        // Half the laid-out width and height; a view of size 0 gets its tap at 0,0.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aLinkInAMessageOpensInTheChatBrowser() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("http://www.example.com/help");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shows(activity, "您说的是：http://www.example.com/help"));

        ListView list = (ListView) activity.findViewById(R.id.chatListView);
        ClickableSpan link = null;
        TextView text = null;
        // Searches from the last row backwards and stops at the first reply row that holds a
        // clickable span.
        for (int i = list.getAdapter().getCount() - 1; i >= 0 && link == null; i--) {
            text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chatcontent);
            // The text must be a Spanned starting with the reply prefix, so the visitor's own row,
            // which starts with the URL, is skipped.
            if (text != null && text.getText() instanceof Spanned && text.getText().toString().startsWith("您说的是")) {
                ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
                // Only the row's first span is used; a reply row without spans lets the search go
                // on.
                link = spans.length > 0 ? spans[0] : null;
            }
        }
        // The span is clicked directly with its TextView, as a tap on the link would do.
        link.onClick(text);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XNExplorerActivity.class.getName(), started.getComponent().getClassName());
        XNExplorerActivity browser = Robolectric.buildActivity(XNExplorerActivity.class, started).setup().get();
        // The browser screen must load exactly the URL that was sent.
        assertEquals("http://www.example.com/help", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void theVisitorRatesTheAgent() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        activity.findViewById(R.id.btn_plus).performClick();
        // Gives the function panel 300 ms of looper time to show before its grid is searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.widget.GridView functions = find(activity.getWindow().getDecorView(), android.widget.GridView.class);
        // Item 2 of the first GridView in the window is the button that opens the rating screen.
        functions.getAdapter().getView(2, null, functions).findViewById(R.id.messageFunctionBtn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ValuationActivity.class.getName(), started.getComponent().getClassName());
        ValuationActivity rating = Robolectric.buildActivity(ValuationActivity.class, started).setup().get();
        // Four points, marked as solved, with a short comment, then submitted.
        rating.findViewById(com.chat.ui.R.id.xn_score_4).performClick();
        rating.findViewById(com.chat.ui.R.id.xn_solved).performClick();
        rating.commentEdit.setText("quick");
        rating.findViewById(com.chat.ui.R.id.xn_valuation_submit).performClick();
        // The rating reaches the server as a chat message whose xml holds the score as the JSON
        // pair value 4.
        waitFor(() -> server.get().store().all("chat_messages").stream()
                .anyMatch(m -> m.getString("xml").contains("\"value\":\"4\"")));
    }

    @Test
    public void aMessageIsLeftWhenTheAgentIsOfflineAndAnEmptyNameIsRefused() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_offline");
        // Waits until the current session allows leaving a message, which the offline setting
        // leads to.
        waitFor(() -> ChatController.getInstance().getCurrentSession().leaveMsgEnabled);
        activity.findViewById(R.id.btn_send).performClick();
        android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button accepts the offer and opens the leave-message form.
        offer.getWindow().getDecorView().findViewById(R.id.positiveButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaveMsgActivity.class.getName(), started.getComponent().getClassName());
        LeaveMsgActivity form = Robolectric.buildActivity(LeaveMsgActivity.class, started).setup().get();
        form.contentEdit.setText("call me");
        form.phoneEdit.setText("13800000000");
        // Submitted with content and phone but no name, so the form must refuse it with the name
        // tip toast.
        form.findViewById(R.id.xn_leavemsg_submit).performClick();
        assertEquals(form.getString(R.string.xn_tt_leavemsgtip_name), ShadowToast.getTextOfLatestToast());

        form.nameEdit.setText("Li");
        form.findViewById(R.id.xn_leavemsg_submit).performClick();
        // Once the name is filled in, the message must be stored under that name and the form must
        // close.
        waitFor(() -> server.get().store().find("chat_leavemsgs", "msg_name", "Li") != null);
        waitFor(() -> form.isFinishing());
    }

    @Test
    public void aVoiceMessageIsRecordedWhileTheButtonIsHeldAndSent() throws Exception {
        startChatSdk();
        ChatActivity activity = openFromWebPage("kf_9001_1000000001");
        waitFor(() -> shows(activity, "您好"));
        // Reports external storage as mounted before recording starts.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.btn_voice).performClick();
        long down = SystemClock.uptimeMillis();
        // Pressing the record button starts recording at down time; the same down time is reused
        // for the release below.
        activity.inputPanel.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Robolectric's recorder writes nothing: the test plays the microphone into the recording
        String path = ReflectionHelpers.getField(VoiceButtonController.getInstance(), "audioPath");
        // Writes into the file at the controller's audioPath, which it had set on the press.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The AMR file header followed by 64 zero bytes gives the recording some content.
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[64]);
        }
        // The hold lasts 1.3 seconds of real time; the release event carries the current uptime.
        Thread.sleep(1300);
        activity.inputPanel.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> shows(activity, "收到语音"));
    }

    @Test
    public void closingO2osHomeStopsTheChat() throws Exception {
        startChatSdk();
        // Building, setting up and destroying the home screen must leave the chat manager
        // disabled.
        Robolectric.buildActivity(com.quavavo.o2o.index.FragActivity.class).setup().destroy();
        assertTrue(!cn.xiaoneng.api2.ChatManager.getInstance().enabled);
    }
}
