/*
 * Callbacks through which the MQTT layer passes connection events, messages and subscribe results
 * to an app, and asks it for its appId and topics.
 */
package cn.xiaoneng.connection;

import java.util.Set;

public interface AppConnectionListener {
	void onStateChanged(int state);

	void onMessage(String topic, String message);

	void onResult(boolean result, String info);

	void onSubscribeResult(boolean success, String[] topics);

	boolean isTopicSubscribed(String topic);

	String getAppId();

	Set<String> getTopics();
}
