/*
 * Receives server events from ChatSessionManager, which openChatWindow2 registers this singleton
 * with, and routes each event to a ChatSessionState held by ChatController. Status, global and
 * network events go to the current session; the others look their session up by id through
 * getSession, which creates and registers a session for any non-blank id it has not seen. Chat
 * messages are moved to the main thread, deduplicated by message id, stored in the session's list
 * and reported to the host through messageListener before the session gets them. Code outside this
 * class sets the three public listener fields, and each use checks its field for null.
 */
package cn.xiaoneng.chat2;

import android.os.Handler;
import android.os.Looper;

import cn.xiaoneng.api3.ChatCallback;
import cn.xiaoneng.api3.SdkMarker;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.client.ChatListener;
import cn.xiaoneng.user.ChatUser;
import cn.xiaoneng.client.GoodsInfo;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.message.ActionMessage;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.net.XnLog;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONObject;

public final class ChatEventDispatcher implements ChatListener {
    /**
     * getInstance creates this lazily on first use, and every caller shares it.
     */
    private static ChatEventDispatcher instance = null;
    /**
     * View-side callback; the blacklist menu action in ChatController uses it to switch loading on
     * and off.
     */
    public ViewCallback chatListener = null;
    /**
     * Host callback set through ChatController.setChatCallback; it receives onHistoryLoaded and
     * onMessageSent.
     */
    public ChatCallback messageListener = null;
    public SdkMarker statusListener = null;
    
	public static ChatEventDispatcher getInstance() {
		if (instance == null) {
			instance = new ChatEventDispatcher();
		}
		
		return instance;
	}

	@Override
	public final void onSessionStatus(String displayName, int status) {
		// Events without a session id go to whatever session is current. They are dropped when
		// there is no controller or no current session.
		if ((ChatController.getInstance() != null) && (ChatController.getInstance().getCurrentSession() != null)) {
			ChatController.getInstance().getCurrentSession().onSessionStatus(displayName, status);
		}
	}

	@Override
	public final void onGlobalStatus(int status) {
		if ((ChatController.getInstance() != null) && (ChatController.getInstance().getCurrentSession() != null)) {
			ChatController.getInstance().getCurrentSession().onGlobalStatus(status);
		}
	}

	@Override
	public final void onSessionUpdate(String displayName, int lineNumber, int robot, int load) {
		// getSession returns null only for a null or blank id, so an unknown id creates a new
		// session here before the update is applied.
		if ((ChatController.getInstance() != null) && (ChatController.getInstance().getSession(displayName) != null)) {
			ChatController.getInstance().getSession(displayName).onSessionUpdate(displayName, lineNumber, robot, load);
		}
	}

	@Override
	public final void onMessageStatus(String displayName, String sessionId, ChatUser msgId, boolean success) {
		if ((ChatController.getInstance() != null) && ChatController.getInstance().getSession(displayName) != null) {
			ChatSessionState session = ChatController.getInstance().getSession(displayName);
	    	
	    	// onlineState becomes 1 only when the event's session id matches the session's own id.
	    	// onMessageUpdate below sets it back to 0 under the same test.
	    	if (session.sessionId.equals(sessionId)) {
	    		ChatController.getInstance().getSession(displayName).onlineState = 1;
	    	}
			ChatController.getInstance().getSession(displayName).onMessageStatus(displayName, sessionId, msgId, success);
		}
	}

	@Override
	public final void onMessageUpdate(String displayName, String sessionId, ChatUser msgId) {
		if ((ChatController.getInstance() != null) && ChatController.getInstance().getSession(displayName) != null) {
			ChatSessionState session = ChatController.getInstance().getSession(displayName);
	    	
	    	if (session.sessionId.equals(sessionId)) {
	    		ChatController.getInstance().getSession(displayName).onlineState = 0;
	    	}
			ChatController.getInstance().getSession(displayName).onMessageUpdate(displayName, sessionId, msgId);
		}
	}
	
	@Override
	public final void onMessageFailed(String displayName, String sessionId, ChatUser msgId) {
		if ((ChatController.getInstance() != null) && ChatController.getInstance().getSession(displayName) != null) {
			ChatController.getInstance().getSession(displayName).onMessageFailed(displayName, sessionId, msgId);
		}
	}
	
	@Override
	public final void onSessionEvent(String displayName, SessionConfig session) {
		if ((ChatController.getInstance() != null) && ChatController.getInstance().getSession(displayName) != null) {
			ChatController.getInstance().getSession(displayName).onSessionEvent(displayName, session);

		}
	}
	
	@Override
	public final void onSessionInfo(String sessionId, String content) {
		if ((ChatController.getInstance() != null) && ChatController.getInstance().getSession(sessionId) != null) {
			ChatController.getInstance().getSession(sessionId).onSessionInfo(sessionId, content);
		}
	}

	@Override
	public final void onSessionNotice(String sessionId, String content) {
		if ((ChatController.getInstance() != null) && ChatController.getInstance().getSession(sessionId) != null) {
			ChatController.getInstance().getSession(sessionId).onSessionNotice(sessionId, content);
		}
	}
	
	/**
	 * Messages arrive on the connection's threads; the session's message list, which the chat
	 * window's list shows, is changed on the main thread only.
	 */
	@Override
	public final void onChatMessageReceived(final String sessionId, final List<ChatMessage> factoryMessages,
			final ChatMessage msgIds, final int shows) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliverChatMessage(sessionId, factoryMessages, msgIds, shows);
			}
		});
	}

	/**
	 * Runs on the main thread. Returns at once when there is no controller, no current session id,
	 * or a blank id. A null msgIds skips all bookkeeping and goes straight to the session
	 * callback.
	 */
	private void deliverChatMessage(String sessionId, List<ChatMessage> factoryMessages, ChatMessage msgIds,
			int shows) {
        if ((ChatController.getInstance() == null) || (ChatController.getInstance().getCurrentSessionId() == null)
                || (sessionId == null) || sessionId.trim().length() == 0) {
            return;
        }
        if (ChatController.getInstance().getSession(sessionId) != null) {
            ChatSessionState session = ChatController.getInstance().getSession(sessionId);
            if (session != null) {
                if (msgIds != null) {
                    XnLog.info("通知消息", "chatMessage.msgtype0=" + msgIds.type + ",chatMessage.msgsubtype0=" + msgIds.subType);
                    // 这些类型的消息不做去重和提醒
                    if (msgIds.type == 0 || (msgIds.type == 5 && msgIds.subType == 0)
                            || (msgIds.subType == 57) || (msgIds.subType == 55) || (msgIds.subType == 53) || (msgIds.subType == 51)
                            || (msgIds.subType == 52) || (msgIds.subType == 513) || msgIds.subType == 58 || (msgIds.subType == 56)) {
                    } else {

                        // Deduplicates by msgId: for a known message, only its status is copied
                        // onto the stored entry, and it is neither added again nor reported.
                        boolean exist = false;
                        for (ChatMessage temp : session.messageList) {
                            if (temp.msgId.equals(msgIds.msgId)) {
                                temp.status = msgIds.status;
                                exist = true;
                            }
                        }
                        showMessage: {
                            if (!exist) {
                                XnLog.error("通知消息", "chatMessage.msgtype1="
                                        + msgIds.type + ",chatMessage.msgsubtype1=" + msgIds.subType);

                                // An action message of type 5, subtype 59 is not shown. Its
                                // payload, with type=2 replaced by type=json, is stored as appKey
                                // and used to request goods info. The break skips adding and
                                // notifying, but the session callback at the end still runs.
                                if (msgIds.type == 5 && msgIds.subType == 59) {
                                    session.appKey = ((ActionMessage) msgIds).payload.replace("type=2", "type=json");
                                    ChatSessionManager.getInstance().requestGoodsInfo(sessionId, session.appKey, session.needsRefresh,
                                            true);
                                    break showMessage;
                                } else {
                                    // Image, voice and file types get a fixed text label for host
                                    // notifications; other types keep their own label.
                                    if (msgIds.type == 2) {
                                        msgIds.label = "图片消息";
                                    }
                                    if (msgIds.type == 6) {
                                        msgIds.label = "语音消息";
                                    }
                                    if (msgIds.type == 4) {
                                        msgIds.label = "文件消息";
                                    }
                                    // A new message is reported to the host here, before the
                                    // reminder check below decides whether it is stored.
                                    if (messageListener != null) {
                                        messageListener
                                                .onHistoryLoaded(msgIds.isHistory, msgIds.senderId, msgIds.text,
                                                        msgIds.nickname, msgIds.label, msgIds.timestamp);
                                    }

                                }
                            }

                            // 锁屏、不在当前会话或会话界面不可见时才提醒
                            if (!ChatController.getInstance().keyguardManager
                                    .inKeyguardRestrictedInputMode()
                                    && sessionId.equals(session.displayName)
                                    && session.isSilent && !session.isReconnecting) {
                            } else {
                                // Reached unless all of these hold: the screen is unlocked, the id
                                // equals the session's displayName, isSilent is set and no
                                // reconnect is in progress. keyguardManager comes from
                                // openChatWindow2, so that call must have run first.
                                XnLog.error("onChatShowMessage ", sessionId, exist + "");

                                if (!exist) {
                                	if (!session.isSilent) {
                                		// A silent session does not keep the message in its list,
                                		// though the message can still be reported below.
                                		session.messageList.add(msgIds);
                                	}
                                    // 隐藏消息或者||是历史消息
                                    if (msgIds.hidden || msgIds.isHistory) {

                                    } else {
                                        // 通知消息来了
                                        if (messageListener != null) {
                                            // waitSeconds is incremented before it is passed, so
                                            // with 0 stored the first reported message passes 1
                                            // and the next passes 2. Hidden and history messages
                                            // leave it unchanged.
                                            messageListener
                                                    .onMessageSent(
                                                            msgIds.senderId,
                                                            msgIds.text,
                                                            msgIds.nickname,
                                                            msgIds.label,
                                                            ++session.waitSeconds);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Every message that passes the opening checks reaches the session, including
                // duplicates and the types excluded from bookkeeping.
                session.onChatMessageReceived(sessionId, factoryMessages, msgIds, shows);
            }
        }
	}
	
	@Override
	public final void onNetworkStatus(int status) {
		if ((ChatController.getInstance() != null) && (ChatController.getInstance().getCurrentSession() != null)) {
			ChatController.getInstance().getCurrentSession().onNetworkStatus(status);
		}
	}

	@Override
	public final void updateSessionInfo(String displayName, String receiverId, int receiverType) {
		// Blank ids are ignored. receiverId is stored as language and receiverType as chatType.
		if ((ChatController.getInstance() != null) && (displayName != null) && displayName.trim().length() != 0) {
			if ((ChatController.getInstance().getSession(displayName)) != null) {
				ChatSessionState session = ChatController.getInstance().getSession(displayName);
				session.language = receiverId;
				session.chatType = receiverType;
			}
		}
	}
	
	@Override
    public final void onGoodsInfoReceived(String displayName, String goodInfo) {
        if (displayName != null && ChatController.getInstance() != null) {
            if (ChatController.getInstance().getSession(displayName) != null) {
                ChatSessionState session = ChatController.getInstance().getSession(displayName);
                try {
                    // Only keys present in the item object overwrite fields. For example, a
                    // payload whose item holds just name A changes the name and keeps the earlier
                    // image, url, price, size and color.
                    if (session != null && goodInfo != null && goodInfo.trim().length() != 0) {
                        JSONObject json = NBSJSONObjectInstrumentation.init(goodInfo);
                        JSONObject item = json.getJSONObject("item");
                        if (session.goodsInfo == null) {
                        	session.goodsInfo = new GoodsInfo();
                        }
                        if (item.has("name")) {
                        	session.goodsInfo.name = item.getString("name");
                        }
                        if (item.has("imageurl")) {
                        	session.goodsInfo.imageUrl = item.getString("imageurl");
                        }
                        if (item.has("url")) {
                        	session.goodsInfo.url = item.getString("url");
                        }
                        if (item.has("marketprice")) {
                        	session.goodsInfo.marketPrice = item.getString("marketprice");
                        }
                        if (item.has("size")) {
                        	session.goodsInfo.size = item.getString("size");
                        }
                        if (item.has("color")) {
                        	session.goodsInfo.color = item.getString("color");
                        }
                    }
                } catch (Exception e) {
                	// A parse failure, including a missing item object, is only logged; the
                	// session's own callback below still gets the raw string.
                	XnLog.info("出错了", "onGetedGoodsInfo()=" + e.toString());
                }

                if ((ChatController.getInstance().getSession(displayName)) != null) {
                	ChatController.getInstance().getSession(displayName).onGoodsInfoReceived(displayName, goodInfo);
                }
			}
        }
 }
}
