/*
 * Drives one chat session from server lookup to a logged-in chat room, and dispatches the messages
 * the chat server pushes back. A RunnableScheduler calls run() every TICK_INTERVAL, and each tick
 * advances the integer status: 0 to 3 cover the server lookup, 4 to 6 the kefu request (model 0
 * only), 7 the room connect, and 9 or 8 a successful or failed login; failures park in 2, 5 or 8
 * until a later tick retries. Asynchronous answers come back through connectHandler, kefuHandler
 * and the ConnectionListener callbacks onStatus, onMessage and onResult. All of these read and
 * write the same status, mqttState, userMap and sceneInfo fields. Every status change goes through
 * setStatus, which recomputes a UI status and reports it to the ChatListener; chat messages go in
 * and out through the MessageRouter built in the constructor.
 */
package cn.xiaoneng.chat;

import android.os.Handler;
import android.os.Message;

import cn.xiaoneng.api.Connection;
import cn.xiaoneng.api.ConnectionFactory;
import cn.xiaoneng.api.ConnectionListener;
import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.api2.ServerConfig;
import cn.xiaoneng.client.ChatListener;
import cn.xiaoneng.user.ChatUser;
import cn.xiaoneng.user.KefuUser;
import cn.xiaoneng.user.VisitorUser;
import cn.xiaoneng.message.ActionMessage;
import cn.xiaoneng.message.AttachmentMessage;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.message.ChatPictureMsg;
import cn.xiaoneng.message.RemoteRequestBuilder;
import cn.xiaoneng.message.RunnableScheduler;
import cn.xiaoneng.message.VoiceMessage;
import cn.xiaoneng.net.DensityUtil;
import cn.xiaoneng.net.GzipDecoder;
import cn.xiaoneng.net.HttpRequester;
import cn.xiaoneng.net.ProgressTask;
import cn.xiaoneng.net.XnLog;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ConnectionListener so the Connection built in startMqtt reports back to it, and
 * Runnable so the scheduler can tick it.
 */
public final class ChatSession implements ConnectionListener, Runnable {
	private static int TICK_INTERVAL;
	private static int KEEPALIVE_INTERVAL;
	private static int IDLE_TIMEOUT;
	private static int LOGIN_TIMEOUT;
	private static int SERVER_RETRY_DELAY;
	private static int KEFU_RETRY_DELAY;
	private static int ROOM_RETRY_DELAY;
	private static int MQTT_DISCONNECT_TIMEOUT;
	private static int UI_ONLINE_TIMEOUT;
	private static int NO_CHAT_VALID_TIMEOUT;
	private String settingId;
	private String settingName;
	private String encodedSettingId;
	private String currentKefuId;
	private String currentKefuName;
	private String visitorId;
	private String extraInfo;
	private ChatListener uiNotifier;
	/**
	 * Users seen in this session, keyed by uid; computeUiStatus reads the kefu entries, and the
	 * push handlers add, update and remove them.
	 */
	private Map<String, ChatUser> userMap;
	/**
	 * Holds the tchatClientId and session id from LoginResult plus scene data; clearSessionInfo
	 * nulls the ids when the connection is dropped.
	 */
	private SessionConfig sceneInfo;
	private MessageRouter sender;
	/**
	 * Session state number; only setStatus writes it, and run() and the handlers read it to pick
	 * the next step, for example 3 lets requestKefu fire and 9 enables keepalives and
	 * publishVisitorMsg.
	 */
	private int status;
	/**
	 * Connection state mirrored from onStatus: 10 for callback 1, 11 for 0 and 12 for 2; joinRoom
	 * needs 12, and run() resets the session when it stays off 12 too long.
	 */
	private int mqttState;
	/**
	 * Time of the last setStatus called with bUpdateStatusTime true; every retry delay and timeout
	 * in run() measures from it.
	 */
	private long statusTime;
	/**
	 * Time of the last outgoing message; sendMessage and run() compare it with IDLE_TIMEOUT to
	 * wake or sleep the session.
	 */
	private long lastSendTime;
	/**
	 * Zero until the first keepalive, so a session reaching status 9 sends one on its first tick
	 * there.
	 */
	private long lastKeepaliveTime;
	/**
	 * Refreshed on each tick at status 9 and by restartRequest; NO_CHAT_VALID_TIMEOUT and
	 * UI_ONLINE_TIMEOUT are measured from it.
	 */
	private long lastActiveTime;
	private ServerConfig serverInfo;
	/**
	 * Null until startMqtt finds a server address; while it is set, startMqtt does not open a
	 * second connection.
	 */
	private Connection mqttClient;
	private String sessionId;
	private RunnableScheduler timer;
	private ChatSessionManager sessionManager;
	/**
	 * True only after a LoginResult carrying both ids; computeUiStatus treats false as not
	 * connected.
	 */
	private boolean loggedIn;
	/**
	 * Mirrors uiStatus 4 as set by setStatus; it zeroes the kefu retry delay and suspends
	 * NO_CHAT_VALID_TIMEOUT.
	 */
	private boolean queueing;
	/**
	 * False after IDLE_TIMEOUT without sending; run() then skips the state machine until wakeUp or
	 * resetSession sets it again.
	 */
	private boolean active;
	/**
	 * Set when no chat became valid within NO_CHAT_VALID_TIMEOUT; run() then skips the state
	 * machine, and in model 0 the UI status is forced to 3, until restartRequest clears it.
	 */
	private boolean stopped;
	private int retryCount;
	/**
	 * A message sent after an idle period; run() passes it to sendMessage once status reaches 9
	 * and then clears it.
	 */
	private ChatMessage pendingMessage;
	private boolean available;
	public KefuUser currentKefuUser;
	public String serverKey;
	public String sendTargetId;
	public String sendTargetName;
	/**
	 * Within this class only run() reads needPing; while it is set, pingCount grows by one per
	 * tick.
	 */
	public boolean needPing;
	public int pingCount;
	/**
	 * Both are android.os.Handler instances created with the no-argument constructor, so their
	 * replies run on the thread whose Looper built this session.
	 */
	Handler connectHandler;
	Handler kefuHandler;

	static {
		// All intervals are milliseconds, compared with System.currentTimeMillis() differences.
		// KEFU_RETRY_DELAY is skipped by run() while this session is queueing, so a queued
		// session re-requests the kefu on every tick.
		ChatSession.TICK_INTERVAL = 1000;
		// A keepalive goes out at status 9 once the previous one is more than this old.
		ChatSession.KEEPALIVE_INTERVAL = 90000;
		// Ten minutes without sending puts the session to sleep in run() and makes the next
		// sendMessage wake it.
		ChatSession.IDLE_TIMEOUT = 600000;
		// How long run() waits for LoginResult after the room request before moving to status 8.
		ChatSession.LOGIN_TIMEOUT = 2000;
		ChatSession.SERVER_RETRY_DELAY = 2000;
		ChatSession.KEFU_RETRY_DELAY = 2000;
		ChatSession.ROOM_RETRY_DELAY = 2000;
		// How long mqttState may stay off 12, counted from statusTime, before run() calls
		// resetSession.
		ChatSession.MQTT_DISCONNECT_TIMEOUT = 30000;
		// In model 0, setStatus reports a UI status of 2 as 3 once lastActiveTime is older than
		// this.
		ChatSession.UI_ONLINE_TIMEOUT = 30000;
		// Time spent outside status 9 and outside queueing after which run() sets stopped.
		ChatSession.NO_CHAT_VALID_TIMEOUT = 60000;
	}

	/**
	 * Sets every field to its default, then copies the arguments, builds the per-session objects,
	 * reports status 0 and registers both runnables with a new scheduler. Any exception is only
	 * logged, so the object can be left partly built.
	 */
	public ChatSession(final ChatSessionManager csm, final boolean useSessionId, final String sId, final ChatListener nc,
			final String settingId, final String settingName, final String visitorUid, final String ei) {
		this.settingId = null;
		this.settingName = null;
		this.encodedSettingId = null;
		this.currentKefuId = null;
		this.currentKefuName = null;
		this.visitorId = null;
		this.extraInfo = null;
		this.uiNotifier = null;
		this.userMap = null;
		this.sceneInfo = null;
		this.sender = null;
		this.status = 0;
		// Starts at 11, the same value onStatus(0) sets for a dropped connection.
		this.mqttState = 11;
		this.statusTime = 0L;
		this.lastSendTime = 0L;
		this.lastKeepaliveTime = 0L;
		this.lastActiveTime = 0L;
		this.serverInfo = null;
		this.mqttClient = null;
		this.sessionId = null;
		this.timer = null;
		this.loggedIn = false;
		this.queueing = false;
		this.active = true;
		this.stopped = false;
		this.retryCount = 0;
		this.pendingMessage = null;
		this.available = false;
		this.currentKefuUser = null;
		this.serverKey = null;
		this.sendTargetId = null;
		this.sendTargetName = null;
		this.needPing = false;
		this.pingCount = 0;
		// Receives the asynchronous flash server reply requested in run(). An empty body returns
		// with status unchanged. what 20, an exception, or a reply without t2dServer2/saveTime
		// ends in status 2, which run() turns back into 0 after SERVER_RETRY_DELAY.
		this.connectHandler = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10: {
					try {
						final String str = msg.obj.toString();
						if (str == null || str.trim().length() == 0) {
							return;
						}
						// The reply body goes to ChatManager.saveServers with this session's
						// encoded setting id; the result passes only with t2dServer2 and a
						// positive saveTime, the same test run() applies to getServers.
						ChatSession.this.serverInfo = ChatManager.getInstance().saveServers(ChatSession.this.encodedSettingId,
								str);
						if (ChatSession.this.serverInfo != null && ChatSession.this.serverInfo.t2dServer2 != null
								&& ChatSession.this.serverInfo.saveTime > 0L) {
							// Status 3 must be set before requestKefu, because requestKefu acts
							// only at status 3.
							ChatSession.this.setStatus(3, true);
							ChatSession.this.startMqtt();
							ChatSession.this.requestKefu();
							return;
						}
						XnLog.error("GetServers Failed!");
						ChatSession.this.setStatus(2, true);
						ChatSession.this.notifyError(10001);
						return;
					} catch (Exception e) {
						XnLog.error("Exception serverhandler:", e.toString());
						break;
					}
				}
				case 20:
					break;
				default:
					return;
				}
				ChatSession.this.setStatus(2, true);
			}
		};
		// Receives the reply to requestKefu. what 10 carries the body; what 20, any other what, a
		// body containing error, a parse failure and an exception all end in status 5, mostly with
		// statistic 13. An empty body returns with status still 4.
		this.kefuHandler = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10: {
					try {
						final String str = msg.obj.toString();
						if (str != null && str.trim().length() != 0) {
							XnLog.error("Request KF!", str);
							// Any body containing the text error counts as a failure without being
							// parsed and without notifyError.
							if (str.contains("error")) {
								ChatSession.this.setStatus(5, true);
								ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 13);
								return;
							}
							final KefuUser cu = KefuUser.parse(str);
							if (cu == null || cu.uid.trim().length() == 0) {
								XnLog.error("Request KF Failed!");
								ChatSession.this.setStatus(5, true);
								ChatSession.this.notifyError(10002);
								ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 13);
								return;
							}
							// Statistic 9 marks a parsed kefu; then 10, 11 or 12 follow for kefu
							// status 1, 2, or 0 and 4.
							ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 9);
							ChatSession.this.currentKefuUser = cu;
							ChatSession.this.currentKefuId = cu.uid;
							ChatSession.this.currentKefuName = cu.name;
							// Stored before setStatus so computeUiStatus sees this kefu's status
							// and queue position.
							ChatSession.this.userMap.put(cu.uid, cu);
							if (cu.status == 1) {
								ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 10);
							}
							if (cu.status == 2) {
								ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 11);
							}
							if (cu.status == 0 || cu.status == 4) {
								ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 12);
							}
							// Keeps lastActiveTime fresh while queued, so NO_CHAT_VALID_TIMEOUT
							// does not count from an old value once queueing ends.
							if ((cu.status == 0 || cu.status == 4) && ChatSession.this.queueing) {
								ChatSession.this.lastActiveTime = System.currentTimeMillis();
							}
							// Only kefu status 1 or 2 proceeds; status 6 lets joinRoom send the
							// room request at once if mqttState is already 12, otherwise
							// onStatus(2) triggers it later.
							if (cu.status == 1 || cu.status == 2) {
								XnLog.error("Request KF! success!");
								ChatSession.this.setStatus(6, true);
								ChatSession.this.joinRoom();
								ChatSession.this.notifyUserChanged(cu, 1, true);
								return;
							}
							// Any other kefu status, such as 3 with a queue position, lands in 5;
							// setStatus then marks queueing and run() retries without delay.
							XnLog.error("Request KF! failed!");
							ChatSession.this.setStatus(5, true);
							return;
						}
						return;
					} catch (Exception e) {
						XnLog.error("Exception kefuhandler:", e.toString());
						ChatSession.this.setStatus(5, true);
						ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 13);
						return;
					}
				}
				case 20: {
					XnLog.error("Request KF! failed!");
					ChatSession.this.setStatus(5, true);
					ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 13);
					return;
				}
				}
				XnLog.error("Request KF! failed!");
				ChatSession.this.setStatus(5, true);
				ChatSession.this.sessionManager.sendStatistic(ChatSession.this.sessionId, 13);
			}
		};
		try {
			XnLog.info("new ChatSession,settingid:", settingId, "kefuid:", visitorUid);
			this.sessionManager = csm;
			this.settingId = settingId;
			this.settingName = settingName;
			this.visitorId = visitorUid;
			this.extraInfo = ei;
			this.uiNotifier = nc;
			this.encodedSettingId = DensityUtil.encode(this.settingId);
			this.serverInfo = new ServerConfig();
			// With useSessionId false the id is a random int, possibly negative, as text; for
			// example -1743 gives "-1743".
			if (!useSessionId) {
				this.sessionId = String.valueOf(new Random().nextInt());
			} else {
				this.sessionId = sId;
			}
			this.mqttClient = null;
			this.userMap = new HashMap<String, ChatUser>();
			this.sceneInfo = new SessionConfig();
			this.lastSendTime = System.currentTimeMillis();
			// Runs before the timer exists, so the listener already receives a first
			// onSessionUpdate here.
			this.setStatus(0, true);
			// Stamps lastActiveTime and lastSendTime so the idle and no-chat timeouts start
			// counting now.
			this.restartRequest();
			this.timer = new RunnableScheduler();
			// This session and its MessageRouter tick at the same interval; destroy() removes
			// both.
			this.timer.addRunnable(this, ChatSession.TICK_INTERVAL);
			this.timer.addRunnable(this.sender = new MessageRouter(this), ChatSession.TICK_INTERVAL);
		} catch (Exception e) {
			XnLog.error("Exception ChatSession:", e.toString());
		}
	}

	/**
	 * Opens the push connection once per session: it returns at once while mqttClient is set and
	 * does nothing until uid, clientId and the server address are all non-blank, so run() calls it
	 * on every tick until it succeeds.
	 */
	private void startMqtt() {
		if (this.mqttClient == null) {
			final String uid = ChatManager.getInstance().uid;
			final String clientId = ChatManager.getInstance().clientId;
			// serverInfo is null while a failed server lookup waits for its retry.
			final String mqttServer = this.serverInfo == null ? null : this.serverInfo.tchatMqttServer;
			String targetId = "";
			// In model 0 the target is the kefu id only when currentKefuId looks like one; at the
			// first call from status 3 no kefu is known yet, so it stays empty. Model 1 targets
			// the setting id.
			if (ChatManager.getInstance().model == 0) {
				if (DensityUtil.isKefuId(this.currentKefuId)) {
					targetId = this.currentKefuId;
				}
			} else if (ChatManager.getInstance().model == 1) {
				XnLog.info("doRequestServer", "onStartToRequestServer");
				targetId = this.settingId;
			}
			final String key = this.getSessionKey();
			XnLog.error("onTimer: appconnect!mqttserver:", mqttServer);
			if (uid != null && uid.trim().length() != 0 && clientId != null && clientId.trim().length() != 0
					&& mqttServer != null && mqttServer.trim().length() != 0) {
				// This session is the listener, so connection changes come back through onStatus
				// and pushed data through onMessage and onResult.
				this.mqttClient = ConnectionFactory.createConnection(this.sessionId, uid, clientId, mqttServer, targetId,
						key, this);
				this.mqttClient.open();
			}
		}
	}

	/**
	 * Maps session state to the reported uiStatus: 1 without network; 0 when sleeping or when
	 * nothing else applies; 2 while no kefu is known or the connection or login is missing; 3 for
	 * kefu status 0, 4 or 5; 4 for a queued kefu; 5 in model 1 while not connected. Exceptions
	 * give 0.
	 */
	private int computeUiStatus(final Map<String, ChatUser> um) {
		try {
			if (ChatManager.getInstance().netType == 0) {
				return 1;
			}
			if (ChatManager.getInstance().model == 0) {
				if (!this.active) {
					return 0;
				}
				if (um == null || um.size() == 0) {
					return 2;
				}
				int vaildKfs = 0;
				int vaildQ = -1;
				int vaildStatus = 0;
				// Only uids containing the marker count. The loop stops at the first such user
				// with status 1 or 2; otherwise the last one visited wins, and HashMap order
				// decides which. Example: kefus with status 0 and 1 give 1 in any order; kefus
				// with 0 and 3 give either.
				for (final ChatUser cu : um.values()) {
					if (cu.uid.contains("_ISME9754_T2D_")) {
						++vaildKfs;
						XnLog.info("\u5ba2\u670d\u72b6\u6001", "chatkfuser.uid,chatkfuser.status=" + cu.uid + "," + cu.status);
						vaildStatus = cu.status;
						vaildQ = ((KefuUser) cu).queuePosition;
						if (cu.status != 1 && cu.status != 2) {
							continue;
						}
						break;
					}
				}
				if (vaildKfs == 0) {
					return 2;
				}
				// Queueing needs both kefu status 3 and a queue position; status 3 with position
				// -1 falls through to the connection checks.
				if (vaildStatus == 3 && vaildQ != -1) {
					return 4;
				}
				if (vaildStatus == 0 || vaildStatus == 4 || vaildStatus == 5) {
					return 3;
				}
				// With a client, both login and mqttState 12 are needed; without a client only
				// loggedIn is checked, so a null client with loggedIn true yields 0.
				if ((this.mqttClient != null && !this.loggedIn) || (this.mqttClient != null && this.mqttState != 12)) {
					return 2;
				}
				if (this.mqttClient == null && !this.loggedIn) {
					return 2;
				}
			} else if (ChatManager.getInstance().model == 1) {
				if (!this.active) {
					return 0;
				}
				if ((this.mqttClient != null && !this.loggedIn) || (this.mqttClient != null && this.mqttState != 12)) {
					return 5;
				}
				if (this.mqttClient == null && !this.loggedIn) {
					return 5;
				}
			}
			return 0;
		} catch (Exception e) {
			XnLog.error("Exception updateUIstatus:", e.toString());
			return 0;
		}
	}

	/**
	 * Sole writer of status. After storing it, it recomputes the UI status, applies model-specific
	 * adjustments, updates queueing, and reports session id, chat type, UI status and queue
	 * position to the listener. run() calls it with false each tick to refresh the UI without
	 * restarting timers.
	 */
	private void setStatus(final int st, final boolean bUpdateStatusTime) {
		try {
			this.status = st;
			if (bUpdateStatusTime) {
				this.statusTime = System.currentTimeMillis();
			}
			int uiStatus = this.computeUiStatus(this.userMap);
			XnLog.error("updateStatus uiStatus:", String.valueOf(uiStatus));
			if (ChatManager.getInstance().model == 0) {
				// A logged-in session whose kefu side reads as 2 or 3 is reset; resetSession calls
				// setStatus(0, true), which cannot reset again because status is then 0.
				if (uiStatus == 2 || uiStatus == 3) {
					if (this.status == 9) {
						this.resetSession();
					}
					// Example: with lastActiveTime 31000 ms old, 31000 > 30000 turns a 2 into 3.
					if (System.currentTimeMillis() - this.lastActiveTime > ChatSession.UI_ONLINE_TIMEOUT) {
						uiStatus = 3;
					}
				}
				if (this.stopped) {
					uiStatus = 3;
				}
			}
			if (ChatManager.getInstance().model == 1 && uiStatus == 5 && this.status == 9) {
				this.resetSession();
			}
			// While queueing, run() re-requests the kefu on every tick.
			if (uiStatus == 4) {
				this.queueing = true;
			} else { 
				this.queueing = false;
			}
			// The chat type falls back to 1 when serverInfo is null.
			final int chatType = this.serverInfo != null ? this.serverInfo.chatType : 1;
			try {
				if (this.uiNotifier != null) {
					// pos stays -1 when no kefu id is known or that id is not in the map.
					int pos = -1;
					if (this.userMap != null && this.userMap.get(this.currentKefuId) != null) {
						pos = ((KefuUser) this.userMap.get(this.currentKefuId)).queuePosition;
					}
					this.uiNotifier.onSessionUpdate(this.sessionId, chatType, uiStatus, pos);
				}
			} catch (Exception e) {
				XnLog.error("Exception notifyChatStaus2UI:", e.toString());
			}
		} catch (Exception e2) {
			XnLog.error("Exception updateStatus:", e2.toString());
		}
	}

	/**
	 * Starts the asynchronous kefu request in model 0 only, and only at status 3; moving to 4
	 * first means later ticks skip it until kefuHandler answers.
	 */
	private void requestKefu() {
		if (ChatManager.getInstance().model == 0 && this.status == 3) {
			this.setStatus(4, true);
			XnLog.error("onTimer: getKefu!");
			final String kefuUrl = ChatManager.getInstance().getKefuUrl(this.serverInfo.t2dServer2, this.settingId,
					this.visitorId);
			XnLog.error("onTimer: getKefu!getKefuURL:", kefuUrl);
			XnLog.error("Request KF start!");
			HttpRequester.getInstance().getRequest(new ProgressTask(this.kefuHandler), kefuUrl, this.kefuHandler);
		}
	}

	/**
	 * Sends the room connect request once the kefu (model 0, status 6) or the server (model 1,
	 * status 3) is ready and the connection reports 12. It is called from kefuHandler, onStatus
	 * and every tick, and the guard lets only the first call that finds both conditions through.
	 */
	private void joinRoom() {
		if (((ChatManager.getInstance().model == 0 && this.status == 6)
				|| (ChatManager.getInstance().model == 1 && this.status == 3)) && this.mqttState == 12) {
			XnLog.error("onTimer: roomconnect!");
			// Status 7 is set before sending so statusTime starts the LOGIN_TIMEOUT that run()
			// checks while LoginResult is awaited in onMessage.
			this.setStatus(7, true);
			String roomConnectStr = null;
			// Model 0 addresses the current kefu with chat type 0 and passes the setting id last;
			// model 1 addresses the setting id with getChatType() and an empty last field.
			if (ChatManager.getInstance().model == 0) {
				roomConnectStr = RemoteRequestBuilder.buildRoomConnectRequest(ChatManager.getInstance().uid, "",
						this.getSessionKey(), this.currentKefuId, ChatManager.getInstance().kefuClientId, 0,
						ChatManager.getInstance().username, ChatManager.getInstance().userLevel, this.settingId);
			} else if (ChatManager.getInstance().model == 1) {
				roomConnectStr = RemoteRequestBuilder.buildRoomConnectRequest(ChatManager.getInstance().uid, "",
						this.getSessionKey(), this.settingId, ChatManager.getInstance().clientId, this.getChatType(),
						ChatManager.getInstance().username, ChatManager.getInstance().userLevel, "");
			}
			XnLog.info("roomConnectStr", "router:" + roomConnectStr);
			this.publishConnectMsg(roomConnectStr);
		}
	}

	/**
	 * One tick of the session. It refreshes the network type; with no network it drops the
	 * connection and returns to status 0. Otherwise it reports init status, refreshes the UI
	 * status and, unless sleeping or stopped, advances the state machine: a lookup at 0, the
	 * start, request and join calls, then the per-status timeouts and retries. Exceptions are only
	 * logged and the next tick starts over.
	 */
	@Override
	public final void run() {
		try {
			XnLog.error("onTimer: run!", String.valueOf(this.status) + "," + this.mqttState + "," + this.active);
			if (this.statusTime >= 0L) {
				ChatManager.getInstance().netType = ChatManager.getInstance().getNetType();
				if (ChatManager.getInstance().netType == 0) {
					// restartRequest here stamps lastActiveTime and lastSendTime, so time spent
					// offline does not count toward NO_CHAT_VALID_TIMEOUT or IDLE_TIMEOUT.
					this.restartRequest();
					this.resetSessionInfoIfNoNet();
					XnLog.error("chatsessionfailed", "\u65e0\u7f51\u7edc\u8fde\u63a5");
				} else {
					try {
						if (this.uiNotifier != null) {
							this.uiNotifier.onSessionStatus(ChatManager.getInstance().version, 0);
						}
					} catch (Exception e) {
						XnLog.error("Exception notifyInitResult2UI:", e.toString());
					}
					// false keeps statusTime, so this per-tick refresh does not push back any
					// timeout.
					this.setStatus(this.status, false);
					if (!this.active) {
						XnLog.error("chatsessionfailed", "sleeping");
					} else if (this.stopped) {
						XnLog.error("chatsessionfailed", "stopToRequest");
					} else {
						if (this.status == 0) {
							this.setStatus(1, true);
							XnLog.error("onTimer: getServer!");
							// Stored servers are tried first; on a hit the session goes straight
							// to 3, otherwise the flash server URL is fetched and connectHandler
							// finishes the step while status stays 1.
							this.serverInfo = ChatManager.getInstance().getServers(this.encodedSettingId);
							if (this.serverInfo != null && this.serverInfo.t2dServer2 != null
									&& this.serverInfo.saveTime > 0L) {
								this.setStatus(3, true);
								this.startMqtt();
								this.requestKefu();
							} else {
								final String flashServerURL = ChatManager.getInstance()
										.getFlashServerUrl(this.encodedSettingId);
								XnLog.error("onTimer: getServer!flashServerURL:", flashServerURL);
								HttpRequester.getInstance().getRequest(new ProgressTask(this.connectHandler),
										flashServerURL, this.connectHandler);
							}
						}
						// Each of these acts only in its own state (no client, status 3, status 6
						// or 3 with mqttState 12), so repeating them every tick fires only the
						// step whose state has arrived, including one an earlier callback could
						// not take.
						this.startMqtt();
						this.requestKefu();
						this.joinRoom();
						if (this.status == 9) {
							final long currentTimeMillis = System.currentTimeMillis();
							// Refreshed on every tick at status 9, so NO_CHAT_VALID_TIMEOUT counts
							// only from the moment the session leaves 9.
							this.lastActiveTime = currentTimeMillis;
							// Example: a last send 600001 ms ago exceeds IDLE_TIMEOUT, so the
							// session sends the end request, drops the connection and sleeps with
							// active false until wakeUp, directly or through sendMessage, revives
							// it.
							if (this.lastSendTime != 0L && currentTimeMillis - this.lastSendTime > ChatSession.IDLE_TIMEOUT) {
								XnLog.error("too long no send message, stop!");
								try {
									XnLog.error("sleepThisChat!CS_INIT");
									this.active = false;
									if (this.mqttClient != null) {
										this.disconnectServer();
										this.mqttClient.close();
										this.mqttClient = null;
										this.clearSessionInfo();
									}
									this.loggedIn = false;
									this.setStatus(0, true);
								} catch (Exception e2) {
									XnLog.error("Exception sleepThisChat:", e2.toString());
								}
							}
							// Still runs after the sleep branch above in the same tick; with
							// mqttClient then null, publishConnectMsg sends nothing. Example:
							// lastKeepaliveTime 0 makes the first tick at 9 send one, and the next
							// follows more than 90000 ms later.
							if (currentTimeMillis - this.lastKeepaliveTime > ChatSession.KEEPALIVE_INTERVAL) {
								XnLog.error("onTimer: keepalive!");
								this.publishConnectMsg(RemoteRequestBuilder.buildKeepAliveRequest(this.sceneInfo.tchatClientId,
										ChatManager.getInstance().uid));
								this.lastKeepaliveTime = System.currentTimeMillis();
							}
							// The repeated status check matters because the sleep branch above may
							// have just set status 0.
							if (this.pendingMessage != null && this.status == 9) {
								this.sendMessage(this.pendingMessage);
								this.pendingMessage = null;
							}
						}
						if (this.status == 7) {
							final long currentTimeMillis = System.currentTimeMillis();
							// Example: a room request sent 2001 ms ago without LoginResult exceeds
							// LOGIN_TIMEOUT and becomes status 8 with error 10003.
							if (this.statusTime > 0L && currentTimeMillis - this.statusTime > ChatSession.LOGIN_TIMEOUT) {
								XnLog.error("onTimer: login tchat timeout!");
								this.setStatus(8, true);
								this.notifyError(10003);
							}
						}
						if (this.status == 2) {
							final long currentTimeMillis = System.currentTimeMillis();
							// A failed lookup waits more than 2000 ms; status 0 then starts the
							// lookup again on the next tick.
							if (this.statusTime > 0L && currentTimeMillis - this.statusTime > ChatSession.SERVER_RETRY_DELAY) {
								XnLog.error("onTimer: CS_GETSERVERFAILED ,start RETRY GETSERVER!CS_INIT");
								this.setStatus(0, true);
							}
						}
						if (this.status == 5) {
							final long currentTimeMillis = System.currentTimeMillis();
							// While queueing the delay is 0, so the tick that sees 5 moves to 3
							// and the following tick's requestKefu sends the next request.
							if (this.statusTime > 0L
									&& currentTimeMillis - this.statusTime > (this.queueing ? 0 : ChatSession.KEFU_RETRY_DELAY)) {
								XnLog.error("onTimer: CS_REQUSETKEFUFAILED,start RETRY REQUSETKEFU!");
								this.setStatus(3, true);
							}
						}
						if (this.status == 8) {
							final long currentTimeMillis = System.currentTimeMillis();
							// A room connect gets two retries from status 6 (3 in model 1). Example: retryCount 1
							// gives 6, 2 gives 6, 3 resets to 0 and goes to 3 to request a kefu
							// again.
							if (this.statusTime > 0L && currentTimeMillis - this.statusTime > ChatSession.ROOM_RETRY_DELAY) {
								XnLog.error("onTimer: CS_LOGINTCHATFAILED,start RETRY roomConnectStr! 2222 ");
								++this.retryCount;
								if (this.retryCount < 3) {
									this.setStatus(ChatManager.getInstance().model == 1 ? 3 : 6, true);
								} else {
									this.retryCount = 0;
									this.setStatus(3, true);
								}
							}
						}
						if (this.mqttState != 12) {
							final long currentTimeMillis = System.currentTimeMillis();
							// Measured from statusTime, not from the disconnect; resetSession sets
							// a fresh statusTime, so the next reset waits at least another 30000
							// ms.
							if (this.statusTime > 0L && currentTimeMillis - this.statusTime > ChatSession.MQTT_DISCONNECT_TIMEOUT) {
								XnLog.error("onTimer: CS_DISCONNECT_MQTT,RESET TCHAT!");
								this.resetSession();
							}
						}
						if (this.status != 9 && !this.queueing) {
							final long currentTimeMillis = System.currentTimeMillis();
							// Skipped while logged in or queued; otherwise 60000 ms without
							// activity stops requesting, and run() stays idle until restartRequest
							// clears stopped.
							if (this.lastActiveTime > 0L
									&& currentTimeMillis - this.lastActiveTime > ChatSession.NO_CHAT_VALID_TIMEOUT) {
								XnLog.error("onTimer: NO_CHAT_VALID_TIMEOUT,STOP REQUEST TCHAT!");
								this.stopped = true;
								this.resetSession();
							}
						}
						if (this.needPing) {
							++this.pingCount;
							// pingCount rises by one per tick while needPing is set. requestGoodsInfo
							// fires at counts 5, 10 and 15 only.
							if (this.pingCount < 20 && this.pingCount % 5 == 0) {
								this.sessionManager.requestGoodsInfo(this.sessionId, this.sendTargetId, true, false);
							}
						}
					}
				}
			}
		} catch (Exception e3) {
			XnLog.error("Exception run:", e3.toString());
		}
	}

	/**
	 * No-network variant of resetSession: it closes the client without sending the end request and
	 * restores active and loggedIn only when a client existed. Status 0 is set without a new
	 * statusTime.
	 */
	private void resetSessionInfoIfNoNet() {
		try {
			XnLog.error("clearThisTchat!CS_INIT");
			if (this.mqttClient != null) {
				this.mqttClient.close();
				this.mqttClient = null;
				this.clearSessionInfo();
				this.active = true;
				this.loggedIn = false;
			}
			this.setStatus(0, false);
		} catch (Exception e) {
			XnLog.error("Exception clearThisTchat:", e.toString());
		}
	}

	/**
	 * True when any user in the map, kefu or not, has exactly this non-blank uid; exceptions give
	 * false.
	 */
	public final boolean containsKefu(final String kfuid) {
		try {
			for (final ChatUser cu : this.userMap.values()) {
				if (cu != null && cu.uid != null && cu.uid.trim().length() != 0 && cu.uid.equals(kfuid)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			XnLog.error("Exception findKefuid:", e.toString());
			return false;
		}
	}

	public final MessageRouter getSender() {
		return this.sender;
	}

	public final String getSiteId() {
		return ChatManager.getInstance().siteId;
	}

	public final String getSettingId() {
		return this.settingId;
	}

	public final String getEncodedSettingId() {
		return this.encodedSettingId;
	}

	public final String getSessionId() {
		return this.sessionId;
	}

	public final String getCurrentKefuId() {
		return this.currentKefuId;
	}

	public final ServerConfig getServerInfo() {
		return this.serverInfo;
	}

	public final SessionConfig getSceneInfo() {
		return this.sceneInfo;
	}

	/**
	 * The flag is only stored and returned in this class; nothing here reads it to change
	 * behaviour.
	 */
	public final void setAvailable(final boolean avalibal) {
		this.available = avalibal;
	}

	public final boolean isAvailable() {
		return this.available;
	}

	public final boolean isStopped() {
		return this.stopped;
	}

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * Tears down the connection and restarts from status 0 with active set and loggedIn cleared.
	 * The end request goes out first, while mqttClient and tchatClientId are still set; closing or
	 * clearing first would leave disconnectServer nothing to send with.
	 */
	private void resetSession() {
		try {
			XnLog.error("resetThisTchat!CS_INIT");
			if (this.mqttClient != null) {
				this.disconnectServer();
				this.mqttClient.close();
				this.mqttClient = null;
				this.clearSessionInfo();
			}
			this.active = true;
			this.loggedIn = false;
			this.setStatus(0, true);
		} catch (Exception e) {
			XnLog.error("Exception resetThisTchat:", e.toString());
		}
	}

	/**
	 * Ends a sleep caused by IDLE_TIMEOUT; restartRequest also refreshes the activity times so the
	 * next tick does not put the session back to sleep.
	 */
	public final void wakeUp() {
		try {
			XnLog.error("wakeUpThisChat :");
			this.active = true;
			this.restartRequest();
		} catch (Exception e) {
			XnLog.error("Exception wakeUpThisChat:", e.toString());
		}
	}

	/**
	 * Clears stopped and restarts both the no-chat and idle clocks from now.
	 */
	public final void restartRequest() {
		try {
			XnLog.error("reStartToRequest :");
			this.stopped = false;
			this.lastActiveTime = System.currentTimeMillis();
			this.lastSendTime = System.currentTimeMillis();
		} catch (Exception e) {
			XnLog.error("Exception reStartToRequest:", e.toString());
		}
	}

	/**
	 * Uses the same teardown order as resetSession, then removes both runnables and stops the
	 * scheduler so no further ticks arrive; status and listener are left unchanged.
	 */
	public final void destroy() {
		try {
			XnLog.error("ChatSession destory 1");
			if (this.mqttClient != null) {
				this.disconnectServer();
				this.mqttClient.close();
				this.mqttClient = null;
				this.clearSessionInfo();
			}
			if (this.timer != null) {
				XnLog.error("ChatSession destory 2");
				this.timer.removeRunnable(this);
				this.timer.removeRunnable(this.sender);
				this.timer.stopTimer();
				this.timer = null;
			}
		} catch (Exception e) {
			XnLog.error("Exception ChatSession destory:", e.toString());
		}
	}

	/**
	 * Drops the ids from LoginResult so disconnectServer and makeupBaseMessage no longer use them;
	 * sceneInfo itself must be non-null.
	 */
	private void clearSessionInfo() {
		this.sceneInfo.tchatClientId = null;
		this.sceneInfo.sessionId = null;
	}

	/**
	 * Sends the end request only when a login id exists; publishConnectMsg additionally needs a
	 * client.
	 */
	private void disconnectServer() {
		try {
			if (this.sceneInfo != null && this.sceneInfo.tchatClientId != null) {
				this.publishConnectMsg(RemoteRequestBuilder.buildEndConnectionRequest(this.sceneInfo.tchatClientId,
						ChatManager.getInstance().uid));
			}
		} catch (Exception e) {
			XnLog.error("Exception disconnectTChatServer:", e.toString());
		}
	}

	/**
	 * Maps connection callbacks 0, 1 and 2 to mqttState 11, 10 and 12; other values are ignored.
	 * Statistics 15 and 14 record disconnect and connect.
	 */
	@Override
	public final void onStatus(final int status) {
		if (status == 0) {
			XnLog.error("onConnectStatus Mqtt BASE_CORE_DISCONNECTED status:", new StringBuilder(String.valueOf(status)).toString());
			this.mqttState = 11;
			this.sessionManager.sendStatistic(this.sessionId, 15);
		}
		if (status == 1) {
			XnLog.error("onConnectStatus Mqtt BASE_CORE_CONNECTTING status:", new StringBuilder(String.valueOf(status)).toString());
			this.mqttState = 10;
		}
		if (status == 2) {
			XnLog.error("onConnectStatus Mqtt BASE_CORE_CONNECTED status:", new StringBuilder(String.valueOf(status)).toString());
			this.mqttState = 12;
			// A kefu that arrived before the connection left status 6 waiting; this call sends the
			// room request as soon as the connection is up.
			this.joinRoom();
			this.sessionManager.sendStatistic(this.sessionId, 14);
		}
	}

	/**
	 * Unpacks a gzip-encoded history array and feeds each valid entry to onReceiveMsg marked as
	 * history. Entries with a non-positive time or an invalid uid are skipped, and any parse error
	 * abandons the rest of the batch.
	 */
	private void onRemoteHistory(String params) {
		if (params != null) {
			try {
				XnLog.info("onPublish_remoteHistoryMessage");
				params = GzipDecoder.decodeString(params);
				if (params == null || params.length() <= 0) {
					XnLog.info("onPublish_remoteHistoryMessage return,params invalid");
					return;
				}
				XnLog.info("onPublish_remoteHistoryMessage=" + params);
				final JSONArray jsonarr = NBSJSONArrayInstrumentation.init(params);
				// each history entry takes four slots after the count: sendtime, userid, userinfo, msgxml
				for (int numchat = jsonarr.getInt(0), i = 0; i < numchat; ++i) {
					// Example: with a count of 2, entry 0 reads slots 1 to 4 and entry 1 reads
					// slots 5 to 8.
					final int offect = 1 + i * 4 + 0;
					final long sendtime = jsonarr.getLong(offect);
					final String userid = jsonarr.getString(offect + 1);
					final String userinfostr = jsonarr.getString(offect + 2);
					final String msgxml = jsonarr.getString(offect + 3);
					if (sendtime <= 0L || userid == null || !DensityUtil.isValidUid(userid)) {
						continue;
					}
					this.onReceiveMsg(true, sendtime, userid, userinfostr, msgxml);
				}
			} catch (Exception e) {
				XnLog.error("Exception onPublish_remoteHistoryMessage:", e.toString());
			}
		}
	}

	/**
	 * Turns one pushed or history message into a ChatMessage and hands it to the MessageRouter.
	 * The user JSON is parsed first, so malformed user info drops the message through the outer
	 * catch.
	 */
	private void onReceiveMsg(final boolean isMyown, final long sendtime, final String userid, final String userinfostr,
			final String msgxml) {
		try {
			final JSONObject userobj = NBSJSONObjectInstrumentation.init(userinfostr);
			if (sendtime <= 0L) {
				XnLog.info("onReceiveMsg return,sendtime<=0");
				return;
			}
			if (userid == null || userid.trim().length() == 0) {
				XnLog.info("onReceiveMsg return,userid invalid");
				return;
			}
			if (msgxml == null || msgxml.trim().length() == 0) {
				XnLog.info("onReceiveMsg return,msgxml invalid");
				return;
			}
			// Model 1 adds the setting id to the parsed fields, and both models add the setting
			// name, before the message factories read them.
			final Map<String, String> msgMap = DensityUtil.parseXml(msgxml);
			if (ChatManager.getInstance().model == 1) {
				msgMap.put("settingid", this.settingId);
			}
			msgMap.put("settingname", this.settingName);
			int type = 0;
			final String typeStr = msgMap.get("type");
			if (typeStr == null) {
				XnLog.info("onReceiveMsg return,type invalid");
				return;
			}
			// A non-numeric type leaves 0, which matches no factory and ends at the no-match log.
			try {
				type = Integer.valueOf(typeStr);
			} catch (Exception e) {
				XnLog.warn("make type exception", e.toString());
			}
			// Type 1 goes to TextMessage, 2 to ChatPictureMsg, 6 to VoiceMessage, 4 to
			// AttachmentMessage and 5 to ActionMessage; a null from the factory returns early.
			ChatMessage cm = null;
			if (type == 1) {
				cm = TextMessage.createFromNet(userid, userobj, sendtime, msgMap);
				if (cm == null) {
					XnLog.info("onReceiveMsg return,ChatTextMsg.createFromNET failed");
					return;
				}
			}
			if (type == 2) {
				XnLog.info("\u63a5\u6536\u5230\u56fe\u7247\u6d88\u606f", "msgxml=" + msgxml);
				cm = ChatPictureMsg.createFromNet(userid, userobj, sendtime, msgMap);
				if (cm == null) {
					XnLog.info("onReceiveMsg return,ChatPictureMsg.createFromNET failed");
					return;
				}
			}
			if (type == 6) {
				XnLog.info("\u63a5\u6536\u5230\u8bed\u97f3\u6d88\u606f", "msgxml=" + msgxml);
				cm = VoiceMessage.createFromParams(userid, userobj, sendtime, msgMap);
				if (cm == null) {
					XnLog.info("onReceiveMsg return,ChatVoiceMsg.createFromNET failed");
					return;
				}
			}
			if (type == 4) {
				cm = AttachmentMessage.createFromNet(userid, userobj, sendtime, msgMap);
				if (cm == null) {
					XnLog.info("onReceiveMsg return,ChatVoiceMsg.createFromNET failed");
					return;
				}
			}
			if (type == 5) {
				cm = ActionMessage.createFromNet(userid, userobj, sendtime, msgMap);
				if (cm == null) {
					XnLog.info("onReceiveMsg return,ChatSystemMsg.createFromNET failed");
					return;
				}
			}
			if (cm != null) {
				cm.isHistory = isMyown;
				// Only history entries honour sendstatus, and only the exact value "1" sets
				// sendStatusFlag.
				if (cm.isHistory && msgMap.get("sendstatus") != null && msgMap.get("sendstatus").equals("1")) {
					cm.sendStatusFlag = true;
				}
				this.sender.receiveMessage(cm);
			} else {
				XnLog.info("onReceiveMsg return,type not match anyone!");
			}
		} catch (Exception e2) {
			XnLog.error("Exception onReceiveMsg:", e2.toString());
		}
	}

	/**
	 * Merges a user object into userMap by uid: kefu ids become KefuUser and visitor ids
	 * VisitorUser, new entries are added and existing ones updated in place. It returns the user
	 * only when it is new or the update reports a change, so null means unchanged, unrecognized
	 * uid or error.
	 */
	private ChatUser parseUser(final JSONObject userinfostr) {
		boolean bUserChanged = false;
		ChatUser user = null;
		try {
			if (userinfostr == null) {
				XnLog.info("onChatBaseUserChanged return, userinfostr invalid!");
				return null;
			}
			final String uid = userinfostr.getString("userid");
			if (DensityUtil.isKefuId(uid)) {
				final KefuUser kw = KefuUser
						.parse((userinfostr instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(userinfostr)
								: userinfostr.toString());
				user = this.userMap.get(uid);
				if (user == null) {
					this.userMap.put(uid, kw);
					user = kw;
					bUserChanged = true;
				} else {
					bUserChanged = KefuUser.update((KefuUser) user, kw);
					this.userMap.put(uid, user);
				}
			}
			if (DensityUtil.isVisitorId(uid)) {
				final VisitorUser vu = VisitorUser
						.parse((userinfostr instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(userinfostr)
								: userinfostr.toString());
				user = this.userMap.get(uid);
				if (user == null) {
					this.userMap.put(uid, vu);
					user = vu;
					bUserChanged = true;
				} else {
					bUserChanged = VisitorUser.update((VisitorUser) user, vu);
					this.userMap.put(uid, user);
				}
			}
		} catch (Exception e) {
			XnLog.error("Exception onChatBaseUserChanged:", e.toString());
			return null;
		}
		return bUserChanged ? user : null;
	}

	/**
	 * Handles a user closing: params[1] is the uid. Our own uid resets the session via status 5.
	 * Another known user with a nonzero enterStatus is marked 0 and reported to the listener as
	 * type 0.
	 */
	private void onUserClose(final JSONArray params) {
		try {
			XnLog.info("onPublish_remoteNotifyUserClose, params size =" + params.length());
			final String uid = params.getString(1);
			if (uid == null) {
				return;
			}
			if (ChatManager.getInstance().uid.equals(uid)) {
				this.setStatus(5, true);
				this.resetSession();
				XnLog.info("onPublish_remoteNotifyUserClose ", uid);
			}
			final ChatUser _chatbase = this.userMap.get(uid);
			if (_chatbase != null && _chatbase.enterStatus != 0) {
				_chatbase.enterStatus = 0;
				this.userMap.put(_chatbase.uid, _chatbase);
				// The count includes the closing user. Example: with kefus A and B in the map, A
				// closing gives 2, so A is removed and the chat goes on; A alone gives 1, so the
				// session resets.
				int enables = 0;
				for (final ChatUser cc : this.userMap.values()) {
					if (cc != null && DensityUtil.isKefuId(cc.uid)) {
						++enables;
					}
				}
				if (enables >= 2) {
					this.userMap.remove(_chatbase.uid);
				} else {
					this.setStatus(5, true);
					this.resetSession();
					XnLog.info("onPublish_remoteNotifyUserClose ", _chatbase.toString());
				}
				XnLog.info("onPublish_remoteNotifyUserClose ", _chatbase.toString());
				this.notifyUserChanged(_chatbase, 0, false);
			}
		} catch (Exception e) {
			XnLog.error("Exception ", e.toString());
		}
	}

	/**
	 * Forwards an evaluation request to the listener only when params[0] equals the session id
	 * from LoginResult and params[1] is a user already in userMap; shorter arrays and mismatches
	 * are logged and dropped. Used for pushed messages and for acknowledgements in onResult.
	 */
	private void onRequestEvaluate(final JSONArray params) {
		if (params != null) {
			try {
				XnLog.info("onPublish_remoteSendMessage, params size =" + params.length());
				if (params.length() < 2) {
					XnLog.warn("onPublish_remoteRequestEvalute return,params.length invalid");
					return;
				}
				final String dstKefuUid = params.getString(0);
				final String srcKefuId = params.getString(1);
				if (dstKefuUid == null || dstKefuUid.trim().length() == 0 || !dstKefuUid.equals(this.sceneInfo.sessionId)) {
					XnLog.warn("onPublish_remoteRequestEvalute return,arr invalid");
					return;
				}
				if (srcKefuId == null || srcKefuId.trim().length() == 0 || !this.userMap.containsKey(srcKefuId)) {
					XnLog.warn("onPublish_remoteRequestEvalute return,fromkfid invalid");
					return;
				}
				try {
					if (this.uiNotifier != null) {
						this.uiNotifier.onSessionInfo(this.sessionId, srcKefuId);
					}
				} catch (Exception e) {
					XnLog.error("Exception notifyRequestEvaluate2UI:", e.toString());
				}
			} catch (Exception e2) {
				XnLog.error("Exception onPublish_remoteRequestEvalute:", e2.toString());
			}
		}
	}

	/**
	 * Element 0 is skipped; each later element is the text of a JSON array of user objects, each
	 * merged through parseUser. Every user then present in the map is reported as type 1, whether
	 * or not it changed.
	 */
	private void onUserList(final JSONArray params) {
		if (params != null) {
			try {
				XnLog.info("onPublish_remoteNotifyUserList, params size ="
						+ ((params instanceof JSONArray) ? NBSJSONArrayInstrumentation.toString(params) : params.toString()));
				if (params.length() > 0) {
					for (int i = 1; i < params.length(); ++i) {
						final String userlist = params.getString(i);
						final JSONArray array = NBSJSONArrayInstrumentation.init(userlist);
						if (userlist != null) {
							for (int k = 0; k < array.length(); ++k) {
								final ChatUser _chatbase = this.parseUser(array.getJSONObject(k));
								final String uid = array.getJSONObject(k).getString("userid");
								if (_chatbase != null) {
									this.userMap.put(_chatbase.uid, _chatbase);
								}
								if (this.userMap.get(uid) != null) {
									this.notifyUserChanged(this.userMap.get(uid), 1, false);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				XnLog.error("Exception onPublish_remoteNotifyUserList:", e.toString());
			}
		}
	}

	/**
	 * Dispatches a pushed JSON message by its method field. Each branch reads its own params
	 * layout and catches its own errors; unknown methods are ignored, and a body without a method
	 * is only logged.
	 */
	@Override
	public final void onMessage(final String result) {
		XnLog.error("TCHAT\u4e0b\u884c\u6d88\u606f\uff1a" + result);
		try {
			boolean loginresult = false;
			boolean connectable = false;
			String tchatClientId = "";
			String sessionID = "";
			long timestamp = 0L;
			final JSONObject jsonobj = NBSJSONObjectInstrumentation.init(result);
			final String method = jsonobj.getString("method");
			// params layout: 0 login result, 1 tchat client id, 2 JSON with connectable, 3 session
			// id, 5 server time. Both the result and connectable must be true; a failure reading
			// either leaves false and takes the failure branch.
			if (method.equals("LoginResult")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params == null) {
					return;
				}
				try {
					XnLog.info("onPublish_LoginResult, params size =" + params.length());
					try {
						loginresult = (Boolean) params.get(0);
						final JSONObject loginJson = NBSJSONObjectInstrumentation.init(params.get(2).toString());
						if (loginJson.has("connectable")) {
							connectable = loginJson.getBoolean("connectable");
						}
					} catch (Exception e) {
						XnLog.error("Exception loginresult connectablejson:", e.toString());
					}
					if (loginresult && connectable) {
						tchatClientId = params.get(1).toString();
						sessionID = params.get(3).toString();
						timestamp = params.getLong(5);
						// Stores server time minus local time as an offset. Example: server 5000
						// and local 4200 give 800, which later timestamps such as the product-info
						// message add to the local clock.
						if (timestamp > 0L) {
							final long systemTime = System.currentTimeMillis();
							ChatManager.getInstance().timestamp = timestamp - systemTime;
						}
						if (tchatClientId == null || sessionID == null) {
							XnLog.warn("loginresult faild:tchatclientid=", tchatClientId, "sessionid=", sessionID);
							this.loggedIn = false;
							this.setStatus(8, true);
							this.sessionManager.sendStatistic(this.sessionId, 17);
						} else {
							// Status 9 enables keepalives, the pending send and publishVisitorMsg;
							// the ids stored next are used by keepalives, the end request and
							// makeupBaseMessage.
							this.loggedIn = true;
							this.setStatus(9, true);
							this.sceneInfo.tchatClientId = tchatClientId;
							this.sceneInfo.sessionId = sessionID;
							this.sessionManager.sendStatistic(this.sessionId, 16);
						}
					} else {
						XnLog.info("loginresult faild:loginresult==false");
						this.loggedIn = false;
						// run() retries status 8 after ROOM_RETRY_DELAY.
						this.setStatus(8, true);
						this.sessionManager.sendStatistic(this.sessionId, 17);
					}
				} catch (Exception e) {
					XnLog.error("Exception loginresult faild:", e.toString());
					this.setStatus(8, true);
					this.sessionManager.sendStatistic(this.sessionId, 17);
				}
			} else if (method.equals("remoteHistroyMessage")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				final String zipparamsstr = params.getString(0);
				this.onRemoteHistory(zipparamsstr);
			} else if (method.equals("remoteSendMessage")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params != null) {
					try {
						XnLog.info("onPublish_remoteSendMessage, params size =" + params.length());
						// params: send time, sender uid, user JSON, message XML; arrays with fewer
						// than 4 elements are ignored.
						if (params.length() >= 4) {
							final long sendtime = params.getLong(0);
							final String fromuid = params.getString(1);
							final String userinfo = params.getString(2);
							final String msgxml2 = params.getString(3);
							this.onReceiveMsg(false, sendtime, fromuid, userinfo, msgxml2);
						}
					} catch (Exception e2) {
						XnLog.error("Exception onPublish_remoteSendMessage:", e2.toString());
					}
				}
			} else if (method.equals("remoteSearchWaiter") || method.equals("remoteNotifyUserInformation")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params != null) {
					try {
						XnLog.info("onPublish_remoteSearchWaiter, params size =" + params.length());
						final JSONObject userobj = NBSJSONObjectInstrumentation.init(params.getString(1));
						// Only a changed user is processed. In model 0 a kefu status of 0, 4 or 5
						// ends this chat with a reset, while 1 or 2 reports it available; the
						// router gets the new info in both models.
						ChatUser user = this.parseUser(userobj);
						if (user != null) {
							this.userMap.put(user.uid, user);
							XnLog.info("onPublish_remoteNotifyUserInformation ", user.toString());
							if (ChatManager.getInstance().model == 0) {
								if (user.status == 0 || user.status == 4 || user.status == 5) {
									this.notifyUserChanged(user, 0, false);
									this.setStatus(5, true);
									this.resetSession();
								} else if (user.status == 1 || user.status == 2) {
									this.notifyUserChanged(user, 1, false);
								}
							}
							this.sender.updateUserInfo(user);
						}
					} catch (Exception e2) {
						XnLog.error("Exception onPublish_remoteNotifyUserInformation:", e2.toString());
					}
				}
			} else if (method.equals("remoteNotifyUserEnter")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params != null) {
					try {
						XnLog.info("onPublish_remoteNotifyUserEnter, params size =" + params.length());
						final JSONObject userobj = NBSJSONObjectInstrumentation.init(params.getString(1));
						final String userId = userobj.getString("userid");
						// enterStatus 1 is set only when parseUser reports a change; the listener
						// is told either way if the uid is in the map.
						final ChatUser user = this.parseUser(userobj);
						if (user != null) {
							user.enterStatus = 1;
							this.userMap.put(user.uid, user);
						}
						if (this.userMap.get(userId) != null) {
							this.notifyUserChanged(this.userMap.get(userId), 1, false);
						}
					} catch (Exception e) {
						XnLog.error("Exception onPublish_remoteNotifyUserEnter:", e.toString());
					}
				}
			} else if (method.equals("remoteNotifyUserLeave")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params != null) {
					try {
						XnLog.info("onPublish_remoteNotifyUserLeave, params size =" + params.length());
						// A leave only reports the user as type 0; the entry and its enterStatus
						// stay in userMap.
						final String kefuUid = params.getString(0);
						if (kefuUid != null) {
							final ChatUser user = this.userMap.get(kefuUid);
							if (user != null) {
								this.notifyUserChanged(user, 0, false);
							}
						}
					} catch (Exception e) {
						XnLog.error("Exception onPublish_remoteNotifyUserLeave:", e.toString());
					}
				}
			} else if (method.equals("remoteNotifyUserClose")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				this.onUserClose(params);
			} else if (method.equals("remoteNotifySessionScene")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params != null) {
					try {
						XnLog.info("onPublish_remoteNotifySessionScene",
								"zipparams="
										+ ((params instanceof JSONArray) ? NBSJSONArrayInstrumentation.toString(params)
												: params.toString()));
						final String zipparamsstr2 = params.getString(0);
						final String paramsstr = GzipDecoder.decodeString(zipparamsstr2);
						XnLog.info("onPublish_remoteNotifySessionScene", "zipparamsstr=" + zipparamsstr2);
						XnLog.info("onPublish_remoteNotifySessionScene", "paramsStr=" + paramsstr);
						if (paramsstr == null || paramsstr.length() <= 0) {
							XnLog.info("onPublish_remoteNotifySessionScene return,params invalid");
							return;
						}
						// applyUpdate returning false means nothing to report. Model 0 only
						// reports the scene; other models also send device name and type and, when
						// the scene has productInfoURL, inject a subtype 59 ActionMessage
						// timestamped with the server offset.
						boolean result2 = this.sceneInfo.applyUpdate(paramsstr);
						if (!result2) {
							return;
						}
						if (ChatManager.getInstance().model == 0) {
							this.notifySceneChanged(this.sceneInfo);
						} else {
							try {
								if (this.uiNotifier != null) {
									this.uiNotifier.updateSessionInfo(this.sessionId, this.sceneInfo.deviceName,
											this.sceneInfo.deviceType);
								}
							} catch (Exception e3) {
								XnLog.error("Exception notifyDeviceType2UI:", e3.toString());
							}
							if (this.sceneInfo.sceneParams.has("productInfoURL")) {
								final ActionMessage cm = new ActionMessage();
								cm.timestamp = ChatManager.getInstance().timestamp + System.currentTimeMillis();
								cm.type = 5;
								cm.subType = 59;
								cm.productInfoUrl = this.sceneInfo.sceneParams.getString("productInfoURL");
								XnLog.error("onPublish_remoteNotifySessionScene:",
										"chatSystemMsg.productInfoURL=" + cm.productInfoUrl);
								this.sender.receiveMessage(cm);
							}
							this.notifySceneChanged(this.sceneInfo);
						}
					} catch (Exception e) {
						XnLog.error("Exception onPublish_remoteNotifySessionScene:", e.toString());
					}
				}
			} else if (method.equals("remoteRequestEvalute")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				this.onRequestEvaluate(params);
			} else if (method.equals("remoteNotifyUserInputing")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params != null) {
					try {
						XnLog.info("onPublish_remoteNotifyUserInputing, params size =" + params.length());
						// Same checks as onRequestEvaluate: at least 2 elements, params[0] the
						// login session id and params[1] a known user; only then is
						// onSessionNotice called.
						if (params.length() < 2) {
							XnLog.info("onPublish_remoteNotifyUserInputing, params size =" + params.length());
							return;
						}
						final String dstKefuUid = params.getString(0);
						final String srcKefuId = params.getString(1);
						if (dstKefuUid == null || dstKefuUid.trim().length() == 0
								|| !dstKefuUid.equals(this.sceneInfo.sessionId)) {
							XnLog.warn("onPublish_remoteNotifyUserInputing return,arr invalid");
							return;
						}
						if (srcKefuId == null || srcKefuId.trim().length() == 0 || !this.userMap.containsKey(srcKefuId)) {
							XnLog.warn("onPublish_remoteNotifyUserInputing return,fromkfid invalid");
							return;
						}
						try {
							if (this.uiNotifier != null) {
								this.uiNotifier.onSessionNotice(this.sessionId, srcKefuId);
							}
						} catch (Exception e3) {
							XnLog.error("Exception notifyUserInputing2UI:", e3.toString());
						}
					} catch (Exception e2) {
						XnLog.error("Exception onPublish_remoteNotifyUserInputing:", e2.toString());
					}
				}
			} else if (method.equals("remoteNotifyUserList")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				this.onUserList(params);
			} else {
				method.equals("remoteNotifyTransferAction");
			}
		} catch (Exception e4) {
			XnLog.error("Exception onPublish:", e4.toString());
		}
	}

	/**
	 * Handles the acknowledgement of a published request; messageId arrives holding the published
	 * JSON. For remoteSendMessage the msgid inside the XML in params[3] goes with result to the
	 * router; an evaluation request is handled as if it had been pushed.
	 */
	@Override
	public final void onResult(boolean result, String messageId) {
		XnLog.error("TCHAT\u4e0a\u884c\u8fd4\u56de\u6d88\u606f\uff1a" + messageId);
		try {
			final JSONObject jsonobj = NBSJSONObjectInstrumentation.init(messageId);
			final String method = jsonobj.getString("method");
			if (method.equals("remoteSendMessage")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				if (params == null) {
					return;
				}
				XnLog.info("onPublish_remoteSendMessage, params size =" + params.length());
				if (params.length() < 4) {
					return;
				}
				final String xmlStr = params.getString(3);
				if (xmlStr == null || xmlStr.trim().length() == 0) {
					return;
				}
				final Map<String, String> map = DensityUtil.parseXml(xmlStr);
				messageId = map.get("msgid");
				if (messageId == null || messageId.trim().length() == 0) {
					return;
				}
				this.sender.onSendMessageAck(result, messageId);
			}
			if (method.equals("remoteRequestEvalute")) {
				final JSONArray params = (JSONArray) jsonobj.get("params");
				this.onRequestEvaluate(params);
			}
		} catch (Exception e) {
			XnLog.error("Exception onPublishACK:", e.toString());
		}
	}

	/**
	 * Example: with a client open, the client's session id wins; without one, chat type 10000 uses
	 * clientConfig.sessionId and chat type 0 uses an empty key.
	 */
	private String getSessionKey() {
		String sessionKey = "";
		if (this.getChatType() != 0) {
			sessionKey = ChatManager.getInstance().clientConfig.sessionId;
			XnLog.info("sessionid_", "sessionid2=" + sessionKey);
		}
		if (this.mqttClient != null) {
			sessionKey = this.mqttClient.getSessionId();
		}
		return sessionKey;
	}

	/**
	 * 10000 when a client config exists and names a different setting id than this session;
	 * otherwise 0, including when there is no client config.
	 */
	private int getChatType() {
		int chatType = 0;
		if (ChatManager.getInstance().clientConfig != null
				&& !this.settingId.equals(ChatManager.getInstance().clientConfig.settingId)) {
			XnLog.info("chattype", "chattype=0");
			chatType = 10000;
		}
		return chatType;
	}

	/**
	 * Stamps the login session id, which is null before login or after a reset, and this session's
	 * setting id and name. Returns false only for a null message or an exception.
	 */
	public final boolean makeupBaseMessage(final ChatMessage chatBaseMsg) {
		try {
			if (chatBaseMsg != null) {
				XnLog.error("makeupBaseMessage:", this.sceneInfo.sessionId);
				chatBaseMsg.sessionId = this.sceneInfo.sessionId;
				chatBaseMsg.settingId = this.settingId;
				chatBaseMsg.settingName = this.settingName;
				return true;
			}
		} catch (Exception e) {
			XnLog.error("Exception makeupBaseMessage:", e.toString());
		}
		return false;
	}

	/**
	 * The router always receives the message. If the previous send is older than IDLE_TIMEOUT, the
	 * message is also kept as pendingMessage unless one is already waiting, and the session is
	 * woken; run() passes pendingMessage to sendMessage again once status reaches 9.
	 */
	public final void sendMessage(final ChatMessage cm) {
		try {
			final long systemTime = System.currentTimeMillis();
			if (this.lastSendTime != 0L && systemTime - this.lastSendTime > ChatSession.IDLE_TIMEOUT) {
				if (this.pendingMessage == null) {
					this.pendingMessage = cm;
				}
				this.wakeUp();
			}
			this.sender.sendMessage(cm);
			this.lastSendTime = System.currentTimeMillis();
		} catch (Exception e) {
			XnLog.error("Exception sendMessage:", e.toString());
		}
	}

	/**
	 * Sends only at status 9 with a client; otherwise the text is dropped without error.
	 */
	public final void publishVisitorMsg(final String str) {
		try {
			if (this.mqttClient != null && this.status == 9) {
				this.mqttClient.send(str);
			}
		} catch (Exception e) {
			XnLog.error("Exception publishVisitorMSGWithACK:", e.toString());
		}
	}

	/**
	 * Unlike publishVisitorMsg it ignores status, so room connect, keepalive and end requests can
	 * go out before login; it needs only a client.
	 */
	private void publishConnectMsg(final String str) {
		try {
			XnLog.error("publishConnectMSGWithACK:", str);
			if (this.mqttClient != null) {
				this.mqttClient.send(str);
			}
		} catch (Exception e) {
			XnLog.error("Exception publishConnectMSGWithACK:", e.toString());
		}
	}

	/**
	 * type 0 calls onMessageUpdate, 1 onMessageStatus with fromdeliver, 2 onMessageFailed; other
	 * types, or a null listener or map, call nothing.
	 */
	public final void notifyUserChanged(final ChatUser user, final int type, final boolean fromdeliver) {
		try {
			if (this.uiNotifier != null && this.userMap != null) {
				if (type == 0) {
					this.uiNotifier.onMessageUpdate(this.sessionId, user.uid, user);
				}
				if (type == 1) {
					this.uiNotifier.onMessageStatus(this.sessionId, user.uid, user, fromdeliver);
				}
				if (type == 2) {
					this.uiNotifier.onMessageFailed(this.sessionId, user.uid, user);
				}
			}
		} catch (Exception e) {
			XnLog.error("Exception notifyUserChanged2UI:", e.toString());
		}
	}

	private void notifySceneChanged(final SessionConfig chatSceneInfo) {
		try {
			if (this.uiNotifier != null) {
				this.uiNotifier.onSessionEvent(this.sessionId, chatSceneInfo);
			}
		} catch (Exception e) {
			XnLog.error("Exception notifyChatSceneChanged2UI:", e.toString());
		}
	}

	/**
	 * Marks the message as the user's own when its sender id equals ChatManager's uid, then passes
	 * it with the list to the listener.
	 */
	public final void notifyChatMessage(final List<ChatMessage> msgs, final ChatMessage cm, final int flag) {
		try {
			if (cm != null && ChatManager.getInstance().uid.equals(cm.senderId)) {
				cm.isSelf = true;
			}
			if (this.uiNotifier != null) {
				this.uiNotifier.onChatMessageReceived(this.sessionId, msgs, cm, flag);
			}
		} catch (Exception e) {
			XnLog.error("Exception notifyChatMessage2UI:", e.toString());
		}
	}

	/**
	 * Codes used in this class: 10001 for a failed server lookup, 10002 for an unparsable kefu
	 * reply, 10003 for a login timeout.
	 */
	public final void notifyError(final int error) {
		try {
			if (this.uiNotifier != null) {
				this.uiNotifier.onNetworkStatus(error);
			}
		} catch (Exception e) {
			XnLog.error("Exception notifyError2UI:", e.toString());
		}
	}

}
