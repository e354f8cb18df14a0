/*
 * A single MQTT client, connected and subscribed by start and then read by a daemon thread that
 * polls every 500 ms, acknowledges each message before answering it, and prints any failure
 * without leaving the loop. Replies to a visitor go to its T/ topic, built from the topic the
 * request came on. One shared counter numbers chat sessions, generated keys and agent message ids.
 * The store is volatile because ChatRoutes replaces it for each new server while the thread runs,
 * and the agent always speaks as the first row of chat_agents.
 */
package com.quavavo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.Message;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

/**
 * The MQTT side of the chat stand-in. Every message is the SDK's {"method":..,"params":[..]}
 * envelope. It answers requestServer (on S/ROUTE/#) with the visitor's own topics, roomConnect
 * with LoginResult and the agent's greeting, and each message the visitor sends (on P/#) as the
 * agent would, from what was sent; the conversation goes into the store's chat_messages.
 */
final class ChatBot implements Runnable {
    private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    volatile Store store;
    private final String uri;
    private final AtomicInteger ids = new AtomicInteger();
    private BlockingConnection connection;

    ChatBot(String uri) {
        this.uri = uri;
    }

    void start() throws Exception {
        MQTT mqtt = new MQTT();
        mqtt.setHost(uri);
        mqtt.setClientId("chat-stand-in-bot");
        connection = mqtt.blockingConnection();
        connection.connect();
        connection.subscribe(new Topic[] {new Topic("S/ROUTE/#", QoS.AT_LEAST_ONCE),
                new Topic("P/#", QoS.AT_LEAST_ONCE)});
        Thread thread = new Thread(this, "chat-stand-in-bot");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (true) {
            try {
                Message m = connection.receive(500, TimeUnit.MILLISECONDS);
                if (m != null) {
                    m.ack();
                    answer(m.getTopic(), JSON.parseObject(new String(m.getPayload(), StandardCharsets.UTF_8)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void answer(String topic, JSONObject request) throws Exception {
        String method = request.getString("method");
        JSONArray p = request.getJSONArray("params");
        if (topic.startsWith("S/ROUTE/")) {
            // requestServer: uid, client id, app id, target, session key
            String cid = p.getString(1);
            String app = p.getString(2);
            String key = p.getString(4);
            publish("C/" + cid, "responseserver", "P/" + cid + "/" + app, "K/" + cid + "/" + app,
                    "T/" + cid + "/" + app, app, key == null || key.isEmpty() ? "k" + ids.incrementAndGet() : key);
            return;
        }
        String toClient = "T/" + topic.substring(2);
        if (method.equals("roomConnect")) {
            // uid, "", session key, agent id, agent client id, 5, 0, 0, name, level, setting id
            String chat = "cs" + ids.incrementAndGet();
            publish(toClient, "LoginResult", true, "tc_" + p.getString(0), "{\"connectable\":true}", chat, 0,
                    System.currentTimeMillis());
            agentSays(toClient, chat, "您好，请问有什么可以帮您？");
        } else if (method.equals("remoteSendMessage")) {
            // uid, tchat client id, chat session id, msg xml, time
            String chat = p.getString(2);
            String xml = p.getString(3);
            record(chat, p.getString(0), xml);
            Map<String, String> a = attributes(xml);
            String type = a.containsKey("type") ? a.get("type") : "1";
            if (type.equals("2")) {
                agentSays(toClient, chat, "收到图片 " + a.get("oldfile"));
            } else if (type.equals("6")) {
                agentSays(toClient, chat, "收到语音 " + a.get("length") + " 秒");
            } else if (type.equals("1")) {
                agentSays(toClient, chat, "您说的是：" + unescape(xml.replaceAll("(?s)^<msg[^>]*>|</msg>$", "")));
            }
        } else if (method.equals("remoteEndConnection")) {
            // tchat client id, uid
            record("", p.getString(1), "<end/>");
        }
    }

    private void agentSays(String toClient, String chat, String text) throws Exception {
        JSONObject agent = store.all("chat_agents").get(0);
        String xml = "<msg type=\"1\" msgid=\"a" + ids.incrementAndGet() + "\">"
                + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</msg>";
        record(chat, agent.getString("userid"), xml);
        publish(toClient, "remoteSendMessage", System.currentTimeMillis(), agent.getString("userid"),
                agent.toJSONString(), xml);
    }

    private void record(String chat, String from, String xml) {
        JSONObject row = new JSONObject();
        row.put("chat", chat);
        row.put("from", from);
        row.put("xml", xml);
        store.insert("chat_messages", row);
    }

    private void publish(String topic, String method, Object... params) throws Exception {
        JSONObject message = new JSONObject();
        message.put("method", method);
        message.put("params", new JSONArray(java.util.Arrays.asList(params)));
        connection.publish(topic, message.toJSONString().getBytes(StandardCharsets.UTF_8), QoS.AT_LEAST_ONCE,
                false);
    }

    private static Map<String, String> attributes(String xml) {
        Map<String, String> a = new HashMap<>();
        int end = xml.indexOf('>');
        Matcher m = ATTR.matcher(end > 0 ? xml.substring(0, end) : xml);
        while (m.find()) {
            a.put(m.group(1), unescape(m.group(2)));
        }
        return a;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
