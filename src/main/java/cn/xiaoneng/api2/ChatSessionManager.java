/*
 * Implements the chat service entry points on top of the ChatManager singleton: SDK start and
 * login, opening and closing chat sessions, sending text, picture, voice and action messages,
 * leave messages, goods info lookups, statistics and file uploads. Live sessions sit in a map
 * keyed by setting id, and each opened session is also stored as a JSON row in the
 * chatSessionsInfo table, so loadConfigMap can read them back and restoreChatSessions can rebuild
 * them on the next getChatUrl or send. Most operations do nothing useful until initSdk has set
 * ChatManager.enabled. Network replies come back through Handlers whose code treats what 10 as
 * success and 20 as failure. Exceptions are caught and logged, and the methods return a status
 * code or null instead of throwing.
 */
package cn.xiaoneng.api2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.xiaoneng.chat.ChatSession;
import cn.xiaoneng.chat.MessageRouter;
import cn.xiaoneng.client.ActionInfo;
import cn.xiaoneng.client.ChatListener;
import cn.xiaoneng.client.ChatParams;
import cn.xiaoneng.client.ChatRequest;
import cn.xiaoneng.client.ErrorListener;
import cn.xiaoneng.client.LeaveMessageInfo;
import cn.xiaoneng.client.PictureInfo;
import cn.xiaoneng.db.DatabaseHelper;
import cn.xiaoneng.message.ActionMessage;
import cn.xiaoneng.message.AttachmentMessage;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.message.ChatPictureMsg;
import cn.xiaoneng.message.VoiceMessage;
import cn.xiaoneng.net.DensityUtil;
import cn.xiaoneng.net.HttpRequester;
import cn.xiaoneng.net.PrefsHelper;
import cn.xiaoneng.net.ProgressTask;
import cn.xiaoneng.net.UrlParams;
import cn.xiaoneng.net.XnLog;
import cn.xiaoneng.oncechat.OnceChatManager;
import cn.xiaoneng.storage.ChatMessageDao;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; every instance field below is shared by all sessions and
 * by all the anonymous Handlers.
 */
public final class ChatSessionManager implements ChatService
{
    /**
     * Created lazily by the first getInstance call and never reset.
     */
    private static ChatSessionManager instance = null;
    /**
     * Last value handed out by NextMessageId; it holds a clock reading in milliseconds or a number
     * just above one.
     */
    private AtomicLong idSeq = new AtomicLong(0);
    /**
     * Same scheme as idSeq, kept separately for message timestamps, so ids and timestamps advance
     * independently.
     */
    private AtomicLong timeSeq = new AtomicLong(0);
    /**
     * Set on every getChatUrl call, and later sent as the htmlsid parameter by sendStatistic.
     */
    private long lastStartTime = 0L;
    /**
     * Keyed by setting id, so there is at most one live session per setting id; lookups by session
     * id or kefu id scan all values.
     */
    private Map<String, ChatSession> sessionsBySetting = new HashMap();
    /**
     * Filled by getChatInfoFromDB with a "basicinfo" entry plus one entry per stored setting id;
     * restoreChatSessions removes "basicinfo" and builds a session from each remaining entry.
     */
    Map<String, Map<String, Object>> chatInfoMap = new HashMap();
    /**
     * Set only through setLoginListener, which ignores null, so once set it is never cleared;
     * every callback site still checks for null because it may never have been set.
     */
    private ChatListener listener = null;
    /**
     * Raised by loadConfigMap and consumed once by restoreChatSessions.
     */
    private boolean needRestore = false;
    /**
     * Receives replies to the goods info GET made in requestGoodsInfo; the session id is taken
     * from the reply text, not from the request.
     */
    Handler sessionHandler = new Handler()
    {
        public final void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            XnLog.error("商品详情", "returnStr=" + msg.obj.toString());
            String reply = msg.obj.toString();
            // A reply that is empty or has no "@" carries no session id, so it is dropped without
            // telling the listener.
            if ((reply == null) || (reply.trim().length() == 0) || (reply.lastIndexOf("@") < 0))
                return;
            // The reply carries "<result>@<chatsessionid>"
            String sessionId = reply.substring(1 + reply.lastIndexOf("@"));
            // A reply for a session that was stopped or never opened is ignored.
            ChatSession session = ChatSessionManager.this.findChatSessionById(sessionId);
            if (session == null)
                return;
            switch (msg.what)
            {
            default:
                return;
            // On failure the session is marked for pinging again, and the listener gets null for
            // both the session id and the name.
            case 20:
                session.needPing = true;
                if (ChatSessionManager.this.listener != null)
                    ChatSessionManager.this.listener.onGoodsInfoReceived(null, null);
                return;
            case 10:
            }
            // Case 10 continues here. The text before the last "@" becomes the target name and the
            // text after it the session id, so "abc@s1" gives name "abc" for session "s1". The
            // name is kept on the session so requestGoodsInfo can report it again without a new
            // request.
            String targetName = reply.substring(0, reply.lastIndexOf("@"));
            // A successful reply clears needPing so the session stops asking again.
            session.needPing = false;
            session.sendTargetName = targetName;
            if (ChatSessionManager.this.listener != null)
                ChatSessionManager.this.listener.onGoodsInfoReceived(sessionId, targetName);
        }
    };
    /**
     * Handles replies to the statistics POSTs from sendStatistic; the result is only logged and
     * never reaches the listener.
     */
    private Handler statHandler = new Handler()
    {
        public final void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            XnLog.error("统计服务", "returnStr=" + msg.obj.toString());
        }
    };
    /**
     * Allows one upload retry in repostFile's handler; each send path sets it back to true just
     * before calling repostFile, and it is shared by all uploads in progress.
     */
    private boolean repostPending = true;

    // Clock based id, bumped when called twice within the same millisecond; the suffix marks the chat model.
    private String NextMessageId()
    {
        String id = null;
        long now = System.currentTimeMillis();
        // If the clock has not moved past the last value, the counter is bumped so ids stay
        // strictly increasing: calls at clock 1000, 1000 and 1001 give 1000, 1001 and 1002.
        if (now > this.idSeq.get())
            this.idSeq.set(now);
        else
            this.idSeq.incrementAndGet();
        // Models other than 0 and 1 leave the id null.
        if (ChatManager.getInstance().model == 0)
            id = new StringBuilder(String.valueOf(this.idSeq.toString())).append("as").toString();
        else if (ChatManager.getInstance().model == 1)
            id = new StringBuilder(String.valueOf(this.idSeq.toString())).append("ac").toString();
        return id;
    }

    /**
     * Uses the same bump rule as NextMessageId and then adds ChatManager's timestamp offset on
     * top. With the counter at 5000 and an offset of 200 it returns 5200, while the counter itself
     * keeps 5000.
     */
    private long NextTimestamp()
    {
        long now = System.currentTimeMillis();
        if (now > this.timeSeq.get())
            this.timeSeq.set(now);
        else
            this.timeSeq.incrementAndGet();
        return this.timeSeq.get() + ChatManager.getInstance().timestamp;
    }

    /**
     * Tries the setting id as a map key first, then the first session whose kefu list contains
     * kefuId; each miss is logged and an exception gives null.
     */
    private ChatSession findChatSession(String settingId, String kefuId)
    {
        try
        {
            if (this.sessionsBySetting == null)
            {
                XnLog.error("_chatsessions=null:", settingId, "kefuid", kefuId);
                return null;
            }
            ChatSession session = findChatSessionBySettingid(settingId);
            if (session == null)
            {
                XnLog.error("findChatSession findChatSessionBySettingid==null:", settingId, "kefuid", kefuId);
                session = findChatSessionByKefuid(kefuId);
            }
            if (session == null)
            {
                XnLog.error("findChatSession findChatSessionByKefuid==null:", settingId, "kefuid", kefuId);
                session = findChatSessionById(null);
            }
            if (session == null)
                XnLog.error("findChatSession findChatSessionByChatSessionid==null:", settingId, "kefuid", kefuId);
            return session;
        }
        catch (Exception e)
        {
            XnLog.error("Exception findChatSession:", e.toString());
            return null;
        }
    }

    /**
     * Returns the first session whose containsKefu accepts the id; HashMap iteration order is
     * unspecified, so when several sessions share a kefu it is not defined which one comes back.
     */
    private ChatSession findChatSessionByKefuid(String kefuId)
    {
        try
        {
            if (this.sessionsBySetting == null)
                return null;
            if ((kefuId == null) || (kefuId.trim().length() == 0))
                return null;
            Iterator<ChatSession> it = this.sessionsBySetting.values().iterator();
            while (it.hasNext())
            {
                ChatSession session = it.next();
                if ((session != null) && (session.containsKefu(kefuId)))
                    return session;
            }
            return null;
        }
        catch (Exception e)
        {
            XnLog.error("Exception findChatSessionByKefuid:", e.toString());
            return null;
        }
    }

    /**
     * Linear scan comparing getSessionId; a null or blank id gives null without scanning. Every
     * send, stop and lookup path by session id goes through here.
     */
    private ChatSession findChatSessionById(String sessionId)
    {
        try
        {
            if ((this.sessionsBySetting == null) || (sessionId == null) || (sessionId.trim().length() == 0))
                return null;
            XnLog.error("findChatSessionByChatSessionid _chatsessions.size():", new StringBuilder(String.valueOf(this.sessionsBySetting.size())).toString());
            Iterator<ChatSession> it = this.sessionsBySetting.values().iterator();
            while (it.hasNext())
            {
                ChatSession session = it.next();
                if ((session != null) && (sessionId.equals(session.getSessionId())))
                {
                    XnLog.error("findChatSessionByChatSessionid success:", sessionId);
                    return session;
                }
            }
        }
        catch (Exception e)
        {
            XnLog.error("Exception findChatSessionByChatSessionid failed:", e.toString());
            return null;
        }
        return null;
    }

    /**
     * Direct map lookup; a null or blank setting id gives null.
     */
    private ChatSession findChatSessionBySettingid(String settingId)
    {
        ChatSession session = null;
        try
        {
            if ((this.sessionsBySetting != null) && (settingId != null) && (settingId.trim().length() != 0))
                session = this.sessionsBySetting.get(settingId);
            return session;
        }
        catch (Exception e)
        {
            XnLog.error("Exception findChatSessionBySettingid:", e.toString());
            return null;
        }
    }

    /**
     * Reads the stored basic info JSON and flattens its top level into a map; an empty value or a
     * parse failure gives null.
     */
    private static Map<String, Object> getBasicInfoFromDB()
    {
        Map<String, Object> basicInfo = null;
        try
        {
            ChatManager.getInstance();
            String json = ChatMessageDao.loadBasicInfo();
            if ((json != null) && (json.trim().length() != 0))
            {
                XnLog.error("getBasicInfoFromDB:", json);
                basicInfo = getMapForJson(json);
            }
        }
        catch (Exception e)
        {
            XnLog.warn("Exception getBasicInfoFromDB ", e.toString());
        }
        return basicInfo;
    }

    /**
     * Rebuilds chatInfoMap from storage: the basic info goes under "basicinfo", and each stored
     * session JSON becomes a map keyed by its settingid. A ChatParams object is rebuilt from it as
     * well. The key strings read here must match exactly those written in getChatUrl. If one
     * stored row fails to parse, getMapForJson returns null and the next containsKey throws, so
     * the method returns null while the entries added so far stay in chatInfoMap.
     */
    private Map<String, Map<String, Object>> getChatInfoFromDB()
    {
        try
        {
            this.chatInfoMap.put("basicinfo", getBasicInfoFromDB());
            XnLog.info("查看", new StringBuilder(String.valueOf(ChatManager.getInstance().shortUid)).append("   2").toString());
            ChatManager.getInstance();
            Iterator<String> it = ChatMessageDao.loadChatSessions().values().iterator();

            while (it.hasNext()) {
                String json = it.next();
                Map<String, Object> info = getMapForJson(json);
                ChatParams chatParams = new ChatParams();
                if (info.containsKey("customerconent"))
                    chatParams.customerContent = ((String)info.get("customerconent"));
                if (info.containsKey("erpparam"))
                    chatParams.erpParam = ((String)info.get("erpparam"));
                if (info.containsKey("headurl"))
                    chatParams.headUrl = ((String)info.get("headurl"));
                if (info.containsKey("headlocaldir"))
                    chatParams.headLocalDir = ((String)info.get("headlocaldir"));
                if (info.containsKey("clickurltoshow_type"))
                    chatParams.clickUrlToShowType = ((Integer)info.get("clickurltoshow_type")).intValue();
                if (info.containsKey("appgoodsinfo_type"))
                    chatParams.goodsInfo.appGoodsInfoType = ((Integer)info.get("appgoodsinfo_type")).intValue();
                if (info.containsKey("clientgoodsinfo_type"))
                    chatParams.goodsInfo.clientGoodsInfoType = ((Integer)info.get("clientgoodsinfo_type")).intValue();
                if (info.containsKey("clicktoshow_type"))
                    chatParams.goodsInfo.clickToShowType = ((Integer)info.get("clicktoshow_type")).intValue();
                if (info.containsKey("goods_id"))
                    chatParams.goodsInfo.goodsId = ((String)info.get("goods_id"));
                if (info.containsKey("goods_name"))
                    chatParams.goodsInfo.goodsName = ((String)info.get("goods_name"));
                if (info.containsKey("goods_price"))
                    chatParams.goodsInfo.goodsPrice = ((String)info.get("goods_price"));
                if (info.containsKey("goods_image"))
                    chatParams.goodsInfo.goodsImage = ((String)info.get("goods_image"));
                if (info.containsKey("goods_url"))
                    chatParams.goodsInfo.goodsUrl = ((String)info.get("goods_url"));
                if (info.containsKey("goods_showurl"))
                    chatParams.goodsInfo.goodsShowUrl = ((String)info.get("goods_showurl"));
                // The rebuilt parameters travel with the map to whoever calls loadConfigMap.
                info.put("chatparams", chatParams);
                // Rows with the same settingid overwrite each other; a row without one lands under
                // the null key, which HashMap allows.
                this.chatInfoMap.put((String)info.get("settingid"), info);
            }
            return this.chatInfoMap;
        }
        catch (Exception e)
        {
            XnLog.warn("Exception getChatInfoFromDB ", e.toString());
        }
        return null;
    }

    /**
     * Lazy creation with no locking; callers are expected to come from one thread.
     */
    public static ChatSessionManager getInstance()
    {
        if (instance == null)
            instance = new ChatSessionManager();
        return instance;
    }

    /** 1 once initSdk succeeded, else 0. */
    @Override
    public final int getState()
    {
        return ChatManager.getInstance().enabled ? 1 : 0;
    }

    public final int getVersionCode()
    {
        // The same number closes the source parameter that sendLeaveMessage sends.
        return 6022518;
    }

    /** An agent URL given with a chat replaces the configured flash server. */
    public final void setFlashServer(String agentUrl)
    {
        ChatManager.getInstance().agentUrl = agentUrl;
    }

    @Override
    public final int destroy()
    {
        try
        {
            if (ChatManager.getInstance().enabled)
            {
                destroyAllChatSessions();
                reportEvent("关闭APP");
                ChatManager.getInstance().enabled = false;
                return 0;
            }
            if (this.listener != null)
                this.listener.onNetworkStatus(801);
            return 801;
        }
        catch (Exception e)
        {
            XnLog.error("Exception destroy:", e.toString());
        }
        return 801;
    }

    /**
     * Copies only the top-level keys; nested objects and arrays stay as JSONObject or JSONArray
     * values. Bad JSON gives null, which callers must check.
     */
    private static Map<String, Object> getMapForJson(String json)
    {
        try
        {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            Iterator<String> keys = jsonObject.keys();
            Map<String, Object> map = new HashMap<String, Object>();
            while (keys.hasNext())
            {
                String key = keys.next();
                map.put(key, jsonObject.get(key));
            }
            return map;
        }
        catch (Exception e)
        {
            XnLog.warn("Exception getMapForJson ", e.toString());
            return null;
        }
    }

    @Override
    public final int initSdk(Context context, final String siteId, String appKey, int model, int channelType)
    {
        try
        {
            // Clearing first means any failure below leaves the SDK disabled rather than in the
            // state of an earlier successful init.
            ChatManager.getInstance().enabled = false;
            ChatManager.getInstance().context = context;
            int sdkFlag = ChatManager.getInstance().init(siteId, appKey, model, channelType);
            if (sdkFlag != 0)
            {
                ChatManager.getInstance().enabled = false;
            }
            else if (model == 1)
            {
                ChatManager.getInstance().enabled = true;
                sdkFlag = 0;
            }
            else
            {
                // Null user fields make this an anonymous login before any setUserInfo call.
                int loginFlag = ChatManager.getInstance().login(null, null, 0, null);
                if (loginFlag != 0)
                {
                    sdkFlag = loginFlag;
                    ChatManager.getInstance().enabled = false;
                }
                else
                {
                    // Sent later as the "log" parameter of every trail report.
                    ChatManager.getInstance().trailFlag = "1";
                    ChatManager.getInstance().serverConfig = ChatManager.getInstance().getServers(siteId);
                    // Enabled is set before initLogin runs, because initLogin reports an event
                    // through startAction, and startAction refuses to work while disabled.
                    ChatManager.getInstance().enabled = true;
                    if (ChatManager.getInstance().serverConfig == null)
                    {
                        Handler serverHandler = new Handler()
                        {
                            public final void handleMessage(Message msg)
                            {
                                super.handleMessage(msg);
                                switch (msg.what)
                                {
                                default:
                                    return;
                                case 10:
                                    String servers = msg.obj.toString();
                                    if ((servers != null) && (servers.trim().length() != 0))
                                    {
                                        // The downloaded list is stored under siteId, which
                                        // is why that parameter is final, and login continues once
                                        // it is stored.
                                        ChatManager.getInstance().serverConfig = ChatManager.getInstance().saveServers(siteId, servers);
                                        ChatSessionManager.this.initLogin();
                                    }
                                }
                            }
                        };
                        XnLog.error("onTimer: getServer!flashServerURL:", new StringBuilder(String.valueOf(ChatManager.getInstance().getFlashServerUrl(siteId))).toString());
                        // With a network type of 0 no request is made, so initLogin does not run
                        // for this init even though 0 is returned.
                        if (ChatManager.getInstance().getNetType() != 0)
                            HttpRequester.getInstance().getRequest(new ProgressTask(serverHandler), ChatManager.getInstance().getFlashServerUrl(siteId), serverHandler);
                    }
                    else
                    {
                        initLogin();
                    }
                    sdkFlag = 0;
                }
            }
            return sdkFlag;
        }
        catch (Exception e)
        {
            XnLog.error("Exception init:", e.toString());
        }
        return 203;
    }

    /**
     * Needs ChatManager.serverConfig to be set, since it stores manageServer in preferences first.
     * A missing config throws, which is caught and turns into 0; otherwise the result of the open
     * event report is returned, after the once-chat check.
     */
    private int initLogin()
    {
        int result;
        try
        {
            PrefsHelper prefs = new PrefsHelper(ChatManager.getInstance().context, ChatManager.getInstance().getUrlMap().get("xn_spname"));
            prefs.putString("manageserver", ChatManager.getInstance().serverConfig.manageServer);
            XnLog.error("用户轨迹", "_manageserver=" + ChatManager.getInstance().serverConfig.manageServer);
            result = reportEvent("开启APP");
            OnceChatManager.getInstance();
            OnceChatManager.checkOnceChat();
        }
        catch (Exception e)
        {
            XnLog.error("Exception initLogin:", e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * The flag picks the error code: 404 when called from setUserInfo and 501 when called from
     * logout. Sessions are destroyed before login, and a nonzero login code is returned
     * without calling onError here.
     */
    private int InternaLogin(String uid, String userName, int userLevel, boolean fromSetUserInfo)
    {
        int code = 404;
        try
        {
            if (!ChatManager.getInstance().enabled)
            {
                if (fromSetUserInfo)
                    code = 404;
                else
                    code = 501;
                if (this.listener != null)
                    this.listener.onNetworkStatus(code);
                return code;
            }
            // Sessions are destroyed before the new login, so none opened under the previous user
            // survive into the new one.
            destroyAllChatSessions();
            int loginCode = ChatManager.getInstance().login(uid, userName, userLevel, this.listener);
            if (loginCode != 0)
                return loginCode;
            OnceChatManager.getInstance();
            OnceChatManager.checkOnceChat();
            // The login event title carries the short uid, and the report's status becomes the
            // return value.
            code = reportEvent("登录账号" + ChatManager.getInstance().shortUid);
            return code;
        }
        catch (Exception e)
        {
            XnLog.error("Exception login:", e.toString());
            // The catch keeps 404 for setUserInfo and switches to 501 for logout, matching the
            // disabled branch above.
            if (!fromSetUserInfo)
                code = 501;
            if (this.listener != null)
                this.listener.onNetworkStatus(code);
        }
        return code;
    }

    private int reportEvent(String title)
    {
        int result = 702;
        try
        {
            ActionInfo actionInfo = new ActionInfo();
            actionInfo.title = title;
            actionInfo.sellerId = "";
            actionInfo.orderId = "";
            actionInfo.orderPrice = "";
            actionInfo.ref = "";
            actionInfo.ntalkerParam = "";
            actionInfo.url = "";
            actionInfo.isVip = 0;
            actionInfo.reserved = 0;
            result = startAction(actionInfo);
        }
        catch (Exception e)
        {
            XnLog.warn("Exception", e.toString());
            if (this.listener != null)
                this.listener.onNetworkStatus(702);
        }
        return result;
    }

    /**
     * Model 1 skips reporting and returns 0; a disabled SDK gets 702. Otherwise it builds the
     * query and sends it to the trail server, fetching the server list first when no trail server
     * is known. 0 means the request was queued, and a later failure reaches the listener only
     * through reportHandler.
     */
    private int startAction(ActionInfo actionInfo)
    {
        try
        {
            String trailServer = null;
            if (ChatManager.getInstance().model == 1)
                return 0;
            if (!ChatManager.getInstance().enabled)
            {
                if (this.listener != null)
                    this.listener.onNetworkStatus(702);
                return 702;
            }
            XnLog.error("用户轨迹", "startAction，trailbody.ttl=" + actionInfo.title);
            try
            {
                if ((actionInfo.url != null) && (actionInfo.url.trim().length() != 0))
                {
                    if (!actionInfo.url.startsWith("http://"))
                        actionInfo.url = ("app://" + actionInfo.title + "/" + ChatManager.getInstance().machineId + "/" + System.currentTimeMillis());
                }
                else
                {
                    actionInfo.url = ("app://" + actionInfo.title + "/" + ChatManager.getInstance().machineId + "/" + System.currentTimeMillis());
                }
            }
            catch (Exception e)
            {
                actionInfo.url = ("app://" + actionInfo.title + "/" + ChatManager.getInstance().machineId + "/" + System.currentTimeMillis());
            }
            // Build fields fall back to fixed text if reading them throws.
            String deviceModel;
            try
            {
                deviceModel = Build.MODEL;
            }
            catch (Exception e)
            {
                deviceModel = "未知型号";
            }
            String osVersion;
            try
            {
                osVersion = Build.VERSION.RELEASE;
            }
            catch (Exception e)
            {
                osVersion = "未知版本";
            }
            // The device model is sent twice, as device and as productModel, and ts is the current
            // clock in milliseconds.
            final String query = UrlParams.buildQuery("action", "save", "url", actionInfo.url, "siteid", ChatManager.getInstance().siteId, "sellerid", actionInfo.sellerId, "uid", ChatManager.getInstance().uid, "uname", ChatManager.getInstance().username, "userlevel", String.valueOf(ChatManager.getInstance().userLevel), "cid", ChatManager.getInstance().machineId, "sid", ChatManager.getInstance().getTrailSessionId(), "log", ChatManager.getInstance().trailFlag, "orderid", actionInfo.orderId, "orderprice", actionInfo.orderPrice, "ref", actionInfo.ref, "ts", String.valueOf(System.currentTimeMillis()), "ttl", actionInfo.title, "device", deviceModel, "isvip", String.valueOf(actionInfo.isVip), "productModel", deviceModel, "apiVersion", osVersion, "netType", String.valueOf(ChatManager.getInstance().netType), "ntalkerparam", actionInfo.ntalkerParam);
            XnLog.error("用户轨迹", "startAction，paramsStrToget=" + query);
            final String serversId;
            // A non-blank seller id selects that seller's server config, otherwise the site's own.
            if ((actionInfo.sellerId != null) && (actionInfo.sellerId.trim().length() != 0))
                serversId = actionInfo.sellerId;
            else
                serversId = ChatManager.getInstance().siteId;
            // Overwrites the shared ChatManager.serverConfig, so later code that reads it sees
            // this seller's or site's config.
            ChatManager.getInstance().serverConfig = ChatManager.getInstance().getServers(serversId);
            if (ChatManager.getInstance().serverConfig != null)
                trailServer = ChatManager.getInstance().serverConfig.trailServer;
            // Shared by the direct post and the post made after fetching servers; only failure
            // (what 20) is reported, as 702.
            final Handler reportHandler = new Handler()
            {
                public final void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    XnLog.error("用户轨迹", "returnStr=" + msg.obj.toString());
                    switch (msg.what)
                    {
                    case 20:
                        if (ChatSessionManager.this.listener != null)
                            ChatSessionManager.this.listener.onNetworkStatus(702);
                        break;
                    default:
                        break;
                    }
                }
            };
            // With a trail server known, the report goes out as a POST to its userinfo.php with
            // the query attached.
            if ((trailServer != null) && (trailServer.trim().length() != 0))
            {
                HttpRequester.getInstance().postRequest(new ProgressTask(reportHandler), new StringBuilder(String.valueOf(trailServer)).append("/userinfo.php?").append(query).toString(), reportHandler);
            }
            else
            {
                // No trail server known yet: fetch the server list first, then report
                Handler serverHandler = new Handler()
                {
                    public final void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        XnLog.error("用户轨迹", "returnStr=" + msg.obj.toString());
                        switch (msg.what)
                        {
                        case 10:
                            try
                            {
                                String servers = msg.obj.toString();
                                if ((servers != null) && (servers.trim().length() != 0))
                                {
                                    ChatManager.getInstance().saveServers(serversId, servers);
                                    ChatManager.getInstance().serverConfig = ChatManager.getInstance().getServers(serversId);
                                    if (ChatManager.getInstance().serverConfig != null)
                                    {
                                        String fetchedTrailServer = ChatManager.getInstance().serverConfig.trailServer;
                                        if ((fetchedTrailServer != null) && (fetchedTrailServer.trim().length() != 0))
                                            HttpRequester.getInstance().postRequest(new ProgressTask(reportHandler), new StringBuilder(String.valueOf(fetchedTrailServer)).append("/userinfo.php?").append(query).toString(), reportHandler);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                XnLog.warn("Exception", e.toString());
                            }
                            break;
                        default:
                            break;
                        }
                    }
                };
                // If no flash server url exists either, nothing is sent and the report is lost,
                // yet 0 is still returned below.
                String flashServerUrl = ChatManager.getInstance().getFlashServerUrl(serversId);
                if ((flashServerUrl != null) && (flashServerUrl.trim().length() != 0))
                    HttpRequester.getInstance().getRequest(new ProgressTask(serverHandler), flashServerUrl, null);
            }
            return 0;
        }
        catch (Exception e)
        {
            XnLog.warn("Exception", e.toString());
        }
        return 702;
    }

    /**
     * A disabled SDK only reports 203. Otherwise every session is destroyed, the map is cleared
     * and all stored session rows are deleted, so a later restore finds nothing to rebuild.
     */
    private void destroyAllChatSessions()
    {
        try
        {
            if (!ChatManager.getInstance().enabled)
            {
                if (this.listener != null)
                    this.listener.onNetworkStatus(203);
                return;
            }
            if ((this.sessionsBySetting == null) || (this.sessionsBySetting.size() == 0))
                return;
            Iterator<ChatSession> it = this.sessionsBySetting.values().iterator();
            while (it.hasNext())
                it.next().destroy();
            XnLog.error("清除会话", "destroyAllChatSession");
            this.sessionsBySetting.clear();
            if (this.listener != null)
                this.sessionsBySetting.size();
            ChatManager.getInstance();
            SQLiteDatabase db = DatabaseHelper.getInstance()
            .getDatabase();
            // Both branches delete every row of chatSessionsInfo, since the where clause is null.
            if(!(db instanceof SQLiteDatabase)){
               db.delete("chatSessionsInfo", null, null);
            }else{
               NBSSQLiteInstrumentation.delete(db, "chatSessionsInfo", null, null);
            }
            OnceChatManager.getInstance();
            return;
        }
        catch (Exception e)
        {
            XnLog.error("Exception destroyAllChatSession:", e.toString());
        }
    }

    @Override
    public final String getChatUrl(String settingId, String settingName, String kefuId, String kefuName, ChatParams chatParams)
    {
        try
        {
            if (!ChatManager.getInstance().enabled)
            {
                return "initsdkfailed";
            }
            XnLog.error("打开聊窗 startChatBySettingid:", settingId, "kefuid", kefuId);
            // Set before the setting id is checked, so even a rejected call updates the value
            // sendStatistic reports.
            this.lastStartTime = System.currentTimeMillis();
            if ((settingId == null) || (settingId.trim().length() == 0))
            {
                if (this.listener != null)
                    this.listener.onNetworkStatus(602);
                return "settingiderror";
            }
            XnLog.error("startChatBySettingid，settingid:", settingId, "kefuid", kefuId);
            // Restoring before the lookup lets a session rebuilt from storage be reused instead of
            // being created again.
            restoreChatSessions();
            ChatSession session = findChatSession(settingId, kefuId);
            if (session == null)
            {
                XnLog.info("restore", " 12-2");
                // A fresh session gets false and a null session id, where restoreChatSessions
                // passes true and the stored id.
                session = new ChatSession(this, false, null, this.listener, settingId, settingName, kefuId, kefuName);
                if (this.sessionsBySetting == null)
                    this.sessionsBySetting = new HashMap();
                this.sessionsBySetting.put(settingId, session);
                if (this.listener != null)
                    this.sessionsBySetting.size();
                XnLog.error("startChatBySettingid,settingid:save chatsession success");
            }
            String sessionId = session.getSessionId();

            if (!session.isActive())
                session.wakeUp();
            if (session.isStopped())
                session.restartRequest();
            // Read back by loadConfigMap as currentChatSessionid when the process is recreated.
            new PrefsHelper(ChatManager.getInstance().context, ChatManager.getInstance().getUrlMap().get("xn_spname")).putString("currentChatSessionid", sessionId);
            if (ChatManager.getInstance().model == 1)
                ChatManager.getInstance().initDatabase(settingId);
            // Keep the session info so it can be rebuilt after the system kills the process
            try
            {
                // These key names are the ones getChatInfoFromDB and restoreChatSessions read
                // back, so they must change together.
                JSONObject moreInfoObject = new JSONObject();
                moreInfoObject.put("chatsessionid", sessionId);
                moreInfoObject.put("settingid", settingId);
                moreInfoObject.put("settingname", settingName);
                moreInfoObject.put("kfuid", kefuId);
                moreInfoObject.put("kfname", kefuName);
                // Without chatParams only ids and names are stored, and the restored ChatParams
                // keeps its defaults.
                if (chatParams != null)
                {
                    moreInfoObject.put("customerconent", chatParams.customerContent);
                    moreInfoObject.put("erpparam", chatParams.erpParam);
                    moreInfoObject.put("headurl", chatParams.headUrl);
                    moreInfoObject.put("headlocaldir", chatParams.headLocalDir);
                    moreInfoObject.put("clickurltoshow_type", chatParams.clickUrlToShowType);
                    moreInfoObject.put("appgoodsinfo_type", chatParams.goodsInfo.appGoodsInfoType);
                    moreInfoObject.put("clientgoodsinfo_type", chatParams.goodsInfo.clientGoodsInfoType);
                    moreInfoObject.put("clicktoshow_type", chatParams.goodsInfo.clickToShowType);
                    moreInfoObject.put("goods_id", chatParams.goodsInfo.goodsId);
                    moreInfoObject.put("goods_name", chatParams.goodsInfo.goodsName);
                    moreInfoObject.put("goods_price", chatParams.goodsInfo.goodsPrice);
                    moreInfoObject.put("goods_image", chatParams.goodsInfo.goodsImage);
                    moreInfoObject.put("goods_url", chatParams.goodsInfo.goodsUrl);
                    moreInfoObject.put("goods_showurl", chatParams.goodsInfo.goodsShowUrl);
                }
                String chatInfoJson = null;
                ChatManager.getInstance();
                if (!(moreInfoObject instanceof JSONObject))
                    chatInfoJson = moreInfoObject.toString();
                else
                    chatInfoJson = NBSJSONObjectInstrumentation.toString(moreInfoObject);
                try{
                    SQLiteDatabase myDB = DatabaseHelper.getInstance().getDatabase();
                    if ((chatInfoJson != null) && (chatInfoJson.trim().length() != 0)){
                        // Acts as an upsert keyed on settingid: the row is updated if it exists,
                        // otherwise a new row is inserted, so each setting id keeps one stored
                        // row.
                        if (ChatMessageDao.hasChatSession(settingId))
                        {
                            XnLog.info("addChatSessionInfo ", "update chatSessionInfo:", chatInfoJson);
                            ContentValues args = new ContentValues();
                            args.put("chatinfojson", chatInfoJson);
                            if(!(myDB instanceof SQLiteDatabase)){
                                myDB.update("chatSessionsInfo", args, "settingid=?", new String[] { settingId });
                            }else{
                                NBSSQLiteInstrumentation.update(myDB,
                                     "chatSessionsInfo",
                                     args, "settingid=?",
                                     new String[] { settingId });
                            }
                        }
                        else
                        {
                            XnLog.info("addChatSessionInfo ", "insert chatSessionInfo:", chatInfoJson);
                            // Bound arguments keep the JSON text out of the SQL string itself.
                            myDB.execSQL("insert into chatSessionsInfo(settingid,chatinfojson)values(?,?)", new Object[] { settingId, chatInfoJson });
                        }
                    }
                } catch (Exception e)
                {
                    XnLog.error("addChatSessionInfo=" + e.toString());
                }
            }   catch (JSONException e)
            {
                XnLog.info("Exception storeForReCreatOnSystemDestory", e.toString());
            }
            XnLog.error("startChatBySettingid,chatsessionid:", sessionId);
            return sessionId;
        }
        catch (Exception e)
        {
            XnLog.error("Exception startChatBySettingid:", e.toString());
            return null;
        }
    }

    @Override
    public final void stopChatBySession(String sessionId)
    {
        try
        {
            if (!ChatManager.getInstance().enabled)
                return;
            XnLog.info("stopChat,sessionid:", sessionId);
            ChatSession session = findChatSessionById(sessionId);
            if (session != null)
            {
                ChatManager.getInstance();
                String settingId = session.getSettingId();
                SQLiteDatabase myDB = DatabaseHelper.getInstance().getDatabase();
                if(!(myDB instanceof SQLiteDatabase)){
                    myDB.delete("chatSessionsInfo", "settingid=?", new String[] { settingId });
                }else{
                    NBSSQLiteInstrumentation.delete(myDB,"chatSessionsInfo", "settingid=?", new String[] { settingId });
                }
                session.destroy();
                XnLog.error("清除会话", "stopChatBySession");
                // Removed under the session's own setting id, which is the key it was stored
                // under.
                this.sessionsBySetting.remove(session.getSettingId());
                if (this.listener != null)
                    this.sessionsBySetting.size();
                return;
            }
        }
        catch (Exception e)
        {
            XnLog.error("Exception stopChatBySession:", e.toString());
        }
    }

    @Override
    public final void setClientId(String clientId)
    {
        ChatManager.getInstance().clientId = clientId;
    }

    @Override
    public final void setSessionAvailable(String sessionId)
    {
        ChatSession session = findChatSessionById(sessionId);
        if (session == null)
            XnLog.error("isReadyForDBmsg,chatsession invalid");
        else
            session.setAvailable(true);
    }

    @Override
    public final int logout()
    {
        return InternaLogin(null, null, 0, false);
    }

    @Override
    public final int resendMessage(String sessionId, ChatMessage chatMessage)
    {
        if (chatMessage != null){
            try{
                ChatSession session = findChatSessionById(sessionId);
                session.makeupBaseMessage(chatMessage);
                XnLog.info("线程名称", "reSendMessage()所在线程：" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
                sendMessage(sessionId, chatMessage);
                if ((chatMessage.type != 2) && (chatMessage.type != 6) && (chatMessage.type != 4)){
                    return 0;
                }
                // A file message without an uploaded url still has to be posted
                String remoteUrl = null;
                if (chatMessage.type == 2){
                    remoteUrl = ((ChatPictureMsg)chatMessage).imageUrl;
                }else if (chatMessage.type == 6){
                    remoteUrl = ((VoiceMessage)chatMessage).voiceUrl;
                }else if (chatMessage.type == 4){
                    remoteUrl = ((AttachmentMessage)chatMessage).url;
                }
                // A null remote url means the file never got uploaded, so the upload has to run
                // again for the message to carry a link.
                if (remoteUrl == null){
                    XnLog.error("reSendMessage repost!");
                    this.repostPending = true;
                    repostFile(session.getSender(), chatMessage);
                }
            }catch (Exception e){
                XnLog.error("Exception reSendMessage:", e.toString());
            }
        }
        return 0;
    }

    /**
     * Restores stored sessions if needed, looks the session up again, stamps the sender from
     * ChatManager and hands the message to the session. Returns 1 on hand-off and 0 otherwise,
     * although the callers ignore the value.
     */
    private int sendMessage(String sessionId, ChatMessage chatMessage) {
        try {
            XnLog.info("sendMessage,chatSessionId:", sessionId);
            restoreChatSessions();
            ChatSession chatSession = findChatSessionById(sessionId);
            if (chatSession == null) {
                XnLog.error("sendMessage,chatsession invalid");
                return 0;
            }
            chatMessage.senderId = ChatManager.getInstance().uid;
            chatMessage.senderName = ChatManager.getInstance().username;
            chatMessage.senderAvatar = "";
            chatMessage.extraInfo = "";
            chatSession.sendMessage(chatMessage);
            return 1;
        } catch (Exception e) {
            XnLog.error("Exception sendMessage:chatSessionId=", sessionId, e.toString());
            return 0;
        }
    }

    @Override
    public final int sendTextMessage(String sessionId, TextMessage chatMessage)
    {
        try
        {
            ChatSession session = findChatSessionById(sessionId);
            TextMessage textMessage = new TextMessage();
            textMessage.timestamp = NextTimestamp();
            textMessage.msgId = NextMessageId();
            textMessage.type = 1;
            // Both text and content carry the caller's content.
            textMessage.text = textMessage.content = chatMessage.content;
            textMessage.fontSize = chatMessage.fontSize;
            textMessage.fontColor = chatMessage.fontColor;
            textMessage.nickname = chatMessage.nickname;
            textMessage.avatarUrl = chatMessage.avatarUrl;
            textMessage.level = chatMessage.level;
            textMessage.time = chatMessage.time;
            textMessage.tag = chatMessage.tag;
            session.makeupBaseMessage(textMessage);
            sendMessage(sessionId, textMessage);
        }
        catch (Exception e)
        {
            XnLog.error("Exception sendTextMessage:", e.toString());
        }
        return 0;
    }

    @Override
    public final int sendPictureMessage(String sessionId, PictureInfo pictureInfo)
    {
        try
        {
            ChatSession session = findChatSessionById(sessionId);
            String path = pictureInfo.path;
            ChatPictureMsg pictureMsg = new ChatPictureMsg();
            pictureMsg.timestamp = NextTimestamp();
            pictureMsg.msgId = NextMessageId();
            pictureMsg.type = 2;
            pictureMsg.localPath = path;
            pictureMsg.url = pictureInfo.url;
            pictureMsg.attachment = pictureInfo.attachment;
            pictureMsg.fileName = path.substring(1 + path.lastIndexOf("/"));
            pictureMsg.extension = path.substring(1 + path.lastIndexOf("."));
            session.makeupBaseMessage(pictureMsg);
            sendMessage(sessionId, pictureMsg);
            XnLog.info("线程名称", "sendPictureMessage()所在线程：" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
            this.repostPending = true;
            repostFile(session.getSender(), pictureMsg);
        }
        catch (Exception e)
        {
            XnLog.error("Exception sendPictureMessage:", e.toString());
        }
        return 0;
    }

    @Override
    public final int sendVoiceMessage(String sessionId, ErrorListener recording)
    {
        try
        {
            ChatSession session = findChatSessionById(sessionId);
            String path = recording.path;
            VoiceMessage voiceMessage = new VoiceMessage();
            voiceMessage.timestamp = NextTimestamp();
            voiceMessage.msgId = NextMessageId();
            voiceMessage.type = 6;
            voiceMessage.voiceLocalPath = path;
            voiceMessage.voiceLength = recording.length;
            voiceMessage.voiceName = path.substring(1 +
                    path.lastIndexOf("/"));
            voiceMessage.voiceType = path.substring(1 +
                    path.lastIndexOf("."));
            session.makeupBaseMessage(voiceMessage);
            sendMessage(sessionId, voiceMessage);
            this.repostPending = true;
            repostFile(session.getSender(), voiceMessage);
        }
        catch (Exception e)
        {
            XnLog.error("Exception sendVoiceMessage:", e.toString());
        }
        return 0;
    }

    @Override
    public final int sendSystemMessage(String sessionId, ChatRequest request)
    {
        try
        {
            ChatSession session = findChatSessionById(sessionId);
            ActionMessage actionMessage = new ActionMessage();
            actionMessage.timestamp = NextTimestamp();
            actionMessage.msgId = NextMessageId();
            actionMessage.type = 5;
            actionMessage.subType = request.type;
            // Type 53 carries a score, a resolution flag and a comment.
            if (request.type == 53)
            {
                actionMessage.actionType = 53;
                actionMessage.score = request.score;
                actionMessage.evaluable = request.resolution;
                actionMessage.evaluateText = request.comment;
            }
            if (request.type == 51)
            {
                actionMessage.actionType = 51;
                session.serverKey = actionMessage.msgId;
            }
            if (request.type == 58)
            {
                actionMessage.actionType = 58;
                // The raw text is set first and then replaced by the decoded text when it is not
                // null.
                actionMessage.actionText = request.text;
                actionMessage.actionTitle = request.title;
                if (request.text != null)
                {
                    // "&amp;" is decoded first, so "&amp;lt;" ends up as "<" rather than "&lt;".
                    actionMessage.actionText = request.text
                    .replace("&amp;", "&")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">");
                }
                // Null title and detail become empty strings, on the request object too.
                if (request.title == null)
                    request.title = "";
                actionMessage.actionTitle = request.title;
                if (request.detail == null)
                    request.detail = "";
                actionMessage.actionDetail = request.detail;
            }

            if (request.type == 55)
            {
                actionMessage.actionType = 55;
                // Type 55 carries goods fields, 57 a single value and 513 a code.
                actionMessage.goodsId = request.goodsId;
                actionMessage.goodsName = request.goodsName;
                actionMessage.goodsPrice = request.goodsPrice;
                actionMessage.goodsUrl = request.goodsUrl;
            }

            if (request.type == 57)
            {
                actionMessage.actionType = 57;
                actionMessage.actionValue = request.value;
            }

            if (request.type == 513)
            {
                actionMessage.actionType = 513;
                actionMessage.actionCode = request.code;
            }
            if (request.type == 56)
            {
                actionMessage.actionType = 56;
                actionMessage.param5 = request.param5;
                actionMessage.param6 = request.param6;
                actionMessage.param7 = request.param7;
                session.serverKey = actionMessage.msgId;
            }
            sendMessage(sessionId, actionMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            XnLog.error("Exception sendSystemMessage:", e.toString());
        }
        return 0;
    }

    @Override
    public final void sendLeaveMessage(String sessionId, LeaveMessageInfo leaveMessageInfo)
    {
        try
        {
            ChatSession session = findChatSessionById(sessionId);
            if (session == null)
            {
                XnLog.error("sendLeaveMessage,chatsession invalid");
                return;
            }
            if (leaveMessageInfo.pageTitle == null)
                leaveMessageInfo.pageTitle = "";
            if (leaveMessageInfo.pageUrl == null)
                leaveMessageInfo.pageUrl = "";
            String query = UrlParams.buildQuery("msg_name", leaveMessageInfo.name, "msg_tel", leaveMessageInfo.phone, "msg_email", leaveMessageInfo.email, "msg_content", leaveMessageInfo.content, "charset", "UTF-8", "parentpagetitle", leaveMessageInfo.pageTitle, "parentpageurl", leaveMessageInfo.pageUrl, "myuid", ChatManager.getInstance().uid, "destuid", session.getCurrentKefuId(), "ntkf_t2d_sid", "", "source", "AndroidSDK2.0.0.6022518");
            Handler leaveHandler = new Handler(){
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    XnLog.info("留言返回", "msg.obj.toString()=" + msg.obj.toString());
                    switch (msg.what){
                    case 10:
                        if (ChatSessionManager.this.listener != null)
                            ChatSessionManager.this.listener.onGlobalStatus(1);
                        break;
                    case 20:
                        if (ChatSessionManager.this.listener != null)
                            ChatSessionManager.this.listener.onGlobalStatus(0);
                        break;
                    default:
                        break;
                    }
                }
            };
            String leavemessaging = session.getServerInfo().manageServer;
            if ((leavemessaging != null) && (leavemessaging.trim().length() != 0))
            {
                String leaveUrl = new StringBuilder(String.valueOf(leavemessaging)).append("queryservice.php?m=Index&a=queryService&t=leaveMsg&siteid=").append(ChatManager.getInstance().siteId).append("&sellerid=").append(DensityUtil.encode(session.getSettingId())).append("&").append(query).toString();
                XnLog.info("留言返回", "leavemsgurl=" + leaveUrl);
                HttpRequester.getInstance().postRequest(new ProgressTask(leaveHandler), leaveUrl, leaveHandler);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            XnLog.error("Exception sendStatisticalData:", e.toString());
        }
        return;
    }

    @Override
    public final void requestGoodsInfo(String sessionId, String url, boolean refresh, boolean ping)
    {
        try
        {
            if ((url == null) || (url.trim().length() == 0))
                return;
            ChatSession session = findChatSessionById(sessionId);
            if ((!refresh) && (session.sendTargetName != null))
            {
                if (this.listener != null)
                    this.listener.onGoodsInfoReceived(sessionId, session.sendTargetName);
            }else{
                session.sendTargetId = url;
                // A refresh with ping restarts pinging from a count of zero.
                if (ping)
                {
                    session.needPing = true;
                    session.pingCount = 0;
                }
                HttpRequester.getInstance().getRequestWithSuffix(new ProgressTask(this.sessionHandler), url, sessionId, this.sessionHandler);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            XnLog.error("Exception sendStatisticalData:", e.toString());
        }
        return;
    }

    @Override
    public final void sendStatistic(String sessionId, int action)
    {
        try
        {
            XnLog.error("sendStatisticalData sendLeaveMessage,chatsession invalid");
            ChatSession session;
            if (ChatManager.getInstance().model == 1)
                return;
            session = findChatSessionById(sessionId);
            if (session == null){
                XnLog.error("sendStatisticalData,chatsession invalid");
                return;
            }
            String params = "&guestid=" + ChatManager.getInstance().uid + "&action=" + action + "&htmlsid=" + this.lastStartTime + "&chatsession=" + session.getSceneInfo().sessionId + "&settingid=" + session.getSettingId();
            if (session.getServerInfo() != null){
                String server = session.getServerInfo().manageServer;
                if ((server == null) || (server.trim().length() == 0)){
                    return;
                }
                String url;
                // A setting id that contains the site id, such as "abc_9" for site "abc", is sent
                // without sellerid; any other one also gets the encoded setting id as sellerid.
                if (session.getSettingId().contains(ChatManager.getInstance().siteId)){
                    url = new StringBuilder(String.valueOf(server)).append("statistic.php?m=Count&a=collection&type=chatjs&siteid=").append(ChatManager.getInstance().siteId).append(params).toString();
                }else{
                    url = new StringBuilder(String.valueOf(server)).append("statistic.php?m=Count&a=collection&type=chatjs&siteid=").append(ChatManager.getInstance().siteId).append("&sellerid=").append(DensityUtil.encode(session.getSettingId())).append(params).toString();
                }

                XnLog.info("统计服务", "action,url=" + action + "," + url);
                HttpRequester.getInstance().postRequest(new ProgressTask(this.statHandler), url, this.statHandler);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            XnLog.error("Exception sendStatisticalData:", e.toString());
        }
    }

    private void restoreChatSessions()
    {
        if (!this.needRestore)
            return;
        this.needRestore = false;
        // "basicinfo" is not a session, so it is removed before the entries are walked.
        this.chatInfoMap.remove("basicinfo");
        XnLog.error("清除会话", "reCreatAllChatSession restoryOndestory");
        this.sessionsBySetting.clear();
        Iterator<Map<String, Object>> it = this.chatInfoMap.values().iterator();
        while (it.hasNext())
        {
            Map<String, Object> info = it.next();
            String sessionId = (String)info.get("chatsessionid");
            String settingId = (String)info.get("settingid");
            String settingName = (String)info.get("settingname");
            String kefuId = (String)info.get("kfuid");
            String kefuName = (String)info.get("kfname");
            XnLog.info("restore", " 12-1");
            ChatSession session = new ChatSession(this, true, sessionId, this.listener, settingId, settingName, kefuId, kefuName);
            if (this.sessionsBySetting == null)
                this.sessionsBySetting = new HashMap();
            this.sessionsBySetting.put(settingId, session);
        }
    }

    @Override
    public final Map<String, Map<String, Object>> loadConfigMap(Context context)
    {
        try
        {
            XnLog.info("恢复", "0");
            if ((ChatManager.getInstance().siteId != null) && (ChatManager.getInstance().appKey != null))
                return null;
            this.needRestore = true;
            XnLog.info("恢复", "1");
            ChatManager.getInstance().context = context;
            PrefsHelper prefs = new PrefsHelper(context, ChatManager.getInstance().getUrlMap().get("xn_spname"));
            ChatManager.getInstance().uid = prefs.getStringWithDefault("uid", "nuknown");
            XnLog.info("查看", ChatManager.getInstance().uid);
            ChatManager.getInstance().initDatabase("listMsg");
            String currentSessionId = prefs.getStringWithDefault("currentChatSessionid", "nuknown");
            XnLog.info("恢复", "2 currentChatSessionid=" + currentSessionId);
            Map<String, Map<String, Object>> infoMap = getChatInfoFromDB();
            // With nothing readable there is nothing to restore, so the flag is cleared again.
            if (infoMap == null)
            {
                this.needRestore = false;
                return null;
            }
            XnLog.info("恢复", "infomap.size()=" + infoMap.size());
            // No stored basic info leaves this key null, so an empty map is put there to hold the
            // current session id.
            if (infoMap.get("basicinfo") == null)
                infoMap.put("basicinfo", new HashMap<String, Object>());
            infoMap.get("basicinfo").put("currentChatSessionid", currentSessionId);
            return infoMap;
        }
        catch (Exception e)
        {
            XnLog.warn("Exception isNeedToReInit ", e.toString());
        }
        return null;
    }

    @Override
    public final void setLoginListener(ChatListener chatListener)
    {
        // A null listener is ignored rather than clearing the current one.
        if (chatListener == null)
            return;
        this.listener = chatListener;
    }

    @Override
    public final void setSingleFlag(int single)
    {
        ChatManager.getInstance().singleFlag = single;
    }

    @Override
    public final int setUserInfo(String uid, String userName, int userLevel)
    {
        // The true flag makes a disabled SDK report 404 rather than 501.
        return InternaLogin(uid, userName, userLevel, true);
    }

    /**
     * Gives a picture, voice or attachment message its remote urls. They are taken from an earlier
     * upload of the same local file when one is cached, otherwise the file is uploaded to the
     * site's file server. The reply is parsed in uploadHandler. Success, bad input and failure all
     * end in router.onPostFileAck, so the router is told whether or not urls were filled in.
     */
    public final void repostFile(final MessageRouter router, final ChatMessage chatMessage)
    {
        final Handler uploadHandler = new Handler()
        {
            public final void handleMessage(final Message msg)
            {
                super.handleMessage(msg);
                if (msg == null){
                    return;
                }
                try{
                    // A failed upload is retried once
                    if ((msg.what == 20) && (ChatSessionManager.this.repostPending)){
                        ChatSessionManager.this.repostPending = false;
                        ChatSessionManager.this.repostFile(router, chatMessage);
                        return;
                    }
                    // An empty reply or the fixed network error text means there is nothing to
                    // parse, so the message is acknowledged as it is.
                    if ((msg.obj == null) || (msg.obj.toString() == null) || (msg.obj.toString().trim().length() == 0) || (msg.obj.toString().equals("网络异常")))
                    {
                        router.onPostFileAck(chatMessage);
                        return;
                    }
                    XnLog.info("startposttt", "postFile:" + msg.obj.toString());
                    // The reply is JSON with url, oldfile and size, plus sourceurl for pictures
                    // and mp3 and length for voice. "&amp;" is decoded, and picture urls get a
                    // size suffix: "u?a=1&amp;b=2" becomes "u?a=1&b=2&sw=300&sh=300".
                    JSONObject reply = NBSJSONObjectInstrumentation.init(msg.obj.toString());
                    if(chatMessage.type == 2){
                        ((ChatPictureMsg)chatMessage).imageUrl = String.valueOf(reply.getString("url").replace("&amp;", "&"));
                        ((ChatPictureMsg)chatMessage).imageUrl = new StringBuilder(String.valueOf(((ChatPictureMsg)chatMessage).imageUrl)).append("&sw=300&sh=300").toString();
                        ((ChatPictureMsg)chatMessage).sourceUrl = reply.getString("sourceurl").replace("&amp;", "&");
                        ((ChatPictureMsg)chatMessage).fileName = reply.getString("oldfile");
                        ((ChatPictureMsg)chatMessage).fileSize = reply.getString("size");

                    }else if(chatMessage.type == 6){
                        ((VoiceMessage)chatMessage).voiceUrl = reply.getString("url").replace("&amp;", "&");
                        ((VoiceMessage)chatMessage).voiceMp3Url = reply.getString("mp3").replace("&amp;", "&");
                        ((VoiceMessage)chatMessage).voiceName = reply.getString("oldfile");
                        ((VoiceMessage)chatMessage).fileSize = reply.getString("size");
                        ((VoiceMessage)chatMessage).voiceLength = reply.getInt("length");
                        // The serialized reply is only used for the log line below.
                        String json = !(reply instanceof JSONObject) ? reply.toString() : NBSJSONObjectInstrumentation.toString(reply);
                        XnLog.info("上传语音文件", "jsObject.toString()=" + json);
                    }else if (chatMessage.type == 4){
                        //附件消息
                        ((AttachmentMessage)chatMessage).url = reply.getString("url").replace("&amp;", "&");
                        ((AttachmentMessage)chatMessage).fileName = reply.getString("oldfile");
                        ((AttachmentMessage)chatMessage).fileSize = reply.getString("size");
                    }
                    XnLog.info("startposttt", "postFile:" + chatMessage.type);
                    router.onPostFileAck(chatMessage);
                }catch (Exception e){
                    XnLog.warn("Exception", e.toString());
                    router.onPostFileAck(chatMessage);
                }
            }
        };
        try
        {
            if (chatMessage == null)
            {
                router.onPostFileAck(chatMessage);
                XnLog.warn("repost failed 1");
                return;
            }
            String localPath = null;
            // Only types 2, 4 and 6 have a local path; any other type leaves it null and is
            // acknowledged at once below.
            switch (chatMessage.type)
            {
            case 2:
                localPath = ((ChatPictureMsg)chatMessage).localPath;
                break;
            case 4:
                localPath = ((AttachmentMessage)chatMessage).localPath;
                break;
            case 6:
                localPath = ((VoiceMessage)chatMessage).voiceLocalPath;
                break;
            default:
                break;
            }

            if ((localPath == null) || (localPath.trim().length() == 0))
            {
                router.onPostFileAck(chatMessage);
                XnLog.warn("repost failed 2");
                return;
            }
            // A file that was uploaded before is taken from the cache instead of being posted again
            ChatMessage uploaded = ChatManager.getInstance().getSettings(localPath);
            if (uploaded != null)
            {
                if ((chatMessage != null) && (uploaded != null))
                {
                    try
                    {
                        // Copies the remote fields per type, assuming the cached message has the
                        // same type; a mismatched cast is caught and the message is still
                        // acknowledged below.
                        switch (chatMessage.type)
                        {
                        case 2:
                            ((ChatPictureMsg)chatMessage).imageUrl = ((ChatPictureMsg)uploaded).imageUrl;
                            ((ChatPictureMsg)chatMessage).sourceUrl = ((ChatPictureMsg)uploaded).sourceUrl;
                            ((ChatPictureMsg)chatMessage).fileName = ((ChatPictureMsg)uploaded).fileName;
                            ((ChatPictureMsg)chatMessage).fileSize = ((ChatPictureMsg)uploaded).fileSize;
                            ((ChatPictureMsg)chatMessage).extension = ((ChatPictureMsg)uploaded).extension;
                            break;
                        case 4:
                            ((AttachmentMessage)chatMessage).url = ((AttachmentMessage)uploaded).url;
                            ((AttachmentMessage)chatMessage).fileType = ((AttachmentMessage)uploaded).fileType;
                            ((AttachmentMessage)chatMessage).fileName = ((AttachmentMessage)uploaded).fileName;
                            ((AttachmentMessage)chatMessage).fileSize = ((AttachmentMessage)uploaded).fileSize;
                            break;
                        case 6:
                            ((VoiceMessage)chatMessage).voiceUrl = ((VoiceMessage)uploaded).voiceUrl;
                            ((VoiceMessage)chatMessage).voiceMp3Url = ((VoiceMessage)uploaded).voiceMp3Url;
                            ((VoiceMessage)chatMessage).voiceName = ((VoiceMessage)uploaded).voiceName;
                            ((VoiceMessage)chatMessage).fileSize = ((VoiceMessage)uploaded).fileSize;
                            ((VoiceMessage)chatMessage).voiceType = ((VoiceMessage)uploaded).voiceType;
                            ((VoiceMessage)chatMessage).voiceLength = ((VoiceMessage)uploaded).voiceLength;
                            break;
                        default:
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        XnLog.warn("Exception", e.toString());
                    }
                }
                // A cached upload is acknowledged at once, without any network request.
                router.onPostFileAck(chatMessage);
                XnLog.warn("repost failed 3");
                return;
            }
            File file = new File(localPath);
            XnLog.warn("repost file.length()=", new StringBuilder(String.valueOf(file.length() / 1024L)).append("KB").toString());
            // File.length is also 0 when the file does not exist, so a missing file is
            // acknowledged without an upload.
            if (file.length() == 0L){
                router.onPostFileAck(chatMessage);
                XnLog.warn("repost failed 4");
                return;
            }
            // The file server comes from the config for the router's site; a missing config throws
            // and ends in the acknowledgement in the catch.
            String siteId = router.getConnection().getSiteId();
            String fileServer = ChatManager.getInstance().getServers(siteId).fileServer;
            Map<String, File> files = new HashMap<String, File>();
            Map<String, String> params = new HashMap<String, String>();
            // The file goes as the multipart field "userfile", with the site id as a form
            // parameter.
            files.put("userfile", file);
            params.put("siteid", siteId);
            String urlstr = null;
            // Only paths ending in ".amr" use the audio upload; pictures and attachments alike go
            // to the image upload.
            if (localPath.endsWith(".amr"))
            {
                urlstr = new StringBuilder(String.valueOf(fileServer)).append("/imageupload.php?action=uploadaudio&siteid=").append(siteId).append("&type=json").toString();
                XnLog.info("startposttt", "postFile,urlstr:" + urlstr);
                HttpRequester.getInstance().uploadFiles(new ProgressTask(uploadHandler), urlstr, uploadHandler, params, files);
            }
            else
            {
                urlstr = new StringBuilder(String.valueOf(fileServer)).append("/imageupload.php?action=uploadimage&siteid=").append(siteId).append("&type=json").toString();
                XnLog.info("startposttt", "postFile,urlstr:" + urlstr);
                HttpRequester.getInstance().uploadFiles(new ProgressTask(uploadHandler), urlstr, uploadHandler, params, files);
            }
        }catch (Exception e){
            XnLog.warn("Exception", e.toString());
            // Any failure before the request is queued still acknowledges the message, so the
            // router is never left waiting on it.
            router.onPostFileAck(chatMessage);
        }
    }
}
