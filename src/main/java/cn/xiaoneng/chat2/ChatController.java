/*
 * Implements the chat SDK's entry points: openChatWindow2 loads the bundled config into
 * preferences and initializes ChatSessionManager, startChatSession turns a setting id into a
 * server session id, registers that session and opens ChatActivity, and clearCache builds the chat
 * window's tool menu. Sessions live in the sessions map keyed by session id, and currentSession
 * and currentSessionId name the one opened last; ChatEventDispatcher reads these through
 * getInstance to route server events. openChatWindow2 should run before messages arrive, because
 * it sets keyguardManager and registers the dispatcher, and the chatMode it stores decides the
 * menu items and the mode passed to the activity. removeChatSession and openChatWindow both end in
 * sendMessage, which opens a session non-silently.
 */
package cn.xiaoneng.chat2;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.activity.ShowCameraActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.api3.ChatCallback;
import cn.xiaoneng.api3.ChatSdkApi;
import cn.xiaoneng.api3.ComponentInfo;
import cn.xiaoneng.api3.SdkProvider;
import cn.xiaoneng.client.ChatParams;
import cn.xiaoneng.client.ChatRequest;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.net.ClientConfig;
import cn.xiaoneng.net.DensityUtil;
import cn.xiaoneng.net.PrefsHelper;
import cn.xiaoneng.net.Utils2;
import cn.xiaoneng.net.XnLog;
import cn.xiaoneng.uiview.ConfirmDialog;
import cn.xiaoneng.utils.ChatPreparer;

import com.chatsdk.res.R;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatController implements ChatSdkApi {
	/**
	 * Each constructor call sets this, so getInstance returns the controller built most recently.
	 * It stays null until one is built, and the dispatcher checks for that before every routing
	 * step.
	 */
	private static ChatController instance = null;
	/**
	 * getChatActivity hands this out only for currentSession.
	 */
	private ChatActivity chatActivity = null;
	private ChatSessionState currentSession = null;
	private String currentSessionId = null;
    /**
     * Keyed by the session id returned from getChatUrl. getSession and startChatSession add
     * entries, and nothing in this class removes them.
     */
    public Map<String, ChatSessionState> sessions = new HashMap<String, ChatSessionState>();
    /**
     * startChatSession attaches this as sdkTimer only when its sessionId equals the session just
     * opened. It is not cleared there, so it is attached again whenever that session id is
     * reopened.
     */
    public ClientConfig pendingChatData = null;
	/**
	 * Copied from openMode in openChatWindow2. The values 0 and 1 select different menu items in
	 * clearCache, and the value is sent to ChatActivity as the model extra.
	 */
	public int chatMode = 0;
	public String settingId = null;
	/**
	 * Holds the last uid that removeChatSession passed to saveMessage, so repeated calls for the
	 * same user skip setUserInfo.
	 */
	private String lastUid = null;
	public KeyguardManager keyguardManager = null;
	/**
	 * Stays 0 until release is called, then 1. Each later removeChatSession copies it into
	 * ChatParams.trailMode.
	 */
	private int trailMode = 0;

	public ChatController() {
		instance = this;
	}

	public static ChatController getInstance() {
		return instance;
	}

	/**
	 * Returns the activity only for the current session; any other session, even a registered one,
	 * gets null.
	 */
	public final ChatActivity getChatActivity(ChatSessionState session) {
		if (session == currentSession) {
			return chatActivity;
		}
		
		return null;
	}

	public final void setChatActivity(ChatActivity activity) {
		chatActivity = activity;
	}

	/**
	 * Returns null for a null or blank id. Any other id gets its existing entry or a new
	 * ChatSessionState, which is stored in sessions, so looking up an unknown id creates a session
	 * as a side effect.
	 */
	public final ChatSessionState getSession(String sessionId) {
		if (sessionId == null || sessionId.trim().length() == 0)
			return null;
		
		ChatSessionState session = sessions.get(sessionId);
		if (session == null) {
			session = new ChatSessionState(this, sessionId);
		}
		sessions.put(sessionId, session);
		return session;
	}

	public final ChatSessionState getCurrentSession() {
		return currentSession;
	}
	
	public final String getCurrentSessionId() {
		return currentSessionId;
	}

	@Override
	public final int openChat(Context context, String visitorId, String params) {
		int result = openChatWindow2(context, visitorId, params, 0, 0);
		return result;
	}
	
	@Override
	public final int openChatWindow2(Context context, String visitorId,
            String params, int openMode, int loadMode) {
        // Config loading is best-effort: any exception while reading or storing is printed, and
        // initSdk below still runs.
        try {
            Map<String, String> xnConfig = null;
            // Keys missing from the bundled raw config get defaults below, and then every key is
            // written to the xnsdkconfig preferences.
            xnConfig = DensityUtil.loadConfig("config", "", context.getResources()
                    .openRawResource(R.raw.xnsdkconfig));
            PrefsHelper prefsHelper = new PrefsHelper(context, "xnsdkconfig");
            // 读取配置文件设置，缺省的项填入默认值
            if (xnConfig.get("xn_flashserver_url_online") == null) {
                xnConfig.put("xn_flashserver_url_online",
                        "http://downt.vendor.example/t2d/func/getflashserver.php");
            }
            if (xnConfig.get("xn_flashserver_url_rd") == null) {
                xnConfig.put("xn_flashserver_url_rd",
                        "http://downt.rd.vendor.example/t2d/func/getflashserver.php");
            }
            if (xnConfig.get("xn_flashserver_url_test") == null) {
                xnConfig.put("xn_flashserver_url_test",
                        "http://downtest.vendor.example/t2d/func/getflashserver.php");
            }
            if (xnConfig.get("xn_spname") == null) {
                xnConfig.put("xn_spname", "XNSDKStore1.0");
            }
            if (xnConfig.get("xn_trailsessionrefreshtime") == null) {
                xnConfig.put("xn_trailsessionrefreshtime", "24");
            }
            if (xnConfig.get("xn_pic_dir") == null) {
                xnConfig.put("xn_pic_dir", "/xnlocalstorage/picture/");
            }
            if (xnConfig.get("xn_pic_thumb_dir") == null) {
                xnConfig.put("xn_pic_thumb_dir",
                        "/xnlocalstorage/picture/thumb/");
            }
            if (xnConfig.get("xn_audio_dir") == null) {
                xnConfig.put("xn_audio_dir", "/xnlocalstorage/recordaudio/");
            }
            if (xnConfig.get("xn_file_dir") == null) {
                xnConfig.put("xn_file_dir", "/xnlocalstorage/file/");
            }
            if (xnConfig.get("xn_pic_user_manage_dir") == null) {
                xnConfig.put("xn_pic_user_manage_dir", "/xnuserstorage/");
            }

            prefsHelper.putString("xn_flashserver_url_online",
                    xnConfig.get("xn_flashserver_url_online"));
            prefsHelper.putString("xn_flashserver_url_rd",
                    xnConfig.get("xn_flashserver_url_rd"));
            prefsHelper.putString("xn_flashserver_url_test",
                    xnConfig.get("xn_flashserver_url_test"));
            prefsHelper.putString("xn_spname", xnConfig.get("xn_spname"));
            prefsHelper.putString("xn_trailsessionrefreshtime",
                    xnConfig.get("xn_trailsessionrefreshtime"));
            // Directory entries are stored as absolute paths by prefixing the external storage
            // root. For example, a missing xn_pic_dir is stored as <external
            // root>/xnlocalstorage/picture/.
            prefsHelper.putString("xn_pic_dir", Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + xnConfig.get("xn_pic_dir"));
            prefsHelper.putString("xn_pic_thumb_dir", Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + xnConfig.get("xn_pic_thumb_dir"));
            prefsHelper.putString("xn_audio_dir", Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + xnConfig.get("xn_audio_dir"));
            prefsHelper.putString("xn_file_dir", Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + xnConfig.get("xn_file_dir"));
            prefsHelper
                    .putString("xn_pic_user_manage_dir", Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + xnConfig.get("xn_pic_user_manage_dir"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化消息队列，设置监听
        int result = ChatSessionManager.getInstance().initSdk(context, visitorId,
                params, openMode, loadMode);
        // The dispatcher singleton becomes the listener for server events and forwards them to the
        // sessions this controller holds. The initSdk result is returned unchanged, whatever
        // happened to the config.
        ChatSessionManager.getInstance().setLoginListener(
                ChatEventDispatcher.getInstance());

        // 获取键盘锁管理服务
        keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);

        // Stored after initSdk. clearCache reads chatMode only when it runs, so a menu built
        // earlier keeps the items of the old mode.
        chatMode = openMode;
        settingId = visitorId;

        return result;
    }

	@Override
	public final int getVersionCode() {
		return ChatSessionManager.getInstance().getVersionCode();
	}

	@Override
    public final void setChatCallback(ChatCallback messageListener) {
        ChatEventDispatcher.getInstance().messageListener = messageListener;
	}
	
	@Override
	public final int saveMessage(String uid, String uname, int ulevel) {
		return ChatSessionManager.getInstance().setUserInfo(uid, uname, ulevel);
	}
	
	@Override
	public final int getState() {
		return ChatSessionManager.getInstance().getState();
	}
	
	@Override
	public final int sendMessage(Context context, String uid, String uname, String scheme, String itemId, ChatParams user) {
		XnLog.error("transfertest", "开始会话，settingid:" + uid);
		// Prepares the environment first, then runs startChatSession non-silently, so a successful
		// call starts ChatActivity.
		ChatPreparer.prepare(context, false, null);
		int result = startChatSession(context, false, uid, uname, scheme, itemId, user);
		return result;
	}
	
	/**
	 * Resolves a session id through getChatUrl and maps its failure answers to codes: null or
	 * initsdkfailed give 604, settingiderror gives 602, and any exception also gives 604. On
	 * success the session is merged, made current and stored. A silent call then returns 0; any
	 * other call starts ChatActivity and returns 0.
	 */
	public final int startChatSession(Context context, boolean isSilent, String settingId, String vcid, String exparam, String subparam, ChatParams user) {
		int result = 0;
        try {
            String sessionId = ChatSessionManager.getInstance().getChatUrl(settingId, vcid, exparam, subparam, user);

            if (sessionId == null) {
                if (ChatEventDispatcher.getInstance().messageListener != null && !isSilent) {
                    ChatEventDispatcher.getInstance();
                }
                result = 604;
                return result;
            }

            if (sessionId.equals("initsdkfailed")) {
                if (ChatEventDispatcher.getInstance().messageListener != null && !isSilent) {
                	ChatEventDispatcher.getInstance();
                }
                result = 604;
                return result;
            }

            if (sessionId.equals("settingiderror")) {
                result = 602;
                return result;
            }

            ChatSessionState session = getSession(sessionId);
            session.mergeSessionInfo(this, sessionId, settingId, vcid, exparam, subparam, user);
            // Setting the current session here makes getChatActivity and the dispatcher's
            // current-session callbacks target this session from now on.
            currentSession = session;
            currentSessionId = sessionId;
            XnLog.error("transfertest", "getChatSessionAndChatData 0:");
            if (pendingChatData != null) {
				XnLog.error("transfertest", "getChatSessionAndChatData 1");

                if (session.sessionId.equals(pendingChatData.sessionId)) {
	    			XnLog.error("transfertest", "getChatSessionAndChatData 2");

                	session.sdkTimer = pendingChatData;
                }
            }
            if (session != null && sessionId != null && sessionId.trim().length() != 0) {
            	sessions.put(sessionId, session);
            }

            // A silent start stops after registering the session and opens no UI.
            if (isSilent) {
                result = 0;
                return result;
            }

            Intent intent = new Intent(context, ChatActivity.class);
            // NEW_TASK lets a context that is not an Activity, such as the application, start the
            // chat window.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("model", chatMode);
            // The session id extra is the key under which the session was stored in sessions.
            intent.putExtra("chatSessionId", sessionId);
            context.startActivity(intent);

        } catch (Exception e) {
            XnLog.error("Exception onT2DToTChat ", e.toString());

            if (ChatEventDispatcher.getInstance().messageListener != null && !isSilent) {
            	ChatEventDispatcher.getInstance();
            }
            result = 604;
        }
        return result;
    }

	/**
	 * Builds the chat window's tool menu. Picture and camera always come first; mode 0 then adds
	 * one evaluation item, and mode 1 adds four items with no target activity. The list and its
	 * click listener are stored on the ChatManager singleton, replacing any earlier ones. type
	 * numbers the items from 0, and priority holds each item's drawable resource.
	 */
	@Override
	public final void clearCache() {

		final List<ComponentInfo> items = new ArrayList<ComponentInfo>();
		ComponentInfo compInfo = new ComponentInfo();
		compInfo.type = 0;
		compInfo.name = "图片";
		compInfo.targetClass = ShowAlbumActivity.class;
		compInfo.priority = R.drawable.chat_photo_style;
		items.add(compInfo);
	    
		compInfo = new ComponentInfo();
		compInfo.type = 1;
		compInfo.name = "拍照";
		compInfo.targetClass = ShowCameraActivity.class;
		compInfo.priority = R.drawable.chat_camera_style;
		items.add(compInfo);
		
		if (chatMode == 0) {
			compInfo = new ComponentInfo();
			compInfo.type = 2;
			compInfo.name = "评价";
			compInfo.targetClass = ValuationActivity.class;
			compInfo.priority = R.drawable.chat_summary_style;
			items.add(compInfo);
		} else if (chatMode == 1) {
			compInfo = new ComponentInfo();
			compInfo.type = 2;
			compInfo.name = "常用语";
			compInfo.targetClass = null;
			compInfo.priority = R.drawable.chat_phrase_style;
			items.add(compInfo);

			compInfo = new ComponentInfo();
			compInfo.type = 3;
			compInfo.name = "邀请评价";
			compInfo.targetClass = null;
			compInfo.priority = R.drawable.chat_summary_style;
			items.add(compInfo);

			compInfo = new ComponentInfo();
			compInfo.type = 4;
			compInfo.name = "黑名单";
			compInfo.targetClass = null;
			compInfo.priority = R.drawable.chat_blacklist_style;
			items.add(compInfo);

			compInfo = new ComponentInfo();
			compInfo.type = 5;
			compInfo.name = "咨询总结";
			compInfo.targetClass = null;
			compInfo.priority = R.drawable.chat_conclusion_style;
			items.add(compInfo);
		}
		ChatManager chatManager = ChatManager.getInstance();
		// Clicks branch on the item's name, not its type. Renaming an item moves it to the final
		// branch, which only opens targetClass when one is set.
		ChatManager.ItemClickListener itemListener = new ChatManager.ItemClickListener() {
			@Override
			public final void onItemClick(Context context, int index) {
				if (items == null || index > items.size()) {
					return;
				}
			    if (ChatEventDispatcher.getInstance().statusListener != null) {
			        ChatEventDispatcher.getInstance();
			        items.get(index);
			    }
			    if (items.get(index).name.equals("评价") || items.get(index).name.equals("已评价")) {
			        // The evaluation page opens only when queueNumber is 1. Otherwise a toast
			        // appears, unless the session is a robot session, in which case nothing
			        // happens.
			        if (getCurrentSession().queueNumber == 1) {
			            Intent intent = new Intent(context, ValuationActivity.class);
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            context.startActivity(intent);
			        } else if (!getCurrentSession().isRobot) {
						Toast.makeText(context, context.getResources().getString(R.string.xn_noevaluat), Toast.LENGTH_SHORT).show();
			        }
					
			    } else if (items.get(index).name.equals("邀请评价")) {
			    	ChatRequest request = new ChatRequest();
			        // Sends a system request of type 51 to the current session through
			        // ChatSessionManager.
			        request.type = 51;
					ChatSessionManager.getInstance().sendSystemMessage(getCurrentSessionId(), request);
					
			    } else if (items.get(index).name.equals("黑名单")) {
			    	// evaluateResult works as a two-state switch here. At 0, a confirmation dialog
			    	// appears, and confirming shows loading and sets it to 1; at 1, loading is
			    	// cleared.
			    	if (getCurrentSession().evaluateResult == 0) {
			    		ConfirmDialog.ConfirmDialogListener cf = new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public final void onConfirm() {
								
						        if (ChatEventDispatcher.getInstance().statusListener != null) {
						        	ChatEventDispatcher.getInstance();
						        }
						        if (ChatEventDispatcher.getInstance().chatListener != null) {
						        	ChatEventDispatcher.getInstance().chatListener.setLoading(true);
						        }

						        getCurrentSession().evaluateResult = 1;
							}
						};
						ConfirmDialog.create(context, R.style.XNDialog, context.getResources().getString(R.string.xn_refuse_visitor),
								context.getResources().getString(R.string.xn_confirm),
								context.getResources().getString(R.string.xn_cancel), cf).show();
			    	} else if (getCurrentSession().evaluateResult == 1) {
				        if (ChatEventDispatcher.getInstance().chatListener != null) {
				        	ChatEventDispatcher.getInstance().chatListener.setLoading(false);
				        	return;
				        }
			    	}


			    }  else {
			        // An item whose targetClass is null does nothing here.
			        if (items.get(index).targetClass != null) {
			            Intent intent = new Intent(context, items.get(index).targetClass);
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            context.startActivity(intent);
			        }
			    }
			}
		};
		chatManager.items = items;
		chatManager.listener = itemListener;
	}

	@Override
	public final int removeChatSession(Context context, String itemparam, String vcid) {
		JSONObject json = null;
		try {
			json = NBSJSONObjectInstrumentation.init(itemparam);
		} catch (JSONException e) {
			e.printStackTrace();
			return 604;
		}
		String settingId = json.optString("settingid", "");
		String erpParam = json.optString("erpparam", "");
		String uname = json.optString("uname", "");
		String flashServer = json.optString("flashserver", "");
		String uid = json.optString("uid", "");
		int ulevel = json.optInt("ulevel", 0);
		String itemId = json.optString("destid", "");
		String scheme = json.optString("itemid", "");
		String goodInfo = json.optString("itemparam", "");
		String title = json.optString("ref", "");
		String exparam = json.optString("tit", "");
		int single = json.optInt("single", 0);
		// The flash server and the single flag are set on every call, before the session is
		// requested.
		ChatSessionManager.getInstance().setFlashServer(flashServer);
	    ChatSessionManager.getInstance().setSingleFlag(single);
		// The first call always saves, because lastUid starts null. For example, two calls with
		// uid u1 call setUserInfo once, and a later call with u2 calls it again.
		if (lastUid == null || !lastUid.equals(uid)) {
			lastUid = uid;
			saveMessage(uid, uname, ulevel);
		}
		ChatParams user = new ChatParams();
		user.siteHost = "www.vendor.example";
		user.erpParam = erpParam;
		
		user.trailMode = trailMode;
		user.title = exparam;
		user.ref = title;

		XnLog.info("title:" + exparam, ",ref:" + title);
		
		user.user.itemId = scheme;
		// hasItem is 1 only when the itemid value is non-empty.
		user.user.hasItem = 1;
		if (TextUtils.isEmpty(scheme)) {
			user.user.hasItem = 0;
		}
		
		user.user.itemType = 1;
		user.user.itemSource = 1;
		user.user.itemParam = goodInfo;
		
		int result = sendMessage(context, settingId, vcid, itemId, null, user);
		return result;
	}

	@Override
	public final String getAppKey(Context context) {
		// Returns the same value as getIdentityId.
		return Utils2.getIdentityId(context);
	}

	@Override
	public final void loadWebPage(final Context context, WebView webView, final String pageUrl) {
		// Page scripts can call the object's two annotated methods under the name ntalker. Both go
		// through SdkProvider rather than this instance, and openChatWindow passes on the address
		// of the page this WebView was set up for.
		Object object = new Object() {
            @JavascriptInterface
            public final String getIdentityID() {
                return SdkProvider.getInstance().getIdentityId(context);
            }

            @JavascriptInterface
            public final int openChatWindow(String settingId) {
            	return SdkProvider.getInstance().openChatWindow(context, settingId, pageUrl);
            }
        };
		webView.addJavascriptInterface(object, "ntalker");
	}

	@Override
	public final void initialize() {
		clearCache();
	}

	@Override
	public final String getIdentityId(Context context) {
		return Utils2.getIdentityId(context);
	}

	/** A web page's request to open a chat: the page's address goes with it as the referrer. */
	@Override
	public final int openChatWindow(Context context, String settingId, String pageUrl) {
		ChatParams params = new ChatParams();
		params.ref = pageUrl;
		return sendMessage(context, settingId, null, null, null, params);
	}

	@Override
	public final void release() {
		// Affects only removeChatSession calls made after this point.
		trailMode = 1;
	}
}
