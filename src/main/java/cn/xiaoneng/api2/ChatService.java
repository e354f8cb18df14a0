package cn.xiaoneng.api2;

import android.content.Context;

import cn.xiaoneng.listener.ChatParams;
import cn.xiaoneng.listener.LeaveMessageInfo;
import cn.xiaoneng.listener.PictureInfo;
import cn.xiaoneng.listener.ChatRequest;
import cn.xiaoneng.listener.StatusListener;
import cn.xiaoneng.listener.ErrorListener;
import cn.xiaoneng.listener.ChatListener;
import cn.xiaoneng.message.ChatMessage;

import java.util.Map;

/**
 * Most listener setters take a settingid, so listeners are registered per chat setting.
 * setLoginListener is the only listener setter without one.
 */
public abstract interface ChatService
{ 
	public abstract int getState();
	
	/**
	 * model and channeltype are plain ints. ChatManager.init reads model 0 as SDK mode and 1 as
	 * app-integrated mode.
	 */
	public abstract int initSdk(Context context, String siteid, String appkey, int model, int channeltype);
	
	public abstract Map<String, Map<String, Object>> loadConfig(Context context);
	
	public abstract int setUserInfo(String _uid, String username, int userlevel);
	
	public abstract int putSettings(String settingid, ChatMessage settings);
	
	public abstract void setChatLevel(String settingid, int singlelevel);
	
	public abstract void setChatOptions(String name, String value, boolean flag, boolean secondFlag);
	
	public abstract String startChat(String settingid, String name, String url, String extra, ChatParams params);
	
	public abstract void setLoginListener(ChatListener loginlistener);
	
	public abstract int setStatusListener(String settingid, StatusListener statusListener);
	
	public abstract int setServerListener(String settingid, ChatRequest serverlistner);
	
	public abstract void setMessageListener(String settingid, LeaveMessageInfo messagelistner);
	
	public abstract int setSessionListener(String settingid, PictureInfo sessionlistener);
	
	public abstract void setServerType(int servertype); 
	
	public abstract void setUid(String uid);
	
	public abstract int setErrorListener(String settingid, ErrorListener errorListener);
	
	public abstract int getErrorCode();
	
	public abstract void clearCache(String settingid); 
	
	public abstract void setToken(String chatToken);
	
}
