package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONObject;

import io.moquette.broker.Server;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat SDK's servers (cn.xiaoneng). HTTP: the server list (the SDK's configured
 * /t2d/func/getflashserver.php), the agent request, upload, leave-message, statistics and visitor
 * tracking under /chat/. MQTT 3.1.1: an embedded broker (moquette) on its own free loopback port,
 * one per process, with {@link ChatBot} playing the routing server, the chat server and the agent.
 * Seed: seed/chat.json (table chat_settings: a setting's agent status 1 available, 0 offline,
 * 3 queueing at "position"; serverlist "fail" answers the server list with 503, agentrequest "fail"
 * the agent request with an error; table chat_agents).
 * The store keeps chat_messages (chat session, from, msg xml), chat_leavemsgs and chat_uploads.
 */
public final class ChatRoutes implements Routes {
    private static Server broker;
    private static ChatBot bot;
    private static int mqttPort;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public void addTo(StubServer server) {
        Store store = server.store();
        startBroker(store);
        server.route("GET", "/t2d/func/getflashserver.php", req -> {
            JSONObject setting = store.find("chat_settings", "settingid", req.param("siteid"));
            if (setting != null && "fail".equals(setting.getString("serverlist"))) {
                return Reply.status(503, "server list unavailable");
            }
            String base = System.getProperty(StubServer.SETTING) + "/chat/";
            return Reply.text("text/xml; charset=utf-8", "<flashserver><result>0</result><t2dstatus>1</t2dstatus>"
                    + "<t2dserver2>" + base + "t2d.php</t2dserver2>"
                    + "<tchatmqttserver>tcp://127.0.0.1:" + mqttPort + "/tchat</tchatmqttserver>"
                    + "<fileserver>" + base + "file</fileserver><manageserver>" + base + "manage/</manageserver>"
                    + "<trailserver>" + base + "trail</trailserver></flashserver>");
        });
        server.route("GET", "/chat/t2d.php", req -> {
            JSONObject setting = store.find("chat_settings", "settingid", req.param("settingid"));
            if (setting != null && "fail".equals(setting.getString("agentrequest"))) {
                return Reply.text("text/plain", "error: no agent for this setting");
            }
            JSONObject agent = new JSONObject(store.all("chat_agents").get(0));
            agent.put("status", setting == null || !setting.containsKey("status") ? 1 : setting.getIntValue("status"));
            if (setting != null && setting.containsKey("position")) {
                agent.put("position", setting.getIntValue("position"));
            }
            return Reply.json(agent);
        });
        server.route("POST", "/chat/manage/queryservice.php", req -> {
            if (req.param("msg_content") == null || req.param("msg_content").isEmpty()) {
                return Reply.status(400, "error: no content");
            }
            store.insert("chat_leavemsgs", new JSONObject(new java.util.HashMap<String, Object>(req.params)));
            return Reply.text("text/plain", "ok");
        });
        server.route("POST", "/chat/file/imageupload.php", req -> {
            String name = System.nanoTime() + "_" + fileName(req.body);
            files.put(name, fileBytes(req.body));
            String base = System.getProperty(StubServer.SETTING) + "/chat/files/";
            JSONObject r = new JSONObject();
            r.put("url", base + name + "?thumb=1");
            r.put("sourceurl", base + name);
            r.put("oldfile", name);
            r.put("size", String.valueOf(files.get(name).length));
            if ("uploadaudio".equals(req.param("action"))) {
                r.put("mp3", base + name);
                r.put("length", 1);
            }
            store.insert("chat_uploads", new JSONObject(r));
            return Reply.json(r);
        });
        server.route("GET", "/chat/files/*", req -> {
            byte[] bytes = files.get(req.path.substring("/chat/files/".length()));
            return bytes == null ? Reply.status(404, "no such file") : new Reply(200, "application/octet-stream", bytes);
        });
        // Visitor tracking and statistics are only taken in.
        server.route("POST", "/chat/trail/userinfo.php", req -> Reply.text("text/plain", "ok"));
        server.route("POST", "/chat/manage/statistic.php", req -> Reply.text("text/plain", "ok"));
    }

    /** One broker per process; the bot answers from the newest server's store. */
    private static synchronized void startBroker(Store store) {
        try {
            if (broker == null) {
                try (ServerSocket s = new ServerSocket(0)) {
                    mqttPort = s.getLocalPort();
                }
                Properties p = new Properties();
                p.setProperty("host", "127.0.0.1");
                p.setProperty("port", String.valueOf(mqttPort));
                p.setProperty("websocket_port", "disabled");
                p.setProperty("allow_anonymous", "true");
                p.setProperty("persistence_enabled", "false");
                broker = new Server();
                broker.startServer(p);
                bot = new ChatBot("tcp://127.0.0.1:" + mqttPort);
                bot.start();
            }
            bot.store = store;
        } catch (Exception e) {
            throw new IllegalStateException("chat broker", e);
        }
    }

    /** The file name of the multipart field "userfile". */
    private static String fileName(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "name=\"userfile\"; filename=\"";
        int at = text.indexOf(marker);
        if (at < 0) {
            return "upload";
        }
        int start = at + marker.length();
        return text.substring(start, text.indexOf('"', start)).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** The bytes of the multipart field "userfile": after its blank line, up to the next boundary. */
    private static byte[] fileBytes(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"userfile\"");
        if (at < 0) {
            return new byte[0];
        }
        int start = text.indexOf("\r\n\r\n", at) + 4;
        int end = text.indexOf("\r\n--", start);
        return text.substring(start, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
