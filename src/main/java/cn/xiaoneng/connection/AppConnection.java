/*
 * Runs a per-app handshake over an MQTT client and reports a simplified status to a
 * ConnectionListener. The constructor derives the host and route topic from the address and
 * registers with the client from ConnectionManager. After open(), connection events in
 * onStateChanged lead to requestServer, which publishes a request on the route topic. A
 * responseserver reply carrying this appId sets the peer, client and server topics and subscribes
 * to them, and a successful subscribe of the server topic reaches state 5. While the state is
 * below 5, setState schedules run() as a watchdog; send() works only once the reply has set the
 * peer topic.
 */
package cn.xiaoneng.connection;

import cn.xiaoneng.api.Connection;
import cn.xiaoneng.api.ConnectionListener;
import cn.xiaoneng.net.ServerMessage;
import cn.xiaoneng.net.TaskScheduler;
import cn.xiaoneng.net.XnLog;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.fusesource.mqtt.client.QoS;
import org.json.JSONArray;

public final class AppConnection implements Connection, AppConnectionListener,
		Runnable {

	protected Set<String> topics = new HashSet<String>();

	// 0 idle, 1 connecting, 2..4 handshake steps, 5 connected
	protected int state = 0;
	/**
	 * Time of the last real state change, 0 until the first one; run() does nothing while it is 0.
	 */
	protected long stateTime = 0;
	/**
	 * Start of the current stretch without reaching state 5; only the first non-5 setState sets it
	 * and state 5 clears it, so it spans several steps.
	 */
	private long pendingSince = 0;
	protected long retryDelay = 5000;
	protected long timeoutMillis = 10000;
	/**
	 * How long one state may last before run() acts on it.
	 */
	private long stateTimeout = 10000;
	/**
	 * After this long without reaching state 5, a change into states 1 to 4 is reported as
	 * disconnected (0).
	 */
	private long pendingTimeout = 20000;
	private long checkInterval = 1000;
	protected ConnectionListener callback = null;
	// 0 disconnected, 1 connecting, 2 connected
	protected int reportedState = 0;

	protected String appId;
	protected String userName;
	protected String token;
	protected String serverAddress;
	private String visitorId;
	private String sessionId;
	// ClientTopic
	protected String clientTopic;
	// ServerTopic
	protected String serverTopic;
	protected String peerTopic;
	protected String appName;
	protected String routeTopic;
	protected String host;

	protected MqttConnection mqttClient;

	public AppConnection(final String __appid, String username, String token,
			String address, String visitorid, String sessionid,
			ConnectionListener callback) {

		try {
			// If any required argument is missing, every field stays null and there is no MQTT
			// client, so open() only logs and send() publishes nothing.
			if (__appid == null
					|| __appid.length() <= 0
					|| username == null
					|| username.length() <= 0
					|| token == null
					|| token.length() <= 0
					|| address == null
					|| address.length() <= 0
					|| callback == null) {

			} else {
				appId = __appid;
				userName = username;
				this.token = token;
				serverAddress = address;
				this.visitorId = visitorid;
				this.sessionId = sessionid;

				host = extractHost(serverAddress);
				appName = extractAppName(serverAddress);

				XnLog.info("_host", "APPConnection connecting! address,_host,_appname="
						+ serverAddress + "," + host + "," + appName);

				routeTopic = "S/ROUTE/" + appName;

				if (host == null || host.length() <= 0) {

				} else if (routeTopic == null || routeTopic.length() <= 0) {

				} else {
					peerTopic = null;
					serverTopic = null;
					clientTopic = null;
					this.callback = callback;
					ConnectionManager.getInstance().init(token, username);
					mqttClient = ConnectionManager.getInstance().getConnection(
							host);
					// Registers this object as a listener of the client, so its events arrive
					// through onStateChanged, onMessage and onSubscribeResult.
					mqttClient.addSubscriber(this);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean setState(int newState) {
		boolean changed = false;

		// pendingSince is kept across steps 1 to 4 and cleared only by state 5.
		if (pendingSince == 0 && newState != 5) {
			pendingSince = System.currentTimeMillis();
		}
		if (newState == 5) {
			pendingSince = 0;
		}

		// Repeating the current state does nothing and returns false; requestIfNeeded relies on
		// this to send one request per entry into state 2.
		if (state != newState) {
			if (newState == 5) {
				TaskScheduler.getInstance().cancel(this);
			} else {
				TaskScheduler.getInstance().schedule(this, checkInterval);
			}
			state = newState;
			stateTime = new Date().getTime();
			changed = true;

			// Reported status: state 0 maps to 0, states 1 to 4 to 1, state 5 to 2.
			int csw = 0;

			switch (newState) {
			case 0:
				csw = 0;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				csw = 1;
				break;
			case 5:
				csw = 2;
				break;
			}

			try {
				long now = System.currentTimeMillis();
				// Example: with pendingSince at 0 ms, a change to state 3 at 25000 ms has timeout
				// true, so csw 1 becomes 0 and the listener hears disconnected.
				boolean timeout = pendingSince > 0
						&& ((now - pendingSince) >= pendingTimeout);
				if (timeout && csw == 1) {
					csw = 0;
				}

				// A change to state 0 is reported only after the pending timeout has passed;
				// before that the drop to idle is silent and the last reported status stands.
				if (csw != 0 || timeout) {
					// report state
					if (csw != reportedState) {
						reportedState = csw;
						callback.onStatus(csw);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return changed;
	}

	/**
	 * Returns the text after the last slash; an address with no slash, or with one only at index
	 * 0, gives an empty name.
	 */
	private static String extractAppName(String address) {
		String result = address;
		try {
			int start = address.lastIndexOf("/");
			if (start <= 0) {
				result = "";
			} else {
				result = address.substring(start + 1, address.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String extractHost(String address) {
		String result = address;
		try {
			// Replacing "//" with "++" stops the scheme separator from matching while keeping
			// every index unchanged, so the first single slash ends the host; with none, the whole
			// address is returned.
			int separator = address.replace("//", "++").indexOf("/");
			if (separator > 0) {
				result = address.substring(0, separator);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final String getAppId() {
		return appId;
	}

	@Override
	public final boolean isTopicSubscribed(String topic) {
		if (topic == null) {
			return false;
		}

		return topics.contains(topic);
	}

	@Override
	public final Set<String> getTopics() {
		// Returns the live set, which onMessage clears and refills on each matching responseserver
		// reply.
		return topics;
	}

	@Override
	public final void onSubscribeResult(boolean result, String[] __topics) {
		try {

			if (__topics == null || __topics.length <= 0) {

				return;
			}

			// Only a successful result that includes the server topic moves to state 5; while
			// serverTopic is still null, equals throws and the catch below absorbs it.
			boolean match = false;
			for (int i = 0; i < __topics.length; i++) {
				String topic = __topics[i];
				if (topic == null) {

				} else if (serverTopic.equals(topic)) {
					match = true;
					break;
				}
			}

			if (!match) {

			} else if (!result) {

			} else {
				setState(5);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onResult(boolean result, String info) {
		try {
			callback.onResult(result, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onMessage(String topic, String message) {
		try {
			// Routing: the server topic carries app data to the listener, the client topic
			// restarts the request, and any other topic is parsed as a command reply.
			if (topic == null || topic.trim().length() == 0) {

			} else if (topic.equals(serverTopic)) {
				callback.onMessage(message);
			} else if (topic.equals(clientTopic)) {

				try {

					requestServer();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					XnLog.info("responseserver", "message:" + message);
					ServerMessage serverMessage = new ServerMessage(message);
					String command = serverMessage.getCommand();
					if (command == null || command.length() <= 0) {

					} else if (command.trim().toLowerCase()
							.equals("responseserver")) {
						JSONArray array = serverMessage.getArgs();
						if (array == null || array.length() <= 0) {

						} else {
							// Reply arguments: 0 peer topic, 1 client topic, 2 server topic, 3 app
							// id, 4 session id; replies for any other app id are ignored.
							String messageAppId = array.optString(3);
							// check if this message is for this APP
							if (!appId.equals(messageAppId)) {

							} else {
								peerTopic = array.optString(0);
								clientTopic = array.optString(1);
								serverTopic = array.optString(2);
								sessionId = array.optString(4);
								XnLog.info("responseserver", "_sessionid:"
										+ sessionId);
								// The topic set is refilled before subscribing, so
								// isTopicSubscribed already answers for the new topics.
								topics.clear();
								topics.add(serverTopic);
								topics.add(clientTopic);

								try {
									setState(4);
									String[] subscribe = { serverTopic,
											clientTopic };
									mqttClient.subscribeTopics(appId, subscribe);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onStateChanged(int event) {
		// Client events: 0 resets to idle, 1 marks connecting, 2 sends the request if state 2 is
		// newly entered.
		if (event == 0) {
			resetToIdle();
		}

		if (event == 1) {
			setConnecting();
		}
		if (event == 2) {

			requestIfNeeded();
		}
	}

	private void requestServer() {
		try {
			XnLog.info("doRequestServer",
					"APPConnection _applistener != null!");
			try {
				setState(3);

				// Null ids become empty strings so the request always carries five arguments:
				// user, token, appId, visitor, session; a session id from an earlier reply is sent
				// again here.
				if (visitorId == null) {
					visitorId = "";
				}
				if (sessionId == null) {
					sessionId = "";
				}

				String[] args = { userName, token, appId, visitorId, sessionId };
				String payload = new ServerMessage("requestServer",
						args).toString();

				// The request goes out at most once; the answer comes back through onMessage.
				mqttClient.publish(appId, routeTopic, payload, QoS.AT_MOST_ONCE);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestIfNeeded() {
		try {
			// setState(2) returns true only when the state was not already 2, so repeated events
			// in state 2 do not resend the request.
			if (setState(2)) {
				requestServer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetToIdle() {
		try {
			setState(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setConnecting() {
		try {
			setState(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		try {
			long diff = System.currentTimeMillis() - stateTime;
			// Acts only when the current state has lasted at least stateTimeout, 10 s by default.
			if (stateTime <= 0 || diff < stateTimeout) {

			} else {
				switch (state) {
				// There is no break after case 0: resetToIdle finds no change, setConnecting moves
				// to 1, and requestIfNeeded then moves to 2 and sends a request.
				case 0:
					resetToIdle();
				case 1:
					setConnecting();
					break;
				// In state 2, requestIfNeeded finds no change and sends nothing.
				case 2:

					break;
				// States 3 to 5 are left as they are.
				default:
					return;
				}
				requestIfNeeded();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void open() {

		try {

			XnLog.info("ntest", "APPConnection connecting!");
			if (mqttClient == null) {
				XnLog.info("ntest", "APPConnection mqtt == null!");
			} else {
				// Entering state 1 hands run() to the TaskScheduler as the watchdog for this
				// state.
				setState(1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void close() {
		try {
			if (mqttClient != null) {
				XnLog.info("ntest", "准备断开连接");
				// setState(0) schedules run() again, so the cancel must come after it to leave no
				// watchdog behind.
				setState(0);
				TaskScheduler.getInstance().cancel(this);

				XnLog.info("ntest", "准备断开连接2");
				mqttClient.removeSubscriber(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void send(String body) {

		try {
			XnLog.info("publishWithACK", "_appid,_peertopic=" + appId + ","
					+ peerTopic);
			// Sends are dropped until a reply has set peerTopic, or when the body is blank; they
			// use at-least-once delivery, unlike the route request.
			if (appId == null || appId.trim().length() == 0) {

			} else if (peerTopic == null || peerTopic.trim().length() == 0) {

			} else if (body == null || body.trim().length() == 0) {

			} else {
				mqttClient.publish(appId, peerTopic, body, QoS.AT_LEAST_ONCE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String getSessionId() {

		return sessionId;
	}

}
