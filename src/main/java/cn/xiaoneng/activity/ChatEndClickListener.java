/*
 * Ends the chat when its button is clicked. It sends a type 56 system request carrying the
 * session's SDK timer id and info with action 2, then clears the controller's pending chat data
 * and drops the timer. It then hides the prompt, stops the session by its key and closes the
 * activity. The timer fields are read before sdkTimer is set to null, so session.sdkTimer must be
 * non-null when the click arrives or the first read throws.
 */
package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatEventDispatcher;
import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.client.ChatRequest;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.net.XnLog;

final class ChatEndClickListener implements View.OnClickListener {
    final ChatActivity activity;
    
    ChatEndClickListener(ChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        ChatRequest request = new ChatRequest();
        request.type = 56;
        request.timerId = activity.session.sdkTimer.timerId;
        request.action = 2;
        request.timerInfo = activity.session.sdkTimer.timerInfo;
        ChatSessionManager.getInstance().sendSystemMessage(activity.session.displayName, request);
        if (ChatEventDispatcher.getInstance().statusListener != null) {
            ChatEventDispatcher.getInstance();
            ChatSessionState session = activity.session;
            ChatSessionState sameSession = activity.session;
        }
        if (ChatController.getInstance() != null) {
            ChatController.getInstance().pendingChatData = null;
        }
        activity.session.sdkTimer = null;
        activity.promptLayout.setVisibility(View.GONE);
        ChatSessionManager.getInstance().stopChatBySession(activity.sessionKey);
        XnLog.info("关闭聊窗ChatActivity", "9");
        activity.closeChat();
    }
}
