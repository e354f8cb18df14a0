/*
 * Keeps a per-user flag in preferences: markOnceChatted writes it and isOnceChatted reads it. Both
 * build the key from shortUid plus "_oncechated" and use the preferences file named by the
 * xn_spname URL parameter. Both do nothing without a context or that name.
 */
package cn.xiaoneng.oncechat;

import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.net.PrefsHelper;
import cn.xiaoneng.net.XnLog;

public final class OnceChatManager {
	
	/**
	 * Created lazily on first getInstance call, with no locking.
	 */
	private static OnceChatManager instance = null;
	
	int counter = 0;
	
	public static OnceChatManager getInstance() {
		if (instance == null) {
			instance = new OnceChatManager();
		}
		return instance;
	}
	
	/**
	 * Returns false when there is no context, no preferences file name, or an exception; only a
	 * stored flag gives true.
	 */
	private static boolean isOnceChatted() {
		
		boolean ret = false;
		
		try {
			
			if (ChatManager.getInstance().context == null) { return false; }
			String xn_spname = ChatManager.getInstance().getUrlMap().get("xn_spname");
			if (xn_spname == null || xn_spname.trim().length() == 0) {
				return false;
			}
			
			PrefsHelper prefsHelper = new PrefsHelper(ChatManager.getInstance().context, xn_spname);
			
			ret = prefsHelper.getBoolean(ChatManager.getInstance().shortUid + "_oncechated");
			
			return ret;
			
		} catch (Exception e) {
			
			XnLog.warn("Exception ", e.toString());
		}
		
		return ret;
	}
	
	public static void markOnceChatted() {
		try {
			if (ChatManager.getInstance().context == null) { return; }
			String xn_spname = ChatManager.getInstance().getUrlMap().get("xn_spname");
			if (xn_spname == null || xn_spname.trim().length() == 0) { return; }
			PrefsHelper prefsHelper = new PrefsHelper(ChatManager.getInstance().context, xn_spname);
			
			prefsHelper.setFlag(ChatManager.getInstance().shortUid + "_oncechated");
			
		} catch (Exception e) {
			
			XnLog.warn("Exception ", e.toString());
		}
		
	}
	
	/**
	 * Returns at once while no server settings are loaded; otherwise reads the flag through
	 * isOnceChatted.
	 */
	public static void checkOnceChat() {
		
		if (ChatManager.getInstance().serverConfig == null || ChatManager.getInstance().serverConfig.settings == null) { return; }
		
		isOnceChatted();
	}	
	
}
