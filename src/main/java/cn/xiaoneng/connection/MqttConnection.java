/*
 * Wraps one MQTT client connection and passes its events on to application listeners keyed by app
 * id. The constructor configures the client, registers itself as its listener and connects. Once
 * connected, it subscribes to its own topic "C/" plus the client id, and success of that
 * subscription moves the state to online. setState maps the states to levels 0, 1 and 2 and tells
 * listeners when the level changes, and run, scheduled through TaskScheduler, applies the state
 * timeouts. Removing the last listener publishes the will payload, disconnects and drops this
 * instance from ConnectionManager.
 */
package cn.xiaoneng.connection;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.xiaoneng.net.TaskScheduler;
import cn.xiaoneng.net.XnLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

public final class MqttConnection implements Runnable, Listener {

  private String serverUri = null;
  private String clientId = null;
  /**
   * State codes by transition: 5 after a disconnect or failure, 0 while the client is built, 1
   * while connect is pending, 2 when the transport connects, 3 set by run from 2, and 4 once the
   * subscription to the own topic succeeds.
   */
  private int state = 0;
  /**
   * Holds 0 until setState first changes the state, which keeps isStateTimedOut false until then.
   */
  private long stateChangedTime = 0;
  /**
   * Set at the first change to a state other than 4, and reset to 0 on reaching state 4.
   */
  private long connectStartTime = 0;
  /**
   * Last level reported to listeners by setState; it starts at 0.
   */
  private int connectionLevel = 0;

  private final int unsetState = -1;

  private String clientTopic = null;
  private String willTopic = null;
  private String willPayload = null;

  // 定时检查及重试的间隔时间
  private long retryDelay = 1000;

  // 状态超时时间，即超过多长时间还无法进入下个状态
  private long stateTimeout = 20000;
  private long keepAliveInterval = 180 * 1000;
  private final long minRetryMs = 1000;
  private final long maxRetryMs = 3000;
  private String appId = null;


  // MQTT 连接配置
  private MQTT mqttClient = null;
  private CallbackConnection callbackConnection = null;
  // 应用的订阅者
  private Map<String, AppConnectionListener> subscribers;

  public MqttConnection(final String clientId, final String serverUri) {
    XnLog.info("ntest", "MQTTConnection  进入MQTTConnection，开始初始化");
    try {
      if (clientId == null || clientId.length() <= 0) {
        return;
      }

      if (serverUri == null || serverUri.length() <= 0) {
        return;
      }

      this.serverUri = serverUri;
      this.clientId = clientId;
      // The client listens on C/<clientId>. The broker sends "{}" on the will topic
      // S/WILL/<clientId> if the client drops, and removeSubscriber publishes the same payload
      // before a deliberate disconnect.
      this.clientTopic = "C/" + this.clientId;
      this.willTopic = "S/WILL/" + this.clientId;
      this.willPayload = "{}";

      // Set directly rather than through setState, so stateChangedTime stays 0 and no listener is
      // notified.
      this.state = 5;
      // Internal app id used for the subscription to the client's own topic; subscribeTopics
      // compares keys with it to tell that subscription apart from listener subscriptions.
      appId = "MQTTCONNECTION_APPID_" + System.currentTimeMillis();

      subscribers = new ConcurrentHashMap<String, AppConnectionListener>();
      mqttClient = null;
      try {
        if (mqttClient == null) {
          // run is first scheduled retryDelay (1000 ms) ahead, before connecting begins.
          TaskScheduler.getInstance().schedule(this, retryDelay);
          // Moves the state from 5 to 0, which raises connectionLevel from 0 to 1; the subscriber
          // map is still empty, so no one is notified.
          setState(0);
          mqttClient = new MQTT();
          XnLog.info("新建MQTT连接", "init");
          mqttClient.setHost(new URI(this.serverUri));
          XnLog.info("_host", this.serverUri + "," + this.willTopic + "," + this.clientId);

          mqttClient.setClientId(Buffer.utf8(this.clientId));
          mqttClient.setCleanSession(true);
          mqttClient.setKeepAlive((short) 60);
          mqttClient.setUserName(Buffer.utf8("YOUR_MQTT_USERNAME"));
          mqttClient.setPassword(Buffer.utf8("YOUR_MQTT_PASSWORD"));

          mqttClient.setWillTopic(Buffer.utf8(this.willTopic));
          mqttClient.setWillMessage(this.willPayload);
          mqttClient.setWillQos(QoS.AT_MOST_ONCE);
          mqttClient.setWillRetain(false);

          mqttClient.setVersion("3.1.1");

          // Allows up to 3 attempts for the first connect, then unlimited reconnects with delays
          // that start at 1000 ms and double up to 3000 ms: 1000, 2000, 3000, 3000 and so on.
          mqttClient.setConnectAttemptsMax(3);
          mqttClient.setReconnectAttemptsMax(-1);
          mqttClient.setReconnectDelay(minRetryMs);
          mqttClient.setReconnectDelayMax(maxRetryMs);
          mqttClient.setReconnectBackOffMultiplier(2);
          mqttClient.setReceiveBufferSize(65536);
          mqttClient.setSendBufferSize(65536);
          mqttClient.setTrafficClass(8);
          mqttClient.setMaxReadRate(0);
          mqttClient.setMaxWriteRate(0);

          // Callbacks for this connection run on a dispatch queue named after the client id.
          mqttClient.setDispatchQueue(Dispatch.createQueue(this.clientId));

          MQTT config = mqttClient;
          // Rejects the configuration only when clean session is off and the client id is empty.
          if (!config.isCleanSession() && (config.getClientId() == null || config.getClientId().length == 0)) {
            throw new IllegalArgumentException("The client id MUST be "
                + "configured when clean session is set to false");
          }
          callbackConnection = new CallbackConnection(new MQTT(config));
          XnLog.info("ntest", "MQTTConnection  开启监听");
          // Registered before connecting so that onConnected, onDisconnected and onFailure reach this instance.
          callbackConnection.listener(this);
          // Holds here because setState(0) just ran; the state becomes 1 before connecting so that
          // run can time out a pending attempt.
          if (state == 5 || state == 0) {
            setState(1);
            XnLog.info("ntest", "MQTTConnection mqtt准备连接!");
            callbackConnection.connect(new Callback() {
              // 连接成功的回调消息，订阅自身的 topic
              @Override
              public void onSuccess(Object value) {
                // Subscribing to the own topic under the internal appId is what later moves the
                // state to 4 through onPeerStatus.
                subscribeTopic(appId, clientTopic);
                XnLog.info("ntest", "MQTTConnection mqtt连接成功");
              }

              // 连接失败的回调消息
              @Override
              public void onFailure(Throwable e) {
                XnLog.info("ntest", "MQTTConnection mqtt连接失败");
              }
            });
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Only a real change updates the timestamp and the levels; asking for the current state returns
   * at once.
   */
  private void setState(final int newState) {
    if (state == newState) {
      return;
    }

    stateChangedTime = System.currentTimeMillis();
    state = newState;
    if (connectStartTime == 0 && newState != 4) {
      connectStartTime = System.currentTimeMillis();
    }
    // Reaching 4 cancels the scheduled run, so timeouts stop being checked while online.
    if (newState == 4) {
      TaskScheduler.getInstance().cancel(this);
      connectStartTime = 0;
    }

    // States map to levels: 4 gives 2, 0 to 3 give 1, and 5 gives 0 (its case falls into default
    // with the value already set). For example, going from 1 to 2 keeps level 1, so no listener
    // hears of it; going from 2 to 4 raises the level to 2 and notifies every listener.
    int stateLevel = -1;
    switch (state) {
      case 4:
        stateLevel = 2;
        break;
      case 3:
      case 2:
      case 1:
      case 0:
        stateLevel = 1;
        break;
      case 5:
        stateLevel = 0;
      default:
    }

    if (stateLevel < 0) {
      return;
    }

    if (stateLevel == connectionLevel) {
      return;
    }

    connectionLevel = stateLevel;
    for (AppConnectionListener listener : subscribers.values()) {
      if (listener != null) {
        listener.onStateChanged(connectionLevel);
      }
    }
  }

  private boolean isStateTimedOut() {
    long longTime = System.currentTimeMillis();

    // Example with stateTimeout 20000: a change at time 1000 counts as timed out from time 21000
    // onward.
    return stateChangedTime > 0 && ((longTime - stateChangedTime) >= stateTimeout);
  }

  @Override
  public void run() {
    try {
      XnLog.error("MQTTConnection: 底层 run! ", state + "," + connectionLevel);

      setState(state);

      // Nothing is checked while online or while the client is being built.
      if (state == 4 || state == 0) {
        return;
      }

      switch (state) {
        case 1:
          // MQTT连接状态的超时检查
          if (isStateTimedOut()) {
            // A connect still pending after 20 s falls back to state 5, the offline level.
            setState(5);
          }
          break;
        case 3:
          // 状态的超时检查
          if (isStateTimedOut()) {
            setState(2);
          }
          break;
        // A run that finds state 2 moves it to 3, and a run that finds 3 after 20 s moves it back
        // to 2; both stay at level 1 until the own-topic subscription reaches 4.
        case 2:
          setState(3);
          break;
        case 5:
          // 底层连接未建立状态的超时检查
          if (!isStateTimedOut()) {
            break;
          }
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 自身 topic 订阅结果对应的在线状态更新
   */
  public void onPeerStatus(final boolean online, final String peerClientId) {
    try {
      // 检查输入参数
      if (peerClientId == null
          || (!peerClientId.equals(clientTopic))) {
        return;
      }

      // Subscription success sets state 4 (level 2); failure sets 2 (level 1).
      if (online) {
        setState(4);
      } else {
        setState(2);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 已经连接
  @Override
  public void onConnected() {
    XnLog.info("ntest", "MQTTConnection mqtt已经连接");
    // The transport is up, but the state only reaches online after the own-topic subscription
    // returns.
    if (state != 2) {
      setState(2);
    }
  }

  // 失去连接
  @Override
  public void onDisconnected() {
    XnLog.info("ntest", "MQTTConnection mqtt失去连接");
    // Every listener is told level 0 directly, and setState tells them again if the level was not
    // already 0.
    this.setAllSubscribersOffline();
    // The check stops repeated events from rescheduling run while the state is already 5.
    if (state != 5) {
      setState(5);
      // Blocks the calling thread for one second before run is scheduled again.
      SystemClock.sleep(1000);
      TaskScheduler.getInstance().schedule(this, retryDelay);
    }
  }

  // 设备连接失败
  @Override
  public void onFailure(Throwable e) {
    XnLog.info("ntest", "MQTTConnection mqtt连接失败");
    this.setAllSubscribersOffline();
    // Same handling as onDisconnected, but without the pause.
    if (state != 5) {
      setState(5);
      TaskScheduler.getInstance().schedule(this, retryDelay);
    }
  }

  private void setAllSubscribersOffline() {
    for (AppConnectionListener listener : subscribers.values()) {
      if (listener != null) {
        listener.onStateChanged(0);
      }
    }

  }

  // 连接中接收到了消息
  @Override
  public void onPublish(UTF8Buffer topic, Buffer data, Runnable onComplete) {
    XnLog.info("ntest", "MQTTConnection mqtt监听中。。。。。");
    try {
      // The payload is decoded with the platform default charset.
      String message = new String(data.toByteArray());
      String topicName = topic.toString();
      if (topicName == null || TextUtils.isEmpty(topicName) == true) {
        return;
      }
      // 根据 topic 取出来对应的 AppConnectionListener，通过回调推送数据
      Set<String> ids = findSubscribers(topicName);
      // When no listener claims the topic, the message goes to every listener instead.
      if (ids == null || ids.size() <= 0) {
        for (AppConnectionListener listener : subscribers.values()) {
          if (listener != null) {
            listener.onMessage(topicName, message);
          }
        }

        return;
      }

      for (String appId : ids) {
        AppConnectionListener listener = subscribers.get(appId);
        if (listener != null) {
          listener.onMessage(topicName, message);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs in finally, so the library is acknowledged even when a listener throws.
      onComplete.run();
    }
  }

  /**
   * 发布MQTT消息
   */
  public void publish(final String appId, final String topic, final String message, final QoS qos) {
    try {
      // This is null once the last subscriber has been removed, so publishing then does nothing
      // and no result is reported.
      if (callbackConnection == null) {
        return;
      }

      // 检查输入参数
      if (topic == null) {
        return;
      }

      if (message == null) {
        return;
      }

      if (qos == null) {
        return;
      }

      XnLog.info("publish", "topic,_peertopic=" + topic + "," + message);
      // Sent without retain. The result goes only to the listener registered under appId, and
      // nothing is reported if there is none.
      callbackConnection.publish(topic, message.getBytes(), qos, false, new Callback() {
        // 消息发布成功的回调消息
        @Override
        public void onSuccess(Object value) {
          // 查找对应的AppConnectionListener，并且回调回去
          AppConnectionListener listener = subscribers.get(appId);
          if (listener == null) {
            return;
          }

          if (listener == null) {
            return;
          }

          listener.onResult(true, message);
        }

        // 消息发布失败的回调消息
        @Override
        public void onFailure(Throwable e) {
          // 查找对应的AppConnectionListener，并且回调回去
          AppConnectionListener listener = subscribers.get(appId);
          if (listener == null) {
            return;
          }

          if (listener == null) {
            return;
          }

          listener.onResult(false, message);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 订阅主题
   */
  public void subscribeTopic(final String appId, final String topic) {
    try {
      String[] topics = new String[1];
      topics[0] = topic;
      subscribeTopics(appId, topics);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 订阅多个主题
   */
  public void subscribeTopics(final String key, final String[] topics) {
    try {
      // Null or empty topics are skipped, and if none remain no subscribe request is sent; every
      // topic uses QoS AT_LEAST_ONCE.
      ArrayList<Topic> subs = new ArrayList<Topic>();
      for (String topic : topics) {
        if (topic == null || topic.length() == 0) {
          continue;
        }

        subs.add(new Topic(topic, QoS.AT_LEAST_ONCE));
        XnLog.info("ntest", "MQTTConnection  topic" + topic.toString());
      }

      if (subs.size() == 0) {
        return;
      }
      XnLog.info("subscribe", "topic" + subs.toArray(new Topic[subs.size()])[0]);
      callbackConnection.subscribe(subs.toArray(new Topic[subs.size()]),
          new Callback<byte[]>() {
            @Override
            public void onSuccess(byte[] value) {
              // 查找对应的AppConnectionListener，并且回调回去
              XnLog.info("ntest", "MQTTConnection  mqtt 订阅成功");
              if (key == null) {
                return;
              }

              // 如果是内置的app id， 则为 data client
              if (appId.equals(key)) {
                // data client，更新自己的在线状态
                for (String topic : topics) {
                  if (topic != null) {
                    onPeerStatus(true, topic);
                  }
                }

                return;
              }

              // 订阅其它topic的消息
              AppConnectionListener listener = subscribers.get(key);
              if (listener == null) {
                return;
              }

              if (listener == null) {
                return;
              }

              // The listener receives the original array, including any null or empty entries that
              // were skipped.
              listener.onSubscribeResult(true, topics);
            }

            @Override
            public void onFailure(Throwable e) {
              XnLog.info("ntest", "MQTTConnection  mqtt 订阅失败");
              // 查找对应的AppConnectionListener，并且回调回去
              if (key == null) {
                return;
              }

              // 如果是内置的app id， 则为 data client
              if (appId.equals(key)) {
                // data client，更新自己的在线状态
                for (String topic : topics) {
                  if (topic == null) {
                    continue;
                  }

                  onPeerStatus(false, topic);
                }

                return;
              }

              AppConnectionListener listener = subscribers.get(key);
              if (listener == null) {
                return;
              }

              if (listener == null) {
                return;
              }

              listener.onSubscribeResult(false, topics);
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 添加订阅者
   */
  public void addSubscriber(AppConnectionListener listener) {
    // Listeners are keyed by app id, so adding one whose app id is already present replaces the
    // earlier listener.
    if (listener == null) {
      return;
    }

    try {
      String appId = listener.getAppId();
      if (appId == null) {
        return;
      }

      subscribers.put(appId, listener);

      // The new listener is told the current level at once; unlike in setState, state 0 maps to
      // level 0 here. For example, adding a listener during state 3 reports 1.
      int nLevel = -1;
      switch (state) {
        case 4:
          nLevel = 2;
          break;
        case 3:
        case 2:
        case 1:
          nLevel = 1;
          break;
        case 0:
        case 5:
          nLevel = 0;
        default:
      }

      if (nLevel < 0) {
        return;
      }

      listener.onStateChanged(nLevel);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns a new set holding the app ids of listeners that report the topic as subscribed; for a
   * null topic it returns the map's live key set instead.
   */
  private Set<String> findSubscribers(String topic) {
    Set<String> appIds = new HashSet<String>();
    try {
      if (topic != null) {
        for (AppConnectionListener subscriber : subscribers.values()) {
          if (subscriber == null) {
            continue;
          }

          if (!subscriber.isTopicSubscribed(topic)) {
            continue;
          }

          String id = subscriber.getAppId();
          if (id == null) {
            continue;
          }

          appIds.add(id);
        }
      } else {
        return subscribers.keySet();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return appIds;
  }

  /**
   * 删除订阅者
   */
  public void removeSubscriber(AppConnectionListener listener) {
    try {
      if (subscribers == null || listener == null) {
        return;
      }

      String appId = listener.getAppId();
      if (appId == null) {
        return;
      }

      // Removed before the topic scan, so findSubscribers no longer counts this listener.
      subscribers.remove(appId);
      Set<String> topics;
      topics = listener.getTopics();
      if (topics != null) {
        for (String topic : topics) {
          if (topic == null) {
            continue;
          }

          Set<String> appIds = findSubscribers(topic);
          if (appIds == null) {
            continue;
          }

          appIds.remove(appId);
          // A topic stays subscribed while any other listener still uses it; only its last user
          // triggers the unsubscribe.
          if (appIds.size() > 0) {
            continue;
          }

          try {
            String[] topicsnew = new String[1];
            topicsnew[0] = topic;
            try {
              ArrayList<UTF8Buffer> subs = new ArrayList<UTF8Buffer>();
              for (String topicnew : topicsnew) {
                if (topicnew == null || topicnew.length() == 0) {
                  continue;
                }
                XnLog.info("ntest", "MQTTConnection mqtt 反订阅topic=" + topicnew);
                subs.add(UTF8Buffer.utf8(topicnew));
              }

              this.callbackConnection.unsubscribe(subs.toArray(new UTF8Buffer[subs.size()]),
                  new Callback() {
                    // 取消订阅成功的回调消息
                    @Override
                    public void onSuccess(Object value) {
                      XnLog.info("ntest", "MQTTConnection mqtt 取消订阅成功");
                    }

                    // 取消订阅失败的回调消息
                    @Override
                    public void onFailure(Throwable e) {
                      XnLog.info("ntest", "MQTTConnection mqtt 取消订阅失败");
                    }
                  });
            } catch (Exception e) {
              e.printStackTrace();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // The client stays connected while any listener remains.
      if (subscribers.size() > 0) {
        return;
      }

      try {
        if (mqttClient != null) {
          // 改变状态为 未连接状态
          setState(5);
          TaskScheduler.getInstance().cancel(this);

          if (mqttClient != null) {
            if (callbackConnection != null) {
              // This call runs before disconnect. callbackConnection is nulled afterwards, so
              // later publish calls return early.
              this.callbackConnection.publish(this.willTopic, this.willPayload.getBytes(),
                  QoS.AT_MOST_ONCE, false, null);
              XnLog.info("ntest", "MQTTConnection mqtt 断开成功");
              callbackConnection.disconnect(null);// 断开连接
              callbackConnection = null;
            }
            mqttClient = null;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Dropping the cache entry makes ConnectionManager build a new connection on the next
      // getConnection for this URI.
      ConnectionManager.getInstance().removeConnection(serverUri);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
