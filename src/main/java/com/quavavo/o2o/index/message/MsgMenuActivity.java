/*
 * Runs in one of two modes chosen by the EXTRA_MSG_INDEX extra. Without it, onResume rebuilds four
 * menu rows each time the screen returns; tapping FEEDBACK opens feedback, tapping XN does nothing
 * here, and any other row starts this same activity with that row's name as the extra. With it,
 * onCreate shows one message list and onResume leaves the screen alone. The list first shows kept
 * messages, then is reread after the server's first page is saved. Every change goes through
 * saveList, which stores the list, updates new-message counts and broadcasts new_message.
 */
package com.quavavo.o2o.index.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.message.adapter.MsgAdapter;
import com.quavavo.o2o.index.message.adapter.MsgImgStrAdapter;
import com.quavavo.o2o.index.message.adapter.MsgMenuAdapter;
import com.quavavo.o2o.index.message.entity.MsgMenuInfo;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;
import com.quavavo.o2o.index.message.msgUtil.MessageNewNumberUtils;
import com.quavavo.o2o.index.message.msgUtil.MsgUtil;
import com.quavavo.o2o.ui.more.FeedbackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The message box: one row per kind of message, marked while it has news; started with
 * EXTRA_MSG_INDEX (TEXT or TEXT_IMG) it shows that list, where a message opens its target and is
 * read from then on.
 */
public class MsgMenuActivity extends HeadActivity {

    /** Unread count of the chat service, as stored text. */
    public static String newMsgNum = "";
    /** One '1' or '0' per MsgIndex: whether that row has news. */
    public static String showFlags = "";

    /**
     * The value is a MsgIndex name. MsgIndex.valueOf throws IllegalArgumentException for any other
     * string.
     */
    public static final String EXTRA_MSG_INDEX = "msg_index";

    private ListView listView;

    public enum MsgIndex {
        /**
         * Indexes 0 to 3 follow the declaration order.
         */
        TEXT(0), TEXT_IMG(1), XN(2), FEEDBACK(3);

        private final int index;

        MsgIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_msg_menu);
        initBar();
        titleBar.setText(R.string.o2o_msg_box);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.o2o_msg_menu_list);
        String listIndex = getIntent().getStringExtra(EXTRA_MSG_INDEX);
        if (listIndex != null) {
            // List mode returns before the menu's click listener is set, and onResume builds no
            // menu in this mode.
            showList(MsgIndex.valueOf(listIndex));
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's MsgIndex comes from the menu adapter, not from the position.
                MsgIndex index = ((MsgMenuAdapter) parent.getAdapter()).getMsgIndex(position);
                if (index == MsgIndex.FEEDBACK) {
                    startActivity(new Intent(MsgMenuActivity.this, FeedbackActivity.class)
                            .putExtra("history.show.type", "msg_box"));
                } else if (index != MsgIndex.XN) {
                    startActivity(new Intent(MsgMenuActivity.this, MsgMenuActivity.class)
                            .putExtra(EXTRA_MSG_INDEX, index.name()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In list mode the list set up in onCreate stays as it is.
        if (getIntent().getStringExtra(EXTRA_MSG_INDEX) != null) return;
        List<MsgMenuInfo> items = new ArrayList<MsgMenuInfo>();
        // The rows are rebuilt on every resume, so counts and news marks refresh when the user
        // comes back from a list.
        items.add(menu(MsgIndex.TEXT, getString(R.string.o2o_msg_text), MessageNewNumberUtils.getTextNewNumber()));
        items.add(menu(MsgIndex.TEXT_IMG, getString(R.string.o2o_msg_text_img), MessageNewNumberUtils.getTextImgNewNumber()));
        items.add(menu(MsgIndex.XN, getString(R.string.o2o_msg_xn), MessageNewNumberUtils.getXnNewNumber()));
        items.add(menu(MsgIndex.FEEDBACK, getString(R.string.o2o_msg_feedback), MessageNewNumberUtils.getFeedbackNewNumber()));
        listView.setAdapter(new MsgMenuAdapter(this, items));
    }

    private MsgMenuInfo menu(MsgIndex index, String title, int count) {
        boolean hasNews = MsgBoxHelper.isIndexShown(index);
        // Badge text is the count when positive, else "1" if the row has news, else "0". For
        // example, count 0 with news gives "1", and count 3 gives "3".
        return new MsgMenuInfo(R.drawable.ic_set_msg_box, title, "", hasNews,
                count > 0 ? String.valueOf(count) : hasNews ? "1" : "0", true, 0, index);
    }

    /** One list: the kept messages at once, then the box's first page from the server. */
    private void showList(final MsgIndex index) {
        // Any index other than TEXT gets the text-and-image title, type and adapter.
        titleBar.setText(index == MsgIndex.TEXT ? R.string.o2o_msg_text : R.string.o2o_msg_text_img);
        final String type = index == MsgIndex.TEXT ? MsgBase.TYPE_TEXT : MsgBase.TYPE_TEXT_IMG;
        // This one list object is given to the adapter and the click listener, and is later
        // refilled in place rather than replaced.
        final List<PushMessage> messages = MsgBoxHelper.loadMessages(type);
        final BaseAdapter adapter = index == MsgIndex.TEXT ? new MsgAdapter(this, messages) : new MsgImgStrAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto messages, so the list must show no header rows.
                PushMessage message = messages.get(position);
                // The message is marked read and the list saved and broadcast before its target
                // opens.
                message.setRead(true);
                adapter.notifyDataSetChanged();
                saveList(index, type, messages);
                HandleUtil.handUri(MsgMenuActivity.this, message.getJumpuri());
            }
        });
        MsgBoxHelper.fetchMessageBox(this, 1, type, new MsgBase.MessagesCallback() {
            @Override
            public void onMessagesLoaded(final boolean success, String msgShowType, final List<PushMessage> loaded) {
                // The list and adapter are changed only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch leaves the kept messages on screen untouched.
                        if (!success) return;
                        // A null page is saved as empty. The shown list is then reread from the
                        // kept messages, not taken from the reply.
                        MsgUtil.saveCacheMsgs(loaded == null ? new ArrayList<PushMessage>() : loaded, type);
                        messages.clear();
                        messages.addAll(MsgBoxHelper.loadMessages(type));
                        adapter.notifyDataSetChanged();
                        saveList(index, type, messages);
                    }
                });
            }
        });
    }

    private void saveList(MsgIndex index, String type, List<PushMessage> messages) {
        // Order matters: the messages and their ids are saved and the counts updated first, so
        // anything reacting to the broadcast sees the new state. The broadcast carries no extras.
        MsgUtil.saveCacheMsgs(messages, type);
        MsgBoxHelper.saveAllMessageIds(type, messages);
        MessageNewNumberUtils.ListMsgHandler.handler(index, messages);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.quavavo.o2o.pro.action.new_message"));
    }
}
