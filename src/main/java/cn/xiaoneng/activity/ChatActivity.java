/*
 * Shows one chat session and applies the chat engine's events to it. onCreate reads the "model"
 * and "chatSessionId" extras, fetches the session state from ChatController, wires the views and
 * listeners, and registers this instance with ChatController and as ChatEventDispatcher's chat
 * listener. Engine callbacks may arrive off the main thread, so each posts its view work through
 * runOnUiThread. Most of them end in refresh, which redraws the adapter and scrolls to the last
 * row. The static current field lets the static helpers reach the live screen; each helper does
 * nothing while it is null.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.adapter.ChatMessageAdapter;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatEventDispatcher;
import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.chat2.ViewCallback;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.uiview.FaceRelativeLayout;
import cn.xiaoneng.user.ChatUser;
import cn.xiaoneng.voice.VoiceButtonController;

import com.chat.sdk.R;

import java.util.List;

/**
 * The chat window (started by ChatController with extras "model" and "chatSessionId"): the
 * messages (ChatMessageAdapter), the input bar (FaceRelativeLayout), the agent's state and a
 * notice line. The engine's events reach it through ChatSessionState.
 */
public class ChatActivity extends Activity implements ViewCallback {
    /**
     * The most recently created instance. It is cleared only by that same instance's onDestroy.
     */
    private static ChatActivity current = null;
    public ChatSessionState session;
    public String sessionKey;
    public boolean closeAndLeave = false;
    public View promptLayout;
    public FaceRelativeLayout inputPanel;
    public View removeVisitorButton;
    public TextView noticeText;
    public View noticeLayout;
    public int noticeState = 0;
    public String currentNotice = "";
    public String savedNotice = "";
    private TextView titleText;
    private ListView listView;
    private ChatMessageAdapter adapter;
    private int model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the static helpers reach this screen even while onCreate is
        // still running.
        current = this;
        model = getIntent().getIntExtra("model", 0);
        sessionKey = getIntent().getStringExtra("chatSessionId");
        session = ChatController.getInstance().getSession(sessionKey);
        setContentView(R.layout.xn_activity_chat);
        titleText = (TextView) findViewById(R.id.xn_chat_title);
        titleText.setOnLongClickListener(new VersionInfoLongClickListener(this));
        noticeLayout = findViewById(R.id.xn_notice_layout);
        noticeText = (TextView) findViewById(R.id.tv_notice_status);
        promptLayout = findViewById(R.id.xn_prompt_layout);
        removeVisitorButton = findViewById(R.id.xn_remove_visitor);
        removeVisitorButton.setOnClickListener(new RemoveVisitorClickListener(this));
        findViewById(R.id.xn_chat_close).setOnClickListener(new CloseChatClickListener(this));
        findViewById(R.id.xn_chat_back).setOnClickListener(new CloseChatWithoutLeaveListener(this));
        findViewById(R.id.xn_chat_leave).setOnClickListener(new ChatLeaveClickListener(this));
        findViewById(R.id.xn_chat_end).setOnClickListener(new ChatEndClickListener(this));
        inputPanel = (FaceRelativeLayout) findViewById(R.id.xn_input_panel);
        // The record button inside the input panel goes to the shared voice controller, together
        // with this chat's session key.
        VoiceButtonController.getInstance().init(this, inputPanel.recordButton, sessionKey);
        listView = (ListView) findViewById(R.id.chatListView);
        // onMessagesReceived adds to session.messageList and then notifies this adapter, which is
        // built over the same session and model.
        adapter = new ChatMessageAdapter(this, session, model);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new HideKeyboardTouchListener(this));
        // Both registrations are undone in onDestroy, but only while they still point at this
        // instance.
        ChatController.getInstance().setChatActivity(this);
        ChatEventDispatcher.getInstance().chatListener = this;
    }

    @Override
    public void refreshView() {
        refresh();
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    /** A voice message is being recorded: the face panel closes. */
    @Override
    public void onRecordStart() {
        inputPanel.hideFacePanel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so this screen becomes the controller's activity again
        // after another instance took that place.
        ChatController.getInstance().setChatActivity(this);
        // The session hands over its stored history and agent on its next tick.
        ChatSessionManager.getInstance().setSessionAvailable(sessionKey);
    }

    @Override
    protected void onDestroy() {
        // An older screen that is destroyed after a newer one was created must not unregister the
        // newer one. So each shared reference is cleared only if it is still this instance.
        if (current == this) {
            current = null;
            ChatController.getInstance().setChatActivity(null);
        }
        if (ChatEventDispatcher.getInstance().chatListener == this) {
            ChatEventDispatcher.getInstance().chatListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When hideFacePanel reports that it closed an open face panel, the back press ends there.
        // Only otherwise does it close the chat.
        if (inputPanel.hideFacePanel()) {
            return;
        }
        closeChat();
    }

    /** A close the prompt asked to confirm first. */
    public boolean consumeCloseRequest() {
        return false;
    }

    public boolean interceptClose() {
        return false;
    }

    /** While a timed chat (sdkTimer) runs, closing asks through the prompt instead. */
    public boolean isCloseBlocked() {
        // Blocking has a side effect: it shows the prompt layout. The caller only learns that the
        // close was refused.
        if (session != null && session.sdkTimer != null) {
            promptLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void closeChat() {
        finish();
    }

    public void updateSessionStatus(String version, int result) {
    }

    /** uiStatus: 0 chatting, 1 no network, 2 connecting, 3 agent offline, 4 queueing at queue. */
    public void updateSession(String sessionId, int chatType, final int uiStatus, final int queue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] notices = getResources().getStringArray(R.array.xn_chat_status);
                // An out-of-range uiStatus gives an empty notice, and the notice layout is then
                // hidden.
                String notice = uiStatus >= 0 && uiStatus < notices.length ? notices[uiStatus] : "";
                if (uiStatus == 4) {
                    notice = String.format(notice, queue);
                }
                currentNotice = notice;
                noticeText.setText(notice);
                noticeLayout.setVisibility(notice.length() == 0 ? View.GONE : View.VISIBLE);
                // Worked example: uiStatus 3 gives leaveMsgEnabled true, isTyping true, hasMore
                // false and queueNumber 0. uiStatus 0 gives false, true, true and 1. uiStatus 1, 2
                // or 4 gives false, false, true and 0.
                session.leaveMsgEnabled = uiStatus == 3;
                // The input bar takes input while chatting or when a message can be left
                // (isTyping); with the agent offline it offers the leave-message form (hasMore false).
                session.isTyping = uiStatus == 0 || uiStatus == 3;
                session.hasMore = uiStatus != 3;
                session.queueNumber = uiStatus == 0 ? 1 : 0;
            }
        });
    }

    /** A user entered: the agent's name goes in the title. */
    public void updateMessageStatus(String uid, final ChatUser user, boolean fromDeliver) {
        if (user == null) {
            return;
        }
        // The user map is updated on the calling thread, before the title change is posted.
        session.userInfoMap.put(user.uid, user);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a uid containing this marker sets the stored nickname and the title. Any
                // other user is only recorded in the map.
                if (user.uid != null && user.uid.contains("_ISME9754_T2D_")) {
                    session.nickname = user.name;
                    titleText.setText(session.formatUsername(model, user.name));
                }
            }
        });
    }

    public void updateMessage(String uid, ChatUser user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title is rebuilt from the stored nickname; the arguments are not read.
                titleText.setText(session.formatUsername(model, session.nickname));
            }
        });
    }

    public void applySessionConfig(SessionConfig config) {
        if (config != null) {
            // A null config leaves the current evaluateLevel unchanged.
            session.evaluateLevel = config.evaluable;
        }
    }

    public void refreshSessionInfo() {
        refresh();
    }

    /** The stored history (type 0) or one new or changed message (type 1). */
    public void onMessagesReceived(final List<ChatMessage> history, ChatMessage message, int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each history message not already in the list is inserted at index 0, so the
                // order is reversed ahead of existing rows. For example, history [a, b] added to
                // [c] gives [b, a, c].
                if (history != null) {
                    for (ChatMessage m : history) {
                        if (!session.messageList.contains(m)) {
                            session.messageList.add(0, m);
                        }
                    }
                }
                refresh();
            }
        });
    }

    public void showGoodsInfo() {
        refresh();
    }

    /**
     * It posts to the UI thread itself, so callers on any thread may use it.
     */
    private void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // The Math.max selects row 0 rather than -1 when the list is empty.
                listView.setSelection(Math.max(adapter.getCount() - 1, 0));
            }
        });
    }

    public static void notifyMessageFailed() {
        if (current != null) {
            current.refresh();
        }
    }

    public static void showSessionNotice() {
        // The instance is copied first, so the posted Runnable uses the same screen even if
        // current changes before it runs.
        final ChatActivity activity = current;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The agent-typing text replaces whatever notice was showing, and the notice
                    // line is forced visible.
                    activity.noticeText.setText(activity.getString(R.string.xn_agent_typing));
                    activity.noticeLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static void onNetworkChanged() {
        if (current != null) {
            current.refresh();
        }
    }
}
