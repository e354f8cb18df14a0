/*
 * Declares the SDK's chat operations as one contract: setting up the SDK and user identity,
 * building chat URLs, managing session lifecycle, and sending each kind of message. Every send and
 * stop operation names its target by session id, so it acts on one chat session. Setup parameters
 * match those of `ChatManager.init`, which takes the site id, app key and model. Most operations
 * return an int status whose values are defined by the implementation.
 */
package cn.xiaoneng.api2;

import android.content.Context;

import cn.xiaoneng.client.ChatParams;
import cn.xiaoneng.client.LeaveMessageInfo;
import cn.xiaoneng.client.PictureInfo;
import cn.xiaoneng.client.ChatRequest;
import cn.xiaoneng.client.ErrorListener;
import cn.xiaoneng.client.ChatListener;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.TextMessage;

import java.util.Map;

/**
 * The SDK's message facade, implemented by ChatSessionManager. setLoginListener sets the one
 * listener every session reports through.
 */
public abstract interface ChatService
{ 
	public abstract int getState();
	
	/**
	 * Takes the context first, so the implementation can read device and network details before
	 * the site id and app key are validated.
	 */
	public abstract int initSdk(Context context, String siteid, String appkey, int model, int channeltype);
	
	public abstract Map<String, Map<String, Object>> loadConfigMap(Context context);
	
	public abstract int setUserInfo(String _uid, String username, int userlevel);
	
	public abstract void sendStatistic(String sessionid, int action);
	
	public abstract String getChatUrl(String settingid, String name, String kefuid, String extra, ChatParams params);
	
	public abstract void setLoginListener(ChatListener loginlistener);
	
	public abstract void setSingleFlag(int single); 
	
	public abstract void stopChatBySession(String sessionid);
	
	public abstract int logout();
	
	public abstract void setSessionAvailable(String sessionid); 
	
	public abstract void setClientId(String clientId);

	public abstract int destroy();

	/**
	 * The send methods share the session-id-first shape; each takes the payload type matching its
	 * message kind.
	 */
	public abstract int resendMessage(String sessionid, ChatMessage message);

	public abstract int sendTextMessage(String sessionid, TextMessage message);

	public abstract int sendPictureMessage(String sessionid, PictureInfo picture);

	public abstract int sendVoiceMessage(String sessionid, ErrorListener record);

	public abstract int sendSystemMessage(String sessionid, ChatRequest request);

	public abstract void sendLeaveMessage(String sessionid, LeaveMessageInfo info);

	public abstract void requestGoodsInfo(String sessionid, String url, boolean refresh, boolean ping);
}
