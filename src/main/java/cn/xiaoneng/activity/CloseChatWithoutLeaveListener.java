/*
 * Closes the chat window without stopping the session. closeAndLeave is set to false, only
 * interceptClose can veto, and a visible prompt layout makes the click do nothing.
 */
package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.net.XnLog;

final class CloseChatWithoutLeaveListener implements View.OnClickListener {
    final ChatActivity activity;
    
    CloseChatWithoutLeaveListener(ChatActivity activity) {
        this.activity = activity;
    }
   
    @Override
    public final void onClick(View v) {
    	if(activity.promptLayout != null && activity.promptLayout.getVisibility() == 0){
    		return;
    	}
		activity.closeAndLeave = false;

    	if (activity.interceptClose()) {
    		return;
    	}

		XnLog.info("关闭聊窗ChatActivity", "8");
        activity.closeChat();
    }
}
