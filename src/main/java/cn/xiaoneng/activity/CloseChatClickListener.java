/*
 * Closes the chat window and stops its session unless the prompt layout is showing or one of the
 * activity's three checks vetoes the close. closeAndLeave is set to true before those checks, so
 * it already holds when they and closeChat run.
 */
package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.net.XnLog;

final class CloseChatClickListener implements View.OnClickListener {
    final ChatActivity activity;
    
    CloseChatClickListener(ChatActivity activity) {
        this.activity = activity;
    }
   
    @Override
    public final void onClick(View v) {
    	// A visibility of 0 is View.VISIBLE, so a showing prompt swallows the click.
    	if(activity.promptLayout != null && activity.promptLayout.getVisibility() == 0){
    		return;
    	}
    	activity.closeAndLeave = true;
		if (activity.consumeCloseRequest()) {
			return;
		}

		if (activity.interceptClose()) {
			return;
		}

		if(activity.isCloseBlocked()){
			return;
		}
		
        ChatSessionManager.getInstance().stopChatBySession(activity.sessionKey);
    	XnLog.info("关闭聊窗ChatActivity", "7");
        activity.closeChat();
    }
}
