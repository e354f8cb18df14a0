/*
 * Sends a type 56 system request built from the session's SDK timer with action 1, clears the
 * controller's pending chat data, nulls the timer and hides the prompt layout. Unlike the end-chat
 * listener, which sends action 2, it neither stops the session nor closes the activity, so the
 * user stays in the chat window. The timer must be non-null on entry, because its id and info are
 * read first.
 */
package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatEventDispatcher;
import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.client.ChatRequest;
import cn.xiaoneng.api2.ChatSessionManager;

final class ChatLeaveClickListener implements View.OnClickListener {
    final ChatActivity activity;
    
    ChatLeaveClickListener(ChatActivity activity) {
        this.activity = activity;
    }
   
    @Override
    public final void onClick(View v) {
        ChatRequest request = new ChatRequest();
        request.type = 56;
        request.timerId = activity.session.sdkTimer.timerId;
        request.action = 1;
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
    }
}
