/*
 * Holds the state of one chat session and passes server events on to the chat screen.
 * mergeSessionInfo fills identity fields only while they are still null, rewrites out-of-range
 * chat options and decides through needsRefresh whether the view must reload. Each listener
 * callback looks up the current ChatActivity for this state through
 * ChatController.getInstance().getChatActivity(this), stores it in chatActivity and forwards the
 * event; when no activity comes back the event is dropped. formatUsername tags a name with an
 * offline or online suffix taken from onlineState.
 */
package cn.xiaoneng.chat2;

import android.widget.Toast;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.LeaveMsgActivity;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.client.ChatOptions;
import cn.xiaoneng.client.ChatParams;
import cn.xiaoneng.client.GoodsInfo;
import cn.xiaoneng.user.ChatUser;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.net.ClientConfig;
import cn.xiaoneng.net.XnLog;

import com.sdk.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * chat session state
 *
 */
public final class ChatSessionState implements ChatEventListener {	
	public String sessionId = null;
	public String visitorId = null;
	public String accessToken = null;
	public String groupName = null;
	public String entryUrl = null;
	public String nickname = null;
	public String displayName = null;
	public Map<String, ChatUser> userInfoMap = new HashMap<String, ChatUser>();
	public ChatParams chatParams = null;
	public ChatOptions sessionConfig = null;
	/** The product this chat is about, from the product info URL. */
	public GoodsInfo goodsInfo = null;
	public int status = 0;
	public String lastMessage = null;
	public List<ChatMessage> messageList = new ArrayList<ChatMessage>();
	public String queueInfo = null;
	public String appKey = null;

	public boolean leaveMsgEnabled = false;
	public String keyword = null;
	public int lastErrorCode = -1;
	public int retryCount = -1;
	public String notice = null;
	public int unreadCount = 0;

	public int pageIndex = 0;
	public int pageSize = 0;
	public boolean hasMore = false;
	public boolean isTyping = false;
	public int queueNumber = 0;
	public boolean isRobot = false;
	public int waitSeconds = 0;
	public boolean isSilent = false;
	public boolean isReconnecting = false;
	public int evaluateLevel = 0;

	public boolean autoRefresh = true;

	public ChatController listener = null;
	/**
	 * Overwritten by every callback below with the activity looked up for this state, so between
	 * calls it may be null or refer to an activity that is no longer shown.
	 */
	ChatActivity chatActivity = null;
	public int chatType = -1;
	public String language = null;
	public ClientConfig sdkTimer = null;
	public int onlineState = 0;
	/**
	 * Set back to true on each mergeSessionInfo call and cleared there only when the new options
	 * key equals the previous one.
	 */
	public boolean needsRefresh = true;
	public boolean isLoggedIn = false;
	public int evaluateResult = 0;
	/** Whether the voice button records. */
	public boolean voiceEnabled = true;
	/** 1 while a rating is being made. */
	public int valuationState = 0;
	
	/**
	 * contructor
	 * @param ctlistener
	 */
	public ChatSessionState(ChatController ctlistener, String sessionName) {
		// Only the listener and display name come from the arguments; the identity fields start
		// null so that mergeSessionInfo can fill them later.
		listener = ctlistener;
		displayName = sessionName;
		sessionId = null;
		visitorId = null;
		groupName = null;
		entryUrl = null;
		chatParams = null;
	}

	/**
	 * merge properties
	 * @param ctlistener
	 * @param sessinAlias
	 * @param sessionId
	 * @param visitorId
	 * @param groupName
	 * @param entry
	 * @param chatParams
	 */
	public final void mergeSessionInfo(ChatController ctlistener, String sessinAlias, String sessionId,
										  String visitorId, String groupName, String entry, ChatParams chatParams) {
		// Each identity field below is filled only while it is still null, so the first non-null
		// value wins and later merges cannot overwrite it; null arguments are skipped.
		if(ctlistener != null) {
			if(listener == null) listener = ctlistener;
		}
		if(sessinAlias != null) {
			if(displayName == null) displayName = sessinAlias;
		}
		if(sessionId != null) {
			if(this.sessionId == null) this.sessionId = sessionId;
		}
		
		if(visitorId != null) {
			if(this.visitorId == null) this.visitorId = visitorId;
		}
		
		if(groupName != null) {
			if(this.groupName == null) this.groupName = groupName;
		}
		if(entry != null) {
			if(this.entryUrl == null) this.entryUrl = entry;
		}
		
		// A refresh is assumed until the key comparison below proves otherwise, so a null
		// chatParams leaves this true.
		needsRefresh = true;
		if(chatParams != null) {
			ChatOptions options = chatParams.options;
			// 越界的选项值重置为0
			if(options != null) {
				// Allowed ranges are mode 0 to 3, style 0 to 2 and flag 0 or 1, e.g. mode 5
				// becomes 0, style -1 becomes 0 and flag 2 becomes 0; the caller's own ChatOptions
				// object is changed in place.
				if(options.mode < 0 || options.mode > 3) options.mode = 0;
				if(options.style < 0 || options.style > 2) options.style = 0;
				if(options.flag != 0 && options.flag != 1) options.flag = 0;
			}
			chatParams.options = options;
			// sessionConfig refers to the same normalized options object as chatParams.options,
			// not a copy.
			sessionConfig = chatParams.options;
			//options的key未变化时，不需要刷新
			if(this.chatParams!=null && this.chatParams.options != null && chatParams.options != null){
				if(this.chatParams.options.key!=null&&chatParams.options.key!=null){
					if(this.chatParams.options.key.equals(chatParams.options.key)){
						needsRefresh = false;
					}
				}
			}
		}
		// Replaced even when the argument is null, which clears the stored params while
		// sessionConfig keeps its last value.
		this.chatParams = chatParams;
	}

	/**
	 * 根据不同在线状态，给名字加上离线或在线后缀
	 * @param msgtype_content
	 * @param username
	 * @return 格式化后的名字
	 */
	public final String formatUsername(int msgtype_content, String username){
		
		String tmp_username=username;
		XnLog.info("获取的名字", "username="+username);
		// A null name is treated as empty, so a null offline name of content type 1 comes back as
		// just the offline suffix.
		if(tmp_username==null){
			tmp_username="";
		}
		
		// Only content type 1 gets a suffix; any other type, and any onlineState other than 0 or
		// 1, returns the name unchanged.
		if(msgtype_content==1){
			if(onlineState==0){//0:离线
				// Appends when neither suffix is present, e.g. "agent" becomes "agent（离线）";
				// otherwise swaps the suffix, e.g. "agent（在线）" becomes "agent（离线）". replace swaps
				// every occurrence in the name, not only the trailing one.
				if(!(tmp_username.endsWith("（离线）")||tmp_username.endsWith("（在线）"))){
					tmp_username=tmp_username+"（离线）";
				}else{
					tmp_username=tmp_username.replace("（在线）", "（离线）");
				}
				
			}else if(onlineState==1){//在线
				if(!(tmp_username.endsWith("（离线）")||tmp_username.endsWith("（在线）"))){
					tmp_username=tmp_username+"（在线）";
				}else{
					tmp_username=tmp_username.replace("（离线）", "（在线）");
				}
			}
		}
		return tmp_username;
	}

	@Override
	public final void onSessionStatus(String settingId, int status) {
		// Looked up on each call through ChatController.getInstance() rather than the listener
		// field, so the event reaches whichever activity currently shows this session.
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			chatActivity.updateSessionStatus(settingId, status);
		}
	}

	@Override
	public final void onGlobalStatus(int errcode) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			// temp supplies the application context and resources for the toasts below.
			ChatActivity temp = chatActivity;
			try{
				// errcode 0 closes the leave-message dialog and shows the failure toast; errcode 1
				// also finishes the leave-message screen and shows the success toast; any other
				// code does nothing.
				if(errcode == 0){
					if(LeaveMsgActivity.dialog!=null){
						LeaveMsgActivity.dialog.dismiss();	
					}
					Toast toast = Toast.makeText(temp.getApplicationContext(), temp.getResources().getString(R.string.xn_tt_leavemsg_failed), Toast.LENGTH_LONG);
					toast.show();
				}
				if(errcode == 1){
					//dialog
					if(LeaveMsgActivity.dialog!=null){
						LeaveMsgActivity.dialog.dismiss();	
					}
					//finish
					if(LeaveMsgActivity.instance!=null){
						LeaveMsgActivity.instance.finish();
					}
					Toast toast = Toast.makeText(temp.getApplicationContext(), temp.getResources().getString(R.string.xn_tt_leavemsgtip_success), Toast.LENGTH_LONG);
					toast.show();
				}
			}catch(Exception e){
				XnLog.info("Exception", "onStartChatResult "+e.toString());
			}
		}
	}

	@Override
	public final void onSessionUpdate(String settingId, int action, int error, int remaining_time) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			chatActivity.updateSession(settingId, action, error, remaining_time);
		}
	}

	@Override
	public final void onMessageStatus(String settingId, String msgId, ChatUser sender, boolean isSendActived) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			// settingId is not passed on; the activity gets only the message id, sender and send
			// flag.
			chatActivity.updateMessageStatus(msgId, sender, isSendActived);
		}
	}

	@Override
	public final void onMessageUpdate(String settingId, String desc, ChatUser info) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			chatActivity.updateMessage(desc, info);
		}
	}

	@Override
	public final void onMessageFailed(String errcode, String erroesc, ChatUser info) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			// The error code, description and user are not used; the activity lookup only gates
			// this static call, as it does in onSessionNotice and onNetworkStatus.
			ChatActivity.notifyMessageFailed();
		}
	}

	@Override
	public final void onSessionEvent(String actionid, SessionConfig sessConfig) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			chatActivity.applySessionConfig(sessConfig);
		}
	}

	@Override
	public final void onSessionInfo(String settingId, String details) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			// details is not passed on; the activity reloads its session info by itself.
			chatActivity.refreshSessionInfo();
		}
	}

	@Override
	public final void onSessionNotice(String messageid, String noticetxt) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			ChatActivity.showSessionNotice();
		}
	}

	@Override
	public final void onChatMessageReceived(String messageid, List<ChatMessage> chatMessageList, ChatMessage chatMessage, int recvMsgType) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			chatActivity.onMessagesReceived(chatMessageList, chatMessage, recvMsgType);
		}

	}

	@Override
	public final void onNetworkStatus(int status) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			ChatActivity.onNetworkChanged();
		}
	}
	
	@Override
	public final void updateSessionInfo(String settingId,
			String arg_closedSessionId, int sessionAmount) {
	}

	@Override
	public final void onGoodsInfoReceived(String sessionId, String goodsinfo) {
		chatActivity = ChatController.getInstance().getChatActivity(this);
		if (chatActivity != null) {
			chatActivity.showGoodsInfo();
		}
	}
}
