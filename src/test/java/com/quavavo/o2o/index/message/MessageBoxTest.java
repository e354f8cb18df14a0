package com.quavavo.o2o.index.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.index.message.bgtask.CheckNewMsgTask;
import com.quavavo.o2o.index.message.bgtask.FeedbackHistoryCountTask;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;
import com.quavavo.o2o.index.message.msgUtil.MessageNewNumberUtils;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.Before;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The message box: the new-message check counts the stand-in's messages and says so; a list opens a
 * message's target and reading it lowers the count; replies to the user's feedback mark their row.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private Application app;

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        // the box's flags are kept in statics besides the settings: start from the settings
        MsgMenuActivity.showFlags = "";
        MsgMenuActivity.newMsgNum = "";
        // This class's stand-in is fresh: a sign key the app kept from an earlier one is unknown here.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.quavavo.o2o.pro.action.new_message"));
    }

    private static Bundle extras() {
        Bundle extras = new Bundle();
        extras.putString("action", "com.quavavo.o2o.pro.action.new_message");
        return extras;
    }

    /** The sign key outlives this class in statics, and its stand-in stops: drop the key. */
    @After
    public void dropKey() {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
    }

    @Test
    public void checkCountsNewMessagesAndReadingOneLowersTheCount() throws Exception {
        new CheckNewMsgTask().run(app, extras());
        await(() -> MessageNewNumberUtils.getTextNewNumber() == 2 && MessageNewNumberUtils.getTextImgNewNumber() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(broadcasts.isEmpty());

        MsgMenuActivity box = Robolectric.buildActivity(MsgMenuActivity.class).setup().get();
        ListView menu = (ListView) box.findViewById(R.id.o2o_msg_menu_list);
        assertEquals(4, menu.getCount());
        menu.performItemClick(null, 0, 0);
        Intent textList = shadowOf(box).getNextStartedActivity();

        MsgMenuActivity texts = Robolectric.buildActivity(MsgMenuActivity.class, textList).setup().get();
        final ListView list = (ListView) texts.findViewById(R.id.o2o_msg_menu_list);
        await(() -> list.getCount() == 2);
        broadcasts.clear();
        list.performItemClick(null, 0, 0);
        assertNotNull(shadowOf(texts).getNextStartedActivity());
        assertEquals(1, MessageNewNumberUtils.getTextNewNumber());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(broadcasts.isEmpty());

        // a later check keeps what was read
        new CheckNewMsgTask().run(app, extras());
        Thread.sleep(500);
        await(() -> MessageNewNumberUtils.getTextNewNumber() == 1);

        // the title's back button leaves the box
        box.findViewById(R.id.title_back).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void feedbackRepliesMarkTheirRow() throws Exception {
        DataManager.getInstance().saveTempUnSigned("pushClientId", "cid-demo");
        new FeedbackHistoryCountTask().run(app, extras());
        await(() -> !broadcasts.isEmpty());
        assertEquals("historyTask", broadcasts.get(0).getStringExtra("TAG"));
        assertTrue(MsgBoxHelper.isIndexShown(MsgMenuActivity.MsgIndex.FEEDBACK));
        // the box's feedback row shows the stored count of new replies
        MsgMenuActivity box = Robolectric.buildActivity(MsgMenuActivity.class).setup().get();
        ListView menu = (ListView) box.findViewById(R.id.o2o_msg_menu_list);
        android.view.View row = menu.getAdapter().getView(3, null, menu);
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.rc_im_unread_count_text)).getText().toString());
    }

    /** A new start keeps the rows marked before it when another row's mark changes. */
    @Test
    public void earlierMarksOutliveARestart() {
        Settings2.putEncrypted("is_show_msg", "1000");
        MessageNewNumberUtils.FeedBackHandler.saveUnReadNum(0);
        assertTrue(MsgBoxHelper.isIndexShown(MsgMenuActivity.MsgIndex.TEXT));
    }
}
