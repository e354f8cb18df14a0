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
import cn.xiaoneng.message.ChatMessage2;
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

public final class ChatSessionManager implements ChatService
{
    private static ChatSessionManager instance = null;
    private AtomicLong idSeq = new AtomicLong(0);
    private AtomicLong timeSeq = new AtomicLong(0);
    private long lastStartTime = 0L;
    private Map<String, ChatSession> sessionsBySetting = new HashMap();
    Map<String, Map<String, Object>> chatInfoMap = new HashMap();
    private ChatListener listener = null;
    private boolean needRestore = false;
    Handler sessionHandler = new Handler()
    {
        public final void handleMessage(Message paramAnonymousMessage)
        {
            super.handleMessage(paramAnonymousMessage);
            XnLog.error("商品详情", "returnStr=" + paramAnonymousMessage.obj.toString());
            String str1 = paramAnonymousMessage.obj.toString();
            if ((str1 == null) || (str1.trim().length() == 0) || (str1.lastIndexOf("@") < 0))
                return;
            // The reply carries "<result>@<chatsessionid>"
            String str2 = str1.substring(1 + str1.lastIndexOf("@"));
            ChatSession localChatSession = ChatSessionManager.this.findChatSessionById(str2);
            if (localChatSession == null)
                return;
            // Only what codes 10 and 20 act on the reply. Any other code returns without touching
            // the session.
            switch (paramAnonymousMessage.what)
            {
            default:
                return;
            // Case 20 keeps pinging the session and reports onGoodsDetail with two nulls. The
            // cached target name is left as it was.
            case 20:
                localChatSession.needPing = true;
                if (ChatSessionManager.this.listener != null)
                    ChatSessionManager.this.listener.onGoodsInfoReceived(null, null);
                return;
            // Case 10 has no body and leaves the switch, so execution falls through to the lines
            // below.
            case 10:
            }
            // Case 10 continues here. The text before the last "@" becomes the target name and the
            // text after it the session id, so "abc@s1" gives name "abc" for session "s1". The
            // name is kept on the session so setSiteInfo can report it again without a new
            // request.
            String str3 = str1.substring(0, str1.lastIndexOf("@"));
            localChatSession.needPing = false;
            localChatSession.sendTargetName = str3;
            if (ChatSessionManager.this.listener != null)
                ChatSessionManager.this.listener.onGoodsInfoReceived(str2, str3);
        }
    };
    private Handler statHandler = new Handler()
    {
        public final void handleMessage(Message paramAnonymousMessage)
        {
            super.handleMessage(paramAnonymousMessage);
            XnLog.error("统计服务", "returnStr=" + paramAnonymousMessage.obj.toString());
        }
    };
    private boolean repostPending = true;

    // Clock based id, bumped when called twice within the same millisecond; the suffix marks the chat model.
    private String NextMessageId()
    {
        String str = null;
        long l = System.currentTimeMillis();
        // The counter never goes backwards. Two calls in the same millisecond 1000 give 1000 and
        // then 1001. If the clock still reads 1001 on the next call, the counter moves to 1002, so
        // ids stay unique within this instance.
        if (l > this.idSeq.get())
            this.idSeq.set(l);
        else
            this.idSeq.incrementAndGet();
        // Model 0 adds the suffix "as" and model 1 adds "ac". Any other model value returns null.
        if (ChatManager.getInstance().model == 0)
            str = new StringBuilder(String.valueOf(this.idSeq.toString())).append("as").toString();
        else if (ChatManager.getInstance().model == 1)
            str = new StringBuilder(String.valueOf(this.idSeq.toString())).append("ac").toString();
        return str;
    }

    /**
     * Works like NextMessageId but on its own counter, then adds ChatManager's timestamp offset.
     * With the clock at 5000, the counter at 4000 and an offset of 200, the result is 5200.
     */
    private long NextTimestamp()
    {
        long l = System.currentTimeMillis();
        if (l > this.timeSeq.get())
            this.timeSeq.set(l);
        else
            this.timeSeq.incrementAndGet();
        return this.timeSeq.get() + ChatManager.getInstance().timestamp;
    }

    /**
     * Sessions are looked up by setting id first and then by kefu id. A miss is logged at each
     * step, and any exception returns null.
     */
    private ChatSession findChatSession(String paramString1, String paramString2)
    {
        try
        {
            if (this.sessionsBySetting == null)
            {
                XnLog.error("_chatsessions=null:", paramString1, "kefuid", paramString2);
                return null;
            }
            ChatSession localChatSession = findChatSessionBySettingid(paramString1);
            if (localChatSession == null)
            {
                XnLog.error("findChatSession findChatSessionBySettingid==null:", paramString1, "kefuid", paramString2);
                localChatSession = findChatSessionByKefuid(paramString2);
            }
            if (localChatSession == null)
            {
                XnLog.error("findChatSession findChatSessionByKefuid==null:", paramString1, "kefuid", paramString2);
                // This step passes null, and findChatSessionById returns null for a null id. Only
                // the setting id and kefu id lookups can produce a session here.
                localChatSession = findChatSessionById(null);
            }
            if (localChatSession == null)
                XnLog.error("findChatSession findChatSessionByChatSessionid==null:", paramString1, "kefuid", paramString2);
            return localChatSession;
        }
        catch (Exception localException)
        {
            XnLog.error("Exception findChatSession:", localException.toString());
            return null;
        }
    }

    /**
     * Returns the first session whose containsKefu matches. HashMap iteration order is not fixed,
     * so when several sessions hold the same kefu id, which one comes back is not fixed either. A
     * blank id returns null.
     */
    private ChatSession findChatSessionByKefuid(String paramString)
    {
        try
        {
            if (this.sessionsBySetting == null)
                return null;
            if ((paramString == null) || (paramString.trim().length() == 0))
                return null;
            Iterator<ChatSession> localIterator = this.sessionsBySetting.values().iterator();
            while (localIterator.hasNext())
            {
                ChatSession localChatSession = localIterator.next();
                if ((localChatSession != null) && (localChatSession.containsKefu(paramString)))
                    return localChatSession;
            }
            return null;
        }
        catch (Exception localException)
        {
            XnLog.error("Exception findChatSessionByKefuid:", localException.toString());
            return null;
        }
    }

    /**
     * This is a linear scan comparing getSessionId with the given id. A null or blank id returns
     * null without scanning.
     */
    private ChatSession findChatSessionById(String paramString)
    {
        try
        {
            if ((this.sessionsBySetting == null) || (paramString == null) || (paramString.trim().length() == 0))
                return null;
            XnLog.error("findChatSessionByChatSessionid _chatsessions.size():", new StringBuilder(String.valueOf(this.sessionsBySetting.size())).toString());
            Iterator<ChatSession> localIterator = this.sessionsBySetting.values().iterator();
            while (localIterator.hasNext())
            {
                ChatSession localChatSession = localIterator.next();
                if ((localChatSession != null) && (paramString.equals(localChatSession.getSessionId())))
                {
                    XnLog.error("findChatSessionByChatSessionid success:", paramString);
                    return localChatSession;
                }
            }
        }
        catch (Exception localException)
        {
            XnLog.error("Exception findChatSessionByChatSessionid failed:", localException.toString());
            return null;
        }
        return null;
    }

    /**
     * sessionsBySetting is keyed by setting id, so this is a direct map lookup. A blank id gives
     * null.
     */
    private ChatSession findChatSessionBySettingid(String paramString)
    {
        ChatSession localChatSession = null;
        try
        {
            if ((this.sessionsBySetting != null) && (paramString != null) && (paramString.trim().length() != 0))
                localChatSession = this.sessionsBySetting.get(paramString);
            return localChatSession;
        }
        catch (Exception localException)
        {
            XnLog.error("Exception findChatSessionBySettingid:", localException.toString());
            return null;
        }
    }

    /**
     * Returns null when nothing is stored or the stored text does not parse.
     */
    private static Map<String, Object> getBasicInfoFromDB()
    {
        Map<String, Object> localObject = null;
        try
        {
            ChatManager.getInstance();
            String str = ChatMessageDao.loadBasicInfo();
            if ((str != null) && (str.trim().length() != 0))
            {
                XnLog.error("getBasicInfoFromDB:", str);
                localObject = getMapForJson(str);
            }
        }
        catch (Exception localException)
        {
            XnLog.warn("Exception getBasicInfoFromDB ", localException.toString());
        }
        return localObject;
    }

    /**
     * Fills chatInfoMap with a "basicinfo" entry and one entry per stored session keyed by its
     * setting id. Each entry carries the rebuilt ChatParams under "chatparams". On any exception
     * it returns null, but entries already added stay in chatInfoMap.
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
                String s = it.next();
                Map<String, Object> localMap1 = getMapForJson(s);
                ChatParams localChatParams = new ChatParams();
                if (localMap1.containsKey("customerconent"))
                    localChatParams.customerContent = ((String)localMap1.get("customerconent"));
                if (localMap1.containsKey("erpparam"))
                    localChatParams.erpParam = ((String)localMap1.get("erpparam"));
                if (localMap1.containsKey("headurl"))
                    localChatParams.headUrl = ((String)localMap1.get("headurl"));
                if (localMap1.containsKey("headlocaldir"))
                    localChatParams.headLocalDir = ((String)localMap1.get("headlocaldir"));
                if (localMap1.containsKey("clickurltoshow_type"))
                    localChatParams.clickUrlToShowType = ((Integer)localMap1.get("clickurltoshow_type")).intValue();
                if (localMap1.containsKey("appgoodsinfo_type"))
                    localChatParams.goodsInfo.appGoodsInfoType = ((Integer)localMap1.get("appgoodsinfo_type")).intValue();
                if (localMap1.containsKey("clientgoodsinfo_type"))
                    localChatParams.goodsInfo.clientGoodsInfoType = ((Integer)localMap1.get("clientgoodsinfo_type")).intValue();
                if (localMap1.containsKey("clicktoshow_type"))
                    localChatParams.goodsInfo.clickToShowType = ((Integer)localMap1.get("clicktoshow_type")).intValue();
                if (localMap1.containsKey("goods_id"))
                    localChatParams.goodsInfo.goodsId = ((String)localMap1.get("goods_id"));
                if (localMap1.containsKey("goods_name"))
                    localChatParams.goodsInfo.goodsName = ((String)localMap1.get("goods_name"));
                if (localMap1.containsKey("goods_price"))
                    localChatParams.goodsInfo.goodsPrice = ((String)localMap1.get("goods_price"));
                if (localMap1.containsKey("goods_image"))
                    localChatParams.goodsInfo.goodsImage = ((String)localMap1.get("goods_image"));
                if (localMap1.containsKey("goods_url"))
                    localChatParams.goodsInfo.goodsUrl = ((String)localMap1.get("goods_url"));
                if (localMap1.containsKey("goods_showurl"))
                    localChatParams.goodsInfo.goodsShowUrl = ((String)localMap1.get("goods_showurl"));
                localMap1.put("chatparams", localChatParams);
                // Two stored rows with the same setting id leave only the later one.
                this.chatInfoMap.put((String)localMap1.get("settingid"), localMap1);
            }
            Map<String, Map<String, Object>> tempMap = this.chatInfoMap;
            return tempMap;
        }
        catch (Exception localException)
        {
            XnLog.warn("Exception getChatInfoFromDB ", localException.toString());
        }
        return null;
    }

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
        return 6022518;
    }

    /** An agent URL given with a chat replaces the configured flash server. */
    public final void setFlashServer(String agentUrl)
    {
        ChatManager.getInstance().agentUrl = agentUrl;
    }

    /**
     * Returns 0 when it ran, and 801 when the SDK was not enabled or an exception occurred.
     */
    @Override
    public final int destroy()
    {
        try
        {
            boolean bool = ChatManager.getInstance().enabled;
            int i = 0;
            if (bool)
            {
                // Sessions are destroyed and the close event is reported before the flag is
                // cleared. destroyAllChatSessions and startAction both refuse to run once enabled
                // is false.
                destroyAllChatSessions();
                reportEvent("关闭APP");
                ChatManager.getInstance().enabled = false;
                return i;
            }
            if (this.listener != null)
                this.listener.onNetworkStatus(801);
            return 801;
        }
        catch (Exception localException)
        {
            XnLog.error("Exception destroy:", localException.toString());
        }
        return 801;
    }

    /**
     * Copies the top-level keys of the JSON text into a map. Nested objects stay as JSONObject
     * values, and invalid text returns null.
     */
    private static Map<String, Object> getMapForJson(String paramString)
    {
        try
        {
            JSONObject localJSONObject = NBSJSONObjectInstrumentation.init(paramString);
            Iterator<String> localIterator = localJSONObject.keys();
            Map<String, Object> localHashMap = new HashMap<String, Object>();
            while (localIterator.hasNext())
            {
                String str = localIterator.next();
                localHashMap.put(str, localJSONObject.get(str));
            }
            return localHashMap;
        }
        catch (Exception localException)
        {
            XnLog.warn("Exception getMapForJson ", localException.toString());
            return null;
        }
    }

    /**
     * The SDK stays disabled until init succeeds. Mode 1 skips login, and any other mode logs in
     * and loads the server list. It returns init's code, login's code, 0, or 203 on exception.
     */
    @Override
    public final int initSdk(Context paramContext, final String paramString1, String paramString2, int paramInt1, int paramInt2)
    {
        try
        {
            ChatManager.getInstance().enabled = false;
            ChatManager.getInstance().context = paramContext;
            int sdkFlag = ChatManager.getInstance().init(paramString1, paramString2, paramInt1, paramInt2);
            if (sdkFlag != 0)
            {
                ChatManager.getInstance().enabled = false;
            }
            else if (paramInt1 == 1)
            {
                ChatManager.getInstance().enabled = true;
                sdkFlag = 0;
            }
            else
            {
                int loginFlag = ChatManager.getInstance().login(null, null, 0, null);
                if (loginFlag != 0)
                {
                    sdkFlag = loginFlag;
                    ChatManager.getInstance().enabled = false;
                }
                else
                {
                    ChatManager.getInstance().trailFlag = "1";
                    ChatManager.getInstance().serverConfig = ChatManager.getInstance().getServers(paramString1);
                    // The flag is set before initLogin runs, because its reportEvent goes through
                    // startAction, which returns 702 while the SDK is disabled.
                    ChatManager.getInstance().enabled = true;
                    if (ChatManager.getInstance().serverConfig == null)
                    {
                        Handler localHandler = new Handler()
                        {
                            public final void handleMessage(Message paramAnonymousMessage)
                            {
                                super.handleMessage(paramAnonymousMessage);
                                switch (paramAnonymousMessage.what)
                                {
                                default:
                                    return;
                                case 10:
                                    String str = paramAnonymousMessage.obj.toString();
                                    if ((str != null) && (str.trim().length() != 0))
                                    {
                                        // The downloaded list is stored under paramString1, which
                                        // is why that parameter is final, and login continues once
                                        // it is stored.
                                        ChatManager.getInstance().serverConfig = ChatManager.getInstance().saveServers(paramString1, str);
                                        ChatSessionManager.this.initLogin();
                                    }
                                }
                            }
                        };
                        XnLog.error("onTimer: getServer!flashServerURL:", new StringBuilder(String.valueOf(ChatManager.getInstance().getFlashServerUrl(paramString1))).toString());
                        // When no server list is cached, initLogin only runs after the list
                        // arrives. With net type 0 no request is sent, so initLogin is not called
                        // during this init.
                        if (ChatManager.getInstance().getNetType() != 0)
                            HttpRequester.getInstance().getRequest(new ProgressTask(localHandler), ChatManager.getInstance().getFlashServerUrl(paramString1), localHandler);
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
        catch (Exception localException)
        {
            XnLog.error("Exception init:", localException.toString());
        }
        return 203;
    }

    /**
     * Needs a non-null serverConfig. It saves the manage server to preferences and reports the
     * open event. It returns the event result, or 0 when anything throws.
     */
    private int initLogin()
    {
        int i;
        try
        {
            PrefsHelper localPrefsHelper = new PrefsHelper(ChatManager.getInstance().context, (String)ChatManager.getInstance().getUrlMap().get("xn_spname"));
            localPrefsHelper.putString("manageserver", ChatManager.getInstance().serverConfig.manageServer);
            XnLog.error("用户轨迹", "_manageserver=" + ChatManager.getInstance().serverConfig.manageServer);
            i = reportEvent("开启APP");
            OnceChatManager.getInstance();
            OnceChatManager.checkOnceChat();
        }
        catch (Exception localException)
        {
            XnLog.error("Exception initLogin:", localException.toString());
            i = 0;
        }
        return i;
    }

    /**
     * The flag picks the error code: 404 when called from setUserInfo and 501 when called from
     * getErrorCode. Sessions are destroyed before login, and a nonzero login code is returned
     * without calling onError here.
     */
    private int InternaLogin(String paramString1, String paramString2, int paramInt, boolean paramBoolean)
    {
        int i = 404;
        try
        {
            if (!ChatManager.getInstance().enabled)
            {
                if (paramBoolean)
                    i = 404;
                else
                    i = 501;
                if (this.listener != null)
                    this.listener.onNetworkStatus(i);
                return i;
            }
            destroyAllChatSessions();
            int j = ChatManager.getInstance().login(paramString1, paramString2, paramInt, this.listener);
            if (j != 0)
                return j;
            OnceChatManager.getInstance();
            OnceChatManager.checkOnceChat();
            i = reportEvent("登录账号" + ChatManager.getInstance().shortUid);
            return i;
        }
        catch (Exception localException)
        {
            XnLog.error("Exception login:", localException.toString());
            if (!paramBoolean)
                i = 501;
            if (this.listener != null)
                this.listener.onNetworkStatus(i);
        }
        return i;
    }

    private int reportEvent(String paramString)
    {
        int i = 702;
        try
        {
            ActionInfo localActionInfo = new ActionInfo();
            localActionInfo.title = paramString;
            localActionInfo.sellerId = "";
            localActionInfo.orderId = "";
            localActionInfo.orderPrice = "";
            localActionInfo.ref = "";
            localActionInfo.ntalkerParam = "";
            localActionInfo.url = "";
            localActionInfo.isVip = 0;
            localActionInfo.reserved = 0;
            i = startAction(localActionInfo);
        }
        catch (Exception localException)
        {
            XnLog.warn("Exception", localException.toString());
            if (this.listener != null)
                this.listener.onNetworkStatus(702);
        }
        return i;
    }

    /**
     * Returns 0 in model 1 without reporting. The report is sent asynchronously, so 0 only means
     * it was queued, and a failed post later calls onError(702).
     */
    private int startAction(ActionInfo paramActionInfo)
    {
        try
        {
            String str4 = null;
            int i = 0;
            if (ChatManager.getInstance().model == 1)
                return i;
            if (!ChatManager.getInstance().enabled)
            {
                if (this.listener != null)
                    this.listener.onNetworkStatus(702);
                return 702;
            }
            XnLog.error("用户轨迹", "startAction，trailbody.ttl=" + paramActionInfo.title);
            try
            {
                if ((paramActionInfo.url != null) && (paramActionInfo.url.trim().length() != 0))
                {
                    if (!paramActionInfo.url.startsWith("http://"))
                        paramActionInfo.url = ("app://" + paramActionInfo.title + "/" + ChatManager.getInstance().machineId + "/" + System.currentTimeMillis());
                }
                else
                {
                    paramActionInfo.url = ("app://" + paramActionInfo.title + "/" + ChatManager.getInstance().machineId + "/" + System.currentTimeMillis());
                }
            }
            catch (Exception localException1)
            {
                paramActionInfo.url = ("app://" + paramActionInfo.title + "/" + ChatManager.getInstance().machineId + "/" + System.currentTimeMillis());
            }
            String str5;
            try
            {
                str5 = Build.MODEL;
            }
            catch (Exception localException2)
            {
                str5 = "未知型号";
            }
            String str6;
            try
            {
                str6 = Build.VERSION.RELEASE;
            }
            catch (Exception localException3)
            {
                str6 = "未知版本";
            }
            // Build.MODEL is sent both as device and as productModel.
            final String str2 = UrlParams.buildQuery("action", "save", "url", paramActionInfo.url, "siteid", ChatManager.getInstance().siteId, "sellerid", paramActionInfo.sellerId, "uid", ChatManager.getInstance().uid, "uname", ChatManager.getInstance().username, "userlevel", String.valueOf(ChatManager.getInstance().userLevel), "cid", ChatManager.getInstance().machineId, "sid", ChatManager.getInstance().getTrailSessionId(), "log", ChatManager.getInstance().trailFlag, "orderid", paramActionInfo.orderId, "orderprice", paramActionInfo.orderPrice, "ref", paramActionInfo.ref, "ts", String.valueOf(System.currentTimeMillis()), "ttl", paramActionInfo.title, "device", str5, "isvip", String.valueOf(paramActionInfo.isVip), "productModel", str5, "apiVersion", str6, "netType", String.valueOf(ChatManager.getInstance().netType), "ntalkerparam", paramActionInfo.ntalkerParam);
            XnLog.error("用户轨迹", "startAction，paramsStrToget=" + str2);
            final String str3;
            if ((paramActionInfo.sellerId != null) && (paramActionInfo.sellerId.trim().length() != 0))
                str3 = paramActionInfo.sellerId;
            else
                str3 = ChatManager.getInstance().siteId;
            // The shared serverConfig is replaced with the servers for this seller, or for the
            // site when no seller is given.
            ChatManager.getInstance().serverConfig = ChatManager.getInstance().getServers(str3);
            if (ChatManager.getInstance().serverConfig != null)
                str4 = ChatManager.getInstance().serverConfig.trailServer;
            final Handler localHandler = new Handler()
            {
                public final void handleMessage(Message paramAnonymousMessage)
                {
                    super.handleMessage(paramAnonymousMessage);
                    XnLog.error("用户轨迹", "returnStr=" + paramAnonymousMessage.obj.toString());
                    switch (paramAnonymousMessage.what)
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
            if ((str4 != null) && (str4.trim().length() != 0))
            {
                HttpRequester.getInstance().postRequest(new ProgressTask(localHandler), new StringBuilder(String.valueOf(str4)).append("/userinfo.php?").append(str2).toString(), localHandler);
            }
            else
            {
                // No trail server known yet: fetch the server list first, then report
                Handler serverHandler = new Handler()
                {
                    public final void handleMessage(Message paramAnonymousMessage)
                    {
                        super.handleMessage(paramAnonymousMessage);
                        XnLog.error("用户轨迹", "returnStr=" + paramAnonymousMessage.obj.toString());
                        switch (paramAnonymousMessage.what)
                        {
                        case 10:
                            try
                            {
                                String str7 = paramAnonymousMessage.obj.toString();
                                if ((str7 != null) && (str7.trim().length() != 0))
                                {
                                    // The fetched list is saved and then read back, and the report
                                    // is posted only if it holds a trail server.
                                    ChatManager.getInstance().saveServers(str3, str7);
                                    ChatManager.getInstance().serverConfig = ChatManager.getInstance().getServers(str3);
                                    if (ChatManager.getInstance().serverConfig != null)
                                    {
                                        String str8 = ChatManager.getInstance().serverConfig.trailServer;
                                        if ((str8 != null) && (str8.trim().length() != 0))
                                            HttpRequester.getInstance().postRequest(new ProgressTask(localHandler), new StringBuilder(String.valueOf(str8)).append("/userinfo.php?").append(str2).toString(), localHandler);
                                    }
                                }
                            }
                            catch (Exception localException)
                            {
                                XnLog.warn("Exception", localException.toString());
                            }
                            break;
                        default:
                            break;
                        }
                    }
                };
                String str1 = ChatManager.getInstance().getFlashServerUrl(str3);
                if ((str1 != null) && (str1.trim().length() != 0))
                    HttpRequester.getInstance().getRequest(new ProgressTask(serverHandler), str1, null);
            }
            return i;
        }
        catch (Exception localException)
        {
            XnLog.warn("Exception", localException.toString());
        }
        return 702;
    }

    /**
     * While disabled it only reports 203 and leaves the sessions as they are. Otherwise every
     * session is destroyed, the map is cleared and all stored session rows are deleted, so nothing
     * is left to restore.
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
            Iterator<ChatSession> localIterator = this.sessionsBySetting.values().iterator();
            while (localIterator.hasNext())
                localIterator.next().destroy();
            XnLog.error("清除会话", "destroyAllChatSession");
            this.sessionsBySetting.clear();
            if (this.listener != null)
                this.sessionsBySetting.size();
            ChatManager.getInstance();
            SQLiteDatabase db = DatabaseHelper.getInstance()
            .getDatabase();
            if(!(db instanceof SQLiteDatabase)){
               db.delete("chatSessionsInfo", null, null);
            }else{
               NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, "chatSessionsInfo", null, null);
            }
            OnceChatManager.getInstance();
            return;
        }
        catch (Exception localException)
        {
            XnLog.error("Exception destroyAllChatSession:", localException.toString());
        }
    }

    /**
     * Returns the session id on success. It returns "initsdkfailed" when disabled,
     * "settingiderror" for a blank setting id, and null on exception. The session info is stored
     * under its setting id so that loadConfigMap can rebuild it later.
     */
    @Override
    public final String getChatUrl(String paramString1, String paramString2, String paramString3, String paramString4, ChatParams paramChatParams)
    {
        String str = null;
        try
        {
            if (!ChatManager.getInstance().enabled)
            {
                str = "initsdkfailed";
                return str;
            }
            XnLog.error("打开聊窗 startChatBySettingid:", paramString1, "kefuid", paramString3);
            this.lastStartTime = System.currentTimeMillis();
            if ((paramString1 == null) || (paramString1.trim().length() == 0))
            {
                if (this.listener != null)
                    this.listener.onNetworkStatus(602);
                return "settingiderror";
            }
            XnLog.error("startChatBySettingid，settingid:", paramString1, "kefuid", paramString3);
            // Restoring before the lookup lets a session that existed before a restart be found
            // instead of created again.
            restoreChatSessions();
            ChatSession localChatSession = findChatSession(paramString1, paramString3);
            if (localChatSession == null)
            {
                XnLog.info("restore", " 12-2");
                localChatSession = new ChatSession(this, false, null, this.listener, paramString1, paramString2, paramString3, paramString4);
                if (this.sessionsBySetting == null)
                    this.sessionsBySetting = new HashMap();
                this.sessionsBySetting.put(paramString1, localChatSession);
                if (this.listener != null)
                    this.sessionsBySetting.size();
                XnLog.error("startChatBySettingid,settingid:save chatsession success");
            }
            String str1 = localChatSession.getSessionId();

            if (!localChatSession.isActive())
                localChatSession.wakeUp();
            if (localChatSession.isStopped())
                localChatSession.restartRequest();
            // The saved id is what loadConfigMap reads back as currentChatSessionid.
            new PrefsHelper(ChatManager.getInstance().context, (String)ChatManager.getInstance().getUrlMap().get("xn_spname")).putString("currentChatSessionid", str1);
            if (ChatManager.getInstance().model == 1)
                ChatManager.getInstance().initDatabase(paramString1);
            // Keep the session info so it can be rebuilt after the system kills the process
            try
            {
                JSONObject moreInfoObject = new JSONObject();
                moreInfoObject.put("chatsessionid", str1);
                moreInfoObject.put("settingid", paramString1);
                moreInfoObject.put("settingname", paramString2);
                moreInfoObject.put("kfuid", paramString3);
                moreInfoObject.put("kfname", paramString4);
                if (paramChatParams != null)
                {
                    moreInfoObject.put("customerconent", paramChatParams.customerContent);
                    moreInfoObject.put("erpparam", paramChatParams.erpParam);
                    moreInfoObject.put("headurl", paramChatParams.headUrl);
                    moreInfoObject.put("headlocaldir", paramChatParams.headLocalDir);
                    moreInfoObject.put("clickurltoshow_type", paramChatParams.clickUrlToShowType);
                    moreInfoObject.put("appgoodsinfo_type", paramChatParams.goodsInfo.appGoodsInfoType);
                    moreInfoObject.put("clientgoodsinfo_type", paramChatParams.goodsInfo.clientGoodsInfoType);
                    moreInfoObject.put("clicktoshow_type", paramChatParams.goodsInfo.clickToShowType);
                    moreInfoObject.put("goods_id", paramChatParams.goodsInfo.goodsId);
                    moreInfoObject.put("goods_name", paramChatParams.goodsInfo.goodsName);
                    moreInfoObject.put("goods_price", paramChatParams.goodsInfo.goodsPrice);
                    moreInfoObject.put("goods_image", paramChatParams.goodsInfo.goodsImage);
                    moreInfoObject.put("goods_url", paramChatParams.goodsInfo.goodsUrl);
                    moreInfoObject.put("goods_showurl", paramChatParams.goodsInfo.goodsShowUrl);
                }
                String localObject = null;
                ChatManager.getInstance();
                if (!(moreInfoObject instanceof JSONObject))
                    localObject = moreInfoObject.toString();
                else
                    localObject = NBSJSONObjectInstrumentation.toString((JSONObject)moreInfoObject);
                try{
                    SQLiteDatabase myDB = DatabaseHelper.getInstance().getDatabase();
                    if ((localObject != null) && (localObject.trim().length() != 0)){
                        // There is one row per setting id. An existing row gets its JSON replaced,
                        // and a new one is inserted.
                        if (ChatMessageDao.hasChatSession(paramString1))
                        {
                            XnLog.info("addChatSessionInfo ", "update chatSessionInfo:", localObject);
                            ContentValues args = new ContentValues();
                            args.put("chatinfojson", localObject);
                            if(!(myDB instanceof SQLiteDatabase)){
                                myDB.update("chatSessionsInfo", args, "settingid=?", new String[] { paramString1 });
                            }else{
                                NBSSQLiteInstrumentation.update((SQLiteDatabase)myDB,
                                     "chatSessionsInfo",
                                     args, "settingid=?",
                                     new String[] { paramString1 });
                            }
                        }
                        else
                        {
                            XnLog.info("addChatSessionInfo ", "insert chatSessionInfo:", localObject);
                            myDB.execSQL("insert into chatSessionsInfo(settingid,chatinfojson)values(?,?)", new Object[] { paramString1, localObject });
                        }
                    }
                } catch (Exception localException)
                {
                    // A failed write is only logged. The session id is still returned.
                    XnLog.error("addChatSessionInfo=" + localException.toString());
                }
            }   catch (JSONException localJSONException)
            {
                XnLog.info("Exception storeForReCreatOnSystemDestory", localJSONException.toString());
            }
            XnLog.error("startChatBySettingid,chatsessionid:", str1);
            str = str1;
            return str;
        }
        catch (Exception localException)
        {
            XnLog.error("Exception startChatBySettingid:", localException.toString());
            return null;
        }
    }

    /**
     * Looks the session up by session id. It deletes the session's stored row by setting id,
     * destroys it and drops it from the map. Nothing happens when disabled or when the id is
     * unknown.
     */
    @Override
    public final void setUid(String paramString)
    {
        try
        {
            boolean bl = ChatManager.getInstance().enabled;
            if (!bl)
                return;
            XnLog.info("stopChat,sessionid:", paramString);
            ChatSession localChatSession = findChatSessionById(paramString);
            if (localChatSession != null)
            {
                ChatManager.getInstance();
                String str = localChatSession.getSettingId();
                SQLiteDatabase myDB = DatabaseHelper.getInstance().getDatabase();
                if(!(myDB instanceof SQLiteDatabase)){
                    myDB.delete("chatSessionsInfo", "settingid=?", new String[] { str });
                }else{
                    NBSSQLiteInstrumentation.delete((SQLiteDatabase)myDB,"chatSessionsInfo", "settingid=?", new String[] { str });
                }
                localChatSession.destroy();
                XnLog.error("清除会话", "stopChatBySession");
                this.sessionsBySetting.remove(localChatSession.getSettingId());
                if (this.listener != null)
                    this.sessionsBySetting.size();
                return;
            }
        }
        catch (Exception localException)
        {
            XnLog.error("Exception stopChatBySession:", localException.toString());
        }
    }

    @Override
    public final void setToken(String paramString)
    {
        ChatManager.getInstance().clientId = paramString;
    }

    /**
     * Marks the session with this id as available. An unknown id is only logged.
     */
    @Override
    public final void clearCache(String paramString)
    {
        ChatSession localChatSession = findChatSessionById(paramString);
        if (localChatSession == null)
            XnLog.error("isReadyForDBmsg,chatsession invalid");
        else
            localChatSession.setAvailable(true);
    }

    /**
     * Logs in with no user and reports failures with 501.
     */
    @Override
    public final int getErrorCode()
    {
        return InternaLogin(null, null, 0, false);
    }

    /**
     * Always returns 0. A picture, voice or attachment message whose remote url is still null is
     * also uploaded again, with one retry allowed.
     */
    @Override
    public final int resendMessage(String paramString, ChatMessage paramChatMessage)
    {
        if (paramChatMessage != null){
            try{
                ChatSession localChatSession = findChatSessionById(paramString);
                localChatSession.makeupBaseMessage(paramChatMessage);
                XnLog.info("线程名称", "reSendMessage()所在线程：" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
                sendMessage(paramString, paramChatMessage);
                if ((paramChatMessage.type != 2) && (paramChatMessage.type != 6) && (paramChatMessage.type != 4)){
                    return 0;
                }
                // A file message without an uploaded url still has to be posted
                String str2 = null;
                if (paramChatMessage.type == 2){
                    str2 = ((ChatPictureMsg)paramChatMessage).imageUrl;
                }else if (paramChatMessage.type == 6){
                    str2 = ((VoiceMessage)paramChatMessage).voiceUrl;
                }else if (paramChatMessage.type == 4){
                    str2 = ((AttachmentMessage)paramChatMessage).url;
                }
                if (str2 == null){
                    XnLog.error("reSendMessage repost!");
                    this.repostPending = true;
                    repostFile(localChatSession.getSender(), paramChatMessage);
                }
            }catch (Exception localException){
                XnLog.error("Exception reSendMessage:", localException.toString());
            }
        }
        return 0;
    }

    /**
     * Returns 1 when handed to the session, and 0 when the session is unknown or sending throws.
     * Stored sessions are restored first so an id from before a restart can still be found. The
     * sender fields are always overwritten with the current user.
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
    public final int sendTextMessage(String paramString, ChatMessage2 paramChatMessage)
    {
        try
        {
            ChatSession localChatSession = findChatSessionById(paramString);
            ChatMessage2 localChatMessage2 = new ChatMessage2();
            localChatMessage2.timestamp = NextTimestamp();
            localChatMessage2.msgId = NextMessageId();
            localChatMessage2.type = 1;
            localChatMessage2.text = localChatMessage2.content = paramChatMessage.content;
            localChatMessage2.fontSize = paramChatMessage.fontSize;
            localChatMessage2.fontColor = paramChatMessage.fontColor;
            localChatMessage2.nickname = paramChatMessage.nickname;
            localChatMessage2.avatarUrl = paramChatMessage.avatarUrl;
            localChatMessage2.level = paramChatMessage.level;
            localChatMessage2.time = paramChatMessage.time;
            localChatMessage2.tag = paramChatMessage.tag;
            localChatSession.makeupBaseMessage(localChatMessage2);
            sendMessage(paramString, localChatMessage2);
        }
        catch (Exception localException)
        {
            XnLog.error("Exception sendTextMessage:", localException.toString());
        }
        return 0;
    }

    @Override
    public final int sendPictureMessage(String paramString, PictureInfo paramPictureInfo)
    {
        try
        {
            ChatSession session = findChatSessionById(paramString);
            String str = paramPictureInfo.path;
            ChatPictureMsg localChatPictureMsg = new ChatPictureMsg();
            localChatPictureMsg.timestamp = NextTimestamp();
            localChatPictureMsg.msgId = NextMessageId();
            localChatPictureMsg.type = 2;
            localChatPictureMsg.localPath = str;
            localChatPictureMsg.url = paramPictureInfo.url;
            localChatPictureMsg.attachment = paramPictureInfo.attachment;
            // Name and extension come from the text after the last "/" and the last ".". For
            // "/sdcard/a/b.jpg" that gives "b.jpg" and "jpg". A path without "." gives the whole
            // path as its extension.
            localChatPictureMsg.fileName = str.substring(1 + str.lastIndexOf("/"));
            localChatPictureMsg.extension = str.substring(1 + str.lastIndexOf("."));
            session.makeupBaseMessage(localChatPictureMsg);
            sendMessage(paramString, localChatPictureMsg);
            XnLog.info("线程名称", "sendPictureMessage()所在线程：" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
            // repostPending is set before the upload so that one failed upload can be retried.
            this.repostPending = true;
            repostFile(session.getSender(), localChatPictureMsg);
        }
        catch (Exception localException)
        {
            XnLog.error("Exception sendPictureMessage:", localException.toString());
        }
        return 0;
    }

    @Override
    public final int sendVoiceMessage(String paramString, ErrorListener paramErrorListener)
    {
        try
        {
            ChatSession localChatSession = findChatSessionById(paramString);
            // The path and length of the recording come from the listener argument.
            String str = paramErrorListener.path;
            VoiceMessage localVoiceMessage = new VoiceMessage();
            localVoiceMessage.timestamp = NextTimestamp();
            localVoiceMessage.msgId = NextMessageId();
            localVoiceMessage.type = 6;
            localVoiceMessage.voiceLocalPath = str;
            localVoiceMessage.voiceLength = paramErrorListener.length;
            localVoiceMessage.voiceName = str.substring(1 +
                    str.lastIndexOf("/"));
            localVoiceMessage.voiceType = str.substring(1 +
                    str.lastIndexOf("."));
            localChatSession.makeupBaseMessage(localVoiceMessage);
            sendMessage(paramString, localVoiceMessage);
            this.repostPending = true;
            repostFile(localChatSession.getSender(), localVoiceMessage);
        }
        catch (Exception localException)
        {
            XnLog.error("Exception sendVoiceMessage:", localException.toString());
        }
        return 0;
    }

    /**
     * Always returns 0. The message is type 5, and only request types 53, 51, 58, 55, 57, 513 and
     * 56 fill in action fields. Any other type is sent without an action type.
     */
    @Override
    public final int sendSystemMessage(String paramString, ChatRequest paramChatRequest)
    {
        try
        {
            ChatSession session = findChatSessionById(paramString);
            ActionMessage localActionMessage = new ActionMessage();
            localActionMessage.timestamp = NextTimestamp();
            localActionMessage.msgId = NextMessageId();
            localActionMessage.type = 5;
            localActionMessage.subType = paramChatRequest.type;
            if (paramChatRequest.type == 53)
            {
                localActionMessage.actionType = 53;
                localActionMessage.score = paramChatRequest.score;
                localActionMessage.evaluable = paramChatRequest.resolution;
                localActionMessage.evaluateText = paramChatRequest.comment;
            }
            if (paramChatRequest.type == 51)
            {
                localActionMessage.actionType = 51;
                // Types 51 and 56 store this message id on the session as its serverKey.
                session.serverKey = localActionMessage.msgId;
            }
            if (paramChatRequest.type == 58)
            {
                localActionMessage.actionType = 58;
                localActionMessage.actionText = paramChatRequest.text;
                localActionMessage.actionTitle = paramChatRequest.title;
                if (paramChatRequest.text != null)
                {
                    String str1 = paramChatRequest.text;
                    // "&amp;" is decoded first, so "&amp;lt;" ends up as "<" rather than "&lt;".
                    localActionMessage.actionText = str1
                    .replace("&amp;", "&")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">");
                }
                if (paramChatRequest.title == null)
                    paramChatRequest.title = "";
                localActionMessage.actionTitle = paramChatRequest.title;
                // The detail defaults to "" when the request has none.
                if (paramChatRequest.detail == null)
                    paramChatRequest.detail = "";
                localActionMessage.actionDetail = paramChatRequest.detail;
            }

            if (paramChatRequest.type == 55)
            {
                localActionMessage.actionType = 55;
                localActionMessage.param1 = paramChatRequest.param1;
                localActionMessage.param2 = paramChatRequest.param2;
                localActionMessage.param3 = paramChatRequest.param3;
                localActionMessage.param4 = paramChatRequest.param4;
            }

            if (paramChatRequest.type == 57)
            {
                localActionMessage.actionType = 57;
                localActionMessage.actionValue = paramChatRequest.value;
            }

            if (paramChatRequest.type == 513)
            {
                localActionMessage.actionType = 513;
                localActionMessage.actionCode = paramChatRequest.code;
            }
            if (paramChatRequest.type == 56)
            {
                localActionMessage.actionType = 56;
                localActionMessage.param5 = paramChatRequest.param5;
                localActionMessage.param6 = paramChatRequest.param6;
                localActionMessage.param7 = paramChatRequest.param7;
                session.serverKey = localActionMessage.msgId;
            }
            sendMessage(paramString, localActionMessage);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            XnLog.error("Exception sendSystemMessage:", localException.toString());
        }
        return 0;
    }

    /**
     * The result arrives later through onLeaveMessageResult, with 1 for what code 10 and 0 for
     * what code 20. Nothing is sent when the session or its manage server is missing.
     */
    @Override
    public final void sendLeaveMessage(String paramString, LeaveMessageInfo paramLeaveMessageInfo)
    {
        try
        {
            ChatSession localChatSession = findChatSessionById(paramString);
            if (localChatSession == null)
            {
                XnLog.error("sendLeaveMessage,chatsession invalid");
                return;
            }
            // Empty strings stand in for a missing page title or url so that buildQuery gets
            // values for these keys.
            if (paramLeaveMessageInfo.pageTitle == null)
                paramLeaveMessageInfo.pageTitle = "";
            if (paramLeaveMessageInfo.pageUrl == null)
                paramLeaveMessageInfo.pageUrl = "";
            String str1 = UrlParams.buildQuery("msg_name", paramLeaveMessageInfo.name, "msg_tel", paramLeaveMessageInfo.phone, "msg_email", paramLeaveMessageInfo.email, "msg_content", paramLeaveMessageInfo.content, "charset", "UTF-8", "parentpagetitle", paramLeaveMessageInfo.pageTitle, "parentpageurl", paramLeaveMessageInfo.pageUrl, "myuid", ChatManager.getInstance().uid, "destuid", localChatSession.getCurrentKefuId(), "ntkf_t2d_sid", "", "source", "AndroidSDK2.0.0.6022518");
            Handler localHandler = new Handler(){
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
            String leavemessaging = localChatSession.getServerInfo().manageServer;
            if ((leavemessaging != null) && (leavemessaging.trim().length() != 0))
            {
                String leaveUrl = new StringBuilder(String.valueOf(leavemessaging)).append("queryservice.php?m=Index&a=queryService&t=leaveMsg&siteid=").append(ChatManager.getInstance().siteId).append("&sellerid=").append(DensityUtil.encode(localChatSession.getSettingId())).append("&").append(str1).toString();
                XnLog.info("留言返回", "leavemsgurl=" + leaveUrl);
                HttpRequester.getInstance().postRequest(new ProgressTask(localHandler), leaveUrl, localHandler);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            XnLog.error("Exception sendStatisticalData:", localException.toString());
        }
        return;
    }

    @Override
    public final void setSiteInfo(String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2)
    {
        try
        {
            if ((paramString2 == null) || (paramString2.trim().length() == 0))
                return;
            ChatSession localChatSession = findChatSessionById(paramString1);
            // When no refresh is asked for and a target name is already cached, the cached name is
            // reported and no request is sent.
            if ((!paramBoolean1) && (localChatSession.sendTargetName != null))
            {
                if (this.listener != null)
                    this.listener.onGoodsInfoReceived(paramString1, localChatSession.sendTargetName);
            }else{
                localChatSession.sendTargetId = paramString2;
                // A refresh with paramBoolean2 restarts pinging from a count of zero.
                if (paramBoolean2)
                {
                    localChatSession.needPing = true;
                    localChatSession.pingCount = 0;
                }
                // The session id is passed as the suffix of this request. The reply then comes
                // back to sessionHandler in the form "<result>@<session id>", which is how the
                // handler finds the session again.
                HttpRequester.getInstance().getRequestWithSuffix(new ProgressTask(this.sessionHandler), paramString2, paramString1, this.sessionHandler);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            XnLog.error("Exception sendStatisticalData:", localException.toString());
        }
        return;
    }

    /**
     * Posts a statistic for the given action. Nothing is sent in model 1, for an unknown session,
     * or without a manage server. htmlsid carries the time getChatUrl was last called.
     */
    @Override
    public final void setChatLevel(String paramString, int paramInt)
    {
        try
        {
            XnLog.error("sendStatisticalData sendLeaveMessage,chatsession invalid");
            ChatSession localChatSession;
            if (ChatManager.getInstance().model == 1)
                return;
            localChatSession = findChatSessionById(paramString);
            if (localChatSession == null){
                XnLog.error("sendStatisticalData,chatsession invalid");
                return;
            }
            String str = "&guestid=" + ChatManager.getInstance().uid + "&action=" + paramInt + "&htmlsid=" + this.lastStartTime + "&chatsession=" + localChatSession.getSceneInfo().sessionId + "&settingid=" + localChatSession.getSettingId();
            if (localChatSession.getServerInfo() != null){
                String server = localChatSession.getServerInfo().manageServer;
                if ((server == null) || (server.trim().length() == 0)){
                    return;
                }
                String url;
                // The seller id is added only when the setting id does not already contain the
                // site id.
                if (localChatSession.getSettingId().contains(ChatManager.getInstance().siteId)){
                    url = new StringBuilder(String.valueOf(server)).append("statistic.php?m=Count&a=collection&type=chatjs&siteid=").append(ChatManager.getInstance().siteId).append(str).toString();
                }else{
                    url = new StringBuilder(String.valueOf(server)).append("statistic.php?m=Count&a=collection&type=chatjs&siteid=").append(ChatManager.getInstance().siteId).append("&sellerid=").append(DensityUtil.encode(localChatSession.getSettingId())).append(str).toString();
                }

                XnLog.info("统计服务", "action,url=" + paramInt + "," + url);
                HttpRequester.getInstance().postRequest(new ProgressTask(this.statHandler), url, this.statHandler);
            }
        }catch (Exception localException)
        {
            localException.printStackTrace();
            XnLog.error("Exception sendStatisticalData:", localException.toString());
        }
    }

    /**
     * Runs at most once after loadConfigMap has set needRestore. The "basicinfo" entry is removed
     * first, so every remaining entry in chatInfoMap describes one stored session.
     */
    private void restoreChatSessions()
    {
        if (!this.needRestore)
            return;
        this.needRestore = false;
        this.chatInfoMap.remove("basicinfo");
        XnLog.error("清除会话", "reCreatAllChatSession restoryOndestory");
        // Live sessions are dropped and rebuilt from the stored info. Each new session is created
        // with the restore flag set and its stored session id, and is keyed by setting id just as
        // getChatUrl does.
        this.sessionsBySetting.clear();
        Iterator<Map<String, Object>> localIterator = this.chatInfoMap.values().iterator();
        while (localIterator.hasNext())
        {
            Map<String, Object> localMap = localIterator.next();
            String str1 = (String)localMap.get("chatsessionid");
            String str2 = (String)localMap.get("settingid");
            String str3 = (String)localMap.get("settingname");
            String str4 = (String)localMap.get("kfuid");
            String str5 = (String)localMap.get("kfname");
            XnLog.info("restore", " 12-1");
            ChatSession localChatSession = new ChatSession(this, true, str1, this.listener, str2, str3, str4, str5);
            if (this.sessionsBySetting == null)
                this.sessionsBySetting = new HashMap();
            this.sessionsBySetting.put(str2, localChatSession);
        }
    }

    /**
     * Returns null without restoring when siteId and appKey are both already set. Otherwise it
     * marks the sessions for restoring on the next getChatUrl or sendMessage, and returns the
     * stored info with the saved current session id added under "basicinfo".
     */
    @Override
    public final Map<String, Map<String, Object>> loadConfigMap(Context paramContext)
    {
        try
        {
            XnLog.info("恢复", "0");
            if ((ChatManager.getInstance().siteId != null) && (ChatManager.getInstance().appKey != null))
                return null;
            boolean bool = true;
            this.needRestore = bool;
            XnLog.info("恢复", "1");
            ChatManager.getInstance().context = paramContext;
            PrefsHelper localPrefsHelper = new PrefsHelper(paramContext, (String)ChatManager.getInstance().getUrlMap().get("xn_spname"));
            // The default is "nuknown" when no uid is saved. This same string is used as the
            // default for currentChatSessionid below.
            ChatManager.getInstance().uid = localPrefsHelper.getStringWithDefault("uid", "nuknown");
            XnLog.info("查看", ChatManager.getInstance().uid);
            // The database has to be opened before getChatInfoFromDB reads the stored sessions
            // from it.
            ChatManager.getInstance().initDatabase("listMsg");
            String str = localPrefsHelper.getStringWithDefault("currentChatSessionid", "nuknown");
            XnLog.info("恢复", "2 currentChatSessionid=" + str);
            Map<String, Map<String, Object>> localMap = getChatInfoFromDB();
            if (localMap == null)
            {
                this.needRestore = false;
                return null;
            }
            XnLog.info("恢复", "infomap.size()=" + localMap.size());
            if (localMap.get("basicinfo") == null)
                localMap.put("basicinfo", new HashMap<String, Object>());
            localMap.get("basicinfo").put("currentChatSessionid", str);
            return localMap;
        }
        catch (Exception localException)
        {
            XnLog.warn("Exception isNeedToReInit ", localException.toString());
        }
        return null;
    }

    /**
     * A null listener is ignored and the previous one is kept.
     */
    @Override
    public final void setLoginListener(ChatListener paramChatListener)
    {
        if (paramChatListener == null)
            return;
        this.listener = paramChatListener;
    }

    @Override
    public final void setServerType(int paramInt)
    {
        ChatManager.getInstance().singleFlag = paramInt;
    }

    /**
     * Logs in as the given user and reports failures with 404.
     */
    @Override
    public final int setUserInfo(String paramString1, String paramString2, int paramInt)
    {
        return InternaLogin(paramString1, paramString2, paramInt, true);
    }

    /**
     * Uploads the local file of a picture, attachment or voice message and fills in the remote
     * fields from the reply. Every path ends in router.onPostFileAck, except the first failed
     * upload, which retries instead.
     */
    public final void repostFile(final MessageRouter router, final ChatMessage paramChatMessage)
    {
        final Handler handler1 = new Handler()
        {
            public final void handleMessage(final Message paramAnonymousMessage)
            {
                super.handleMessage(paramAnonymousMessage);
                if (paramAnonymousMessage == null){
                    return;
                }
                try{
                    // A failed upload is retried once
                    if ((paramAnonymousMessage.what == 20) && (ChatSessionManager.this.repostPending)){
                        ChatSessionManager.this.repostPending = false;
                        ChatSessionManager.this.repostFile(router, paramChatMessage);
                        return;
                    }
                    // An empty reply or the network-error text is acknowledged as it is. The
                    // message keeps no remote url.
                    if ((paramAnonymousMessage.obj == null) || (paramAnonymousMessage.obj.toString() == null) || (paramAnonymousMessage.obj.toString().trim().length() == 0) || (paramAnonymousMessage.obj.toString().equals("网络异常")))
                    {
                        router.onPostFileAck(paramChatMessage);
                        return;
                    }
                    XnLog.info("startposttt", "postFile:" + paramAnonymousMessage.obj.toString());
                    JSONObject localJSONObject = NBSJSONObjectInstrumentation.init(paramAnonymousMessage.obj.toString());
                    if(paramChatMessage.type == 2){
                        ((ChatPictureMsg)paramChatMessage).imageUrl = String.valueOf(localJSONObject.getString("url").replace("&amp;", "&"));
                        ((ChatPictureMsg)paramChatMessage).imageUrl = new StringBuilder(String.valueOf(((ChatPictureMsg)paramChatMessage).imageUrl)).append("&sw=300&sh=300").toString();
                        ((ChatPictureMsg)paramChatMessage).sourceUrl = localJSONObject.getString("sourceurl").replace("&amp;", "&");
                        ((ChatPictureMsg)paramChatMessage).fileName = localJSONObject.getString("oldfile");
                        ((ChatPictureMsg)paramChatMessage).fileSize = localJSONObject.getString("size");

                    }else if(paramChatMessage.type == 6){
                        ((VoiceMessage)paramChatMessage).voiceUrl = localJSONObject.getString("url").replace("&amp;", "&");
                        ((VoiceMessage)paramChatMessage).voiceMp3Url = localJSONObject.getString("mp3").replace("&amp;", "&");
                        ((VoiceMessage)paramChatMessage).voiceName = localJSONObject.getString("oldfile");
                        ((VoiceMessage)paramChatMessage).fileSize = localJSONObject.getString("size");
                        ((VoiceMessage)paramChatMessage).voiceLength = localJSONObject.getInt("length");
                        String str = !(localJSONObject instanceof JSONObject) ? localJSONObject.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) localJSONObject);
                        XnLog.info("上传语音文件", "jsObject.toString()=" + str);
                    }else if (paramChatMessage.type == 4){
                        //附件消息
                        ((AttachmentMessage)paramChatMessage).url = localJSONObject.getString("url").replace("&amp;", "&");
                        ((AttachmentMessage)paramChatMessage).fileName = localJSONObject.getString("oldfile");
                        ((AttachmentMessage)paramChatMessage).fileSize = localJSONObject.getString("size");
                    }
                    XnLog.info("startposttt", "postFile:" + paramChatMessage.type);
                    router.onPostFileAck(paramChatMessage);
                }catch (Exception localException){
                    XnLog.warn("Exception", localException.toString());
                    router.onPostFileAck(paramChatMessage);
                }
            }
        };
        try
        {
            if (paramChatMessage == null)
            {
                router.onPostFileAck(paramChatMessage);
                XnLog.warn("repost failed 1");
                return;
            }
            String str1 = null;
            switch (paramChatMessage.type)
            {
            case 2:
                str1 = ((ChatPictureMsg)paramChatMessage).localPath;
                break;
            case 4:
                str1 = ((AttachmentMessage)paramChatMessage).localPath;
                break;
            case 6:
                str1 = ((VoiceMessage)paramChatMessage).voiceLocalPath;
                break;
            default:
                break;
            }

            if ((str1 == null) || (str1.trim().length() == 0))
            {
                router.onPostFileAck(paramChatMessage);
                XnLog.warn("repost failed 2");
                return;
            }
            // A file that was uploaded before is taken from the cache instead of being posted again
            ChatMessage localObject = ChatManager.getInstance().getSettings(str1);
            if (localObject != null)
            {
                if ((paramChatMessage != null) && (localObject != null))
                {
                    try
                    {
                        switch (paramChatMessage.type)
                        {
                        case 2:
                            ((ChatPictureMsg)paramChatMessage).imageUrl = ((ChatPictureMsg)localObject).imageUrl;
                            ((ChatPictureMsg)paramChatMessage).sourceUrl = ((ChatPictureMsg)localObject).sourceUrl;
                            ((ChatPictureMsg)paramChatMessage).fileName = ((ChatPictureMsg)localObject).fileName;
                            ((ChatPictureMsg)paramChatMessage).fileSize = ((ChatPictureMsg)localObject).fileSize;
                            ((ChatPictureMsg)paramChatMessage).extension = ((ChatPictureMsg)localObject).extension;
                            break;
                        case 4:
                            ((AttachmentMessage)paramChatMessage).url = ((AttachmentMessage)localObject).url;
                            ((AttachmentMessage)paramChatMessage).fileType = ((AttachmentMessage)localObject).fileType;
                            ((AttachmentMessage)paramChatMessage).fileName = ((AttachmentMessage)localObject).fileName;
                            ((AttachmentMessage)paramChatMessage).fileSize = ((AttachmentMessage)localObject).fileSize;
                            break;
                        case 6:
                            ((VoiceMessage)paramChatMessage).voiceUrl = ((VoiceMessage)localObject).voiceUrl;
                            ((VoiceMessage)paramChatMessage).voiceMp3Url = ((VoiceMessage)localObject).voiceMp3Url;
                            ((VoiceMessage)paramChatMessage).voiceName = ((VoiceMessage)localObject).voiceName;
                            ((VoiceMessage)paramChatMessage).fileSize = ((VoiceMessage)localObject).fileSize;
                            ((VoiceMessage)paramChatMessage).voiceType = ((VoiceMessage)localObject).voiceType;
                            ((VoiceMessage)paramChatMessage).voiceLength = ((VoiceMessage)localObject).voiceLength;
                            break;
                        default:
                            break;
                        }
                    }
                    catch (Exception localException1)
                    {
                        XnLog.warn("Exception", localException1.toString());
                    }
                }
                router.onPostFileAck(paramChatMessage);
                XnLog.warn("repost failed 3");
                return;
            }
            File localFile = new File(str1);
            // This uses integer division, so 2048 bytes logs "2KB" and 500 bytes logs "0KB".
            XnLog.warn("repost file.length()=", new StringBuilder(String.valueOf(localFile.length() / 1024L)).append("KB").toString());
            // An empty or missing file has length 0 and is acknowledged without an upload.
            if (localFile.length() == 0L){
                router.onPostFileAck(paramChatMessage);
                XnLog.warn("repost failed 4");
                return;
            }
            String str2 = router.getConnection().getSiteId();
            // The upload server is looked up by the site id of the router's connection, not by
            // this manager's site id.
            String str3 = ChatManager.getInstance().getServers(str2).fileServer;
            Map<String, File> localHashMap1 = new HashMap<String, File>();
            Map<String, String> localHashMap2 = new HashMap<String, String>();
            localHashMap1.put("userfile", localFile);
            localHashMap2.put("siteid", str2);
            String urlstr = null;
            // Only ".amr" files use the audio upload action. Pictures and attachments both use the
            // image action.
            if (str1.endsWith(".amr"))
            {
                urlstr = new StringBuilder(String.valueOf(str3)).append("/imageupload.php?action=uploadaudio&siteid=").append(str2).append("&type=json").toString();
                XnLog.info("startposttt", "postFile,urlstr:" + urlstr);
                HttpRequester.getInstance().uploadFiles(new ProgressTask(handler1), urlstr, handler1, localHashMap2, localHashMap1);
            }
            else
            {
                urlstr = new StringBuilder(String.valueOf(str3)).append("/imageupload.php?action=uploadimage&siteid=").append(str2).append("&type=json").toString();
                XnLog.info("startposttt", "postFile,urlstr:" + urlstr);
                HttpRequester.getInstance().uploadFiles(new ProgressTask(handler1), urlstr, handler1, localHashMap2, localHashMap1);
            }
        }catch (Exception localException2){
            XnLog.warn("Exception", localException2.toString());
            router.onPostFileAck(paramChatMessage);
        }
    }
}
