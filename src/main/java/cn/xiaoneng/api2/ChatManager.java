/*
 * A single shared object that holds the SDK's configuration, the current user and the server
 * addresses. `init` checks the site id and app key, then fills in the client id, machine id,
 * device string and network type, so `context` must already be set. `login` depends on `siteId`,
 * `machineId` and `model` from `init`. It normalises the uid, username and level, saves the uid to
 * preferences, opens the per-user database and stores a JSON row of basic info. Server lists
 * arrive as XML and are parsed into `ServerConfig` objects, which are cached by site id.
 * Validation failures come back as return codes and are also reported through
 * `loginListener.onNetworkStatus` when a listener is already set.
 */
package cn.xiaoneng.api2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.xiaoneng.client.ChatListener;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.net.ClientConfig;
import cn.xiaoneng.net.DensityUtil;
import cn.xiaoneng.net.PrefsHelper;
import cn.xiaoneng.net.Utils2;
import cn.xiaoneng.net.XnLog;
import cn.xiaoneng.db.DatabaseHelper;
import cn.xiaoneng.db.DatabaseHelper2;
import cn.xiaoneng.storage.ChatMessageDao;
import cn.xiaoneng.storage.ConfigLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat的管理类
 */
public final class ChatManager
{ 
	public boolean enabled = false;
	public boolean online = true;
	public String siteId = null;
	public String appKey = null;
	public boolean serverAvailable = true;
	public String clientId = null;
	public String machineId = null;
	public String deviceInfo = null;;
	public String uid = null;
	public String shortUid = null;
	public String username = null;
	public int userLevel = 0;
	public int netType = 0;
	public String version = null;
	public String agentUrl = null;
	public String coopUrl = null;
	/** The agent client id sent with roomConnect; the server assigns none in visitor mode. */
	public String kefuClientId = "";
	public long timestamp = 0;
	private static ChatManager instance = null; 
	private ChatListener loginListener; 
	/**
	 * Start in milliseconds of the current trail period; it stays 0 until the first
	 * `getTrailSessionId` call.
	 */
	private long _trailTime = 0;
	private DatabaseHelper2 dbHelper2 = null;
	public ChatMessageDao store = null;	
	public Context context = null;
	private Map<String, ChatMessage> settingsMap = new HashMap<String, ChatMessage>();
	/**
	 * Keyed by site id; `saveServers` writes entries and `getServers` reads them.
	 */
	private Map<String, ServerConfig> serverCache = new HashMap<String, ServerConfig>();
	/**
	 * Loaded lazily by `getUrlMap`; an empty map counts as not loaded and is fetched again.
	 */
	private Map<String, String> urlMap = new HashMap<String, String>();
	public ServerConfig serverConfig = null;
	/**
	 * These validity flags are reset to true at the start of `init`/`login` and cleared by the
	 * validators; the method's return code is picked from them.
	 */
	public boolean siteIdValid = true;
	public boolean appKeyValid = true;
	public boolean uidValid = true;
	public boolean usernameValid = true;
	public boolean userLevelValid = true;	
	/**
	 * Set to "1" by `getTrailSessionId` when a new trail period starts; this class does not set it
	 * back.
	 */
	public String trailFlag = "0";

	public int model = 0;
	public int serverType = 0;
	
	public ClientConfig clientConfig = null;	
	public boolean loggable = true;
	
	public int count=0;
	public int singleFlag=0;// 请求客服链接中的 issingle 参数
	Map<String,Integer> counters = new HashMap<String,Integer>();
   
	/**
	 * The object is created on the first call and reused after that, so all fields are shared
	 * across the process.
	 */
	public static ChatManager getInstance() 
	{
		if (instance == null)
			instance = new ChatManager();
		return instance;
	}
	
	
	/** 
    * Chat初始化
    * @param model 0: sdk模式 1：安卓集成模式
    * @param servertype 0：online 1：rd 2：test
    * @return 0为成功，201/202为参数错误，203为异常
    */
	public final int init(String siteid, String appkey, int model, int servertype)
	{
		int errorCode = 201;
		try
		{   
			XnLog.info("initParams siteid:", siteid, "appkey:", appkey);
		
			siteIdValid = true;
			appKeyValid = true;
			
			// A blank or null site id only marks the flag and notifies the listener; the code goes
			// on and still stores the value.
			if (siteid == null || siteid.trim().length() == 0) 
			{
				siteIdValid = false;
				// 参数错误
				if (loginListener != null)
					loginListener.onNetworkStatus(201);
			}
			
			if (appkey == null || appkey.trim().length() == 0) 
			{
				appKeyValid = false;
				
				if (loginListener != null)
					loginListener.onNetworkStatus(202);
			}
			
			this.siteId = siteid;
			this.appKey = appkey;
			
			this.model = model;
			this.serverType = servertype;

			getFlashServerUrl(siteid);
			
			this.clientId = Utils2.getClientId(context);
			
			// In SDK mode (model 0) the client id gets a "v_" prefix, e.g. "abc" becomes "v_abc".
			if (this.model == 0)
				this.clientId= "v_" + this.clientId;
			
			this.machineId = Utils2.getMachineId(context);
			
			this.deviceInfo = makeDeviceInfo();
			
			this.version = "2.0.0.6022518";
			
			// Network codes are 1 for WiFi, 2 for mobile and 0 for none or any other type.
			this.netType = getNetType();
						
			XnLog.info("initParams result clientid:" + this.clientId + ",machineid:" + this.machineId + ",device:" + this.deviceInfo + ",version:" + this.version + ",nettype:" + this.netType);

			// A site id error (201) takes precedence over an app key error (202), although both
			// were already sent to the listener.
			errorCode = 0;
			
			if (!siteIdValid) 
				errorCode = 201;
			else if (!appKeyValid) 
				errorCode = 202;
		}
		catch (Exception e)
		{
			// Any exception returns 203 and may leave the fields partly assigned.
			errorCode = 203;
			XnLog.error("Exception initParams:", e.toString());
		}
		
	    return errorCode;
	}
	
	
	public final int login(String _uid, String username, int userlevel, ChatListener listener)
	{
		int errorCode = 0;
		
		try
		{   
			this.uidValid = true;
			this.usernameValid = true;
			this.userLevelValid = true;

			XnLog.info("login,shortuid:", _uid, "uname", username);

			loginListener = listener;
			
			// Model 0 builds a site-prefixed long uid; model 1 uses the caller's uid unchanged;
			// any other model keeps the previous uid.
			if (this.model == 0)
				this.uid = makeLongUid(this.siteId, _uid, this.machineId);
			
			if (this.model == 1)
				this.uid = _uid;
			
			// For model 0 this strips the site prefix again, e.g. "kf_1_ISME9754_tom" gives "tom".
			this.shortUid = makeShortUid(this.uid);
			
			this.username = makeUsername(username);
			
			this.userLevel = makeUserlevel(userlevel);
			
			// 保存uid
			PrefsHelper ph = new PrefsHelper(this.context, getUrlMap().get("xn_spname"));
			// The preferences file name comes from the URL map; if `getUrlMap` returns null, the
			// `.get` call throws and login returns 404.
			ph.putString("uid", ChatManager.getInstance().uid);
			
			// A null setting id makes `getTableName` pick "listMsg" in every model.
			initDatabase(null);
			
			JSONObject basicjson = new JSONObject();
			
			try
			{
				basicjson.put("siteid", ChatManager.getInstance().siteId);
				basicjson.put("appkey", ChatManager.getInstance().appKey);
				basicjson.put("model", ChatManager.getInstance().model);
				basicjson.put("servertype", ChatManager.getInstance().serverType);
				basicjson.put("uid", ChatManager.getInstance().uid);
				basicjson.put("uname", ChatManager.getInstance().username);
				basicjson.put("suid", ChatManager.getInstance().shortUid);
				basicjson.put("userlevel", ChatManager.getInstance().userLevel);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			XnLog.error("loginParams addBasicInfo 2DB basicinfojson.toString():",basicjson.toString());
			
			String basicInfo = basicjson.toString();
			
			// 基本信息写入DB，已有则更新，否则插入
			try
			{
				SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
				if (basicInfo != null && basicInfo.trim().length() != 0)
				{
					XnLog.info("addBasicInfo ", "basicinfojson:", basicInfo);
					// The update has no where clause, so it overwrites every basicInfo row; with
					// the insert branch this keeps a single row.
					if (ChatMessageDao.hasBasicInfo())
					{
						ContentValues values = new ContentValues();
						values.put("basicinfojson", basicInfo);
						db.update("basicInfo", values, null, null);
					}
					else
					{
						db.execSQL("insert into basicInfo(basicinfojson)values(?)", new Object[] {basicInfo});
					}
				}
			}
			catch (Exception e)
			{
				XnLog.error("Exception addChatSessionInfo=" + e.toString());
			}
			
			// Only one code is returned, in the order 401, 402, 403. In model 1 the uid is never
			// validated, so 401 cannot occur there.
			errorCode = 0;
			
			if (!uidValid)
				errorCode = 401;
			else if (!usernameValid)
				errorCode = 402;
			else if (!userLevelValid) 
				errorCode = 403;
		}
		catch (Exception e)
		{
			errorCode = 404;
			XnLog.error("Exception loginParams:", e.toString());
		}	
	    return errorCode;
	}
	
	
	public final String getTableName(String settingid)
	{
		// Model 0 keeps all messages in "listMsg"; model 1 gives each non-blank setting id its own
		// table name via `Utils2.toTableName`.
		if (this.model == 0)
		{
			return "listMsg";
		}
		else if (this.model == 1)
		{
			if ((settingid == null) || (settingid.trim().length() == 0))
			{
				return "listMsg";
			}
			else
			{
				return Utils2.toTableName(settingid);
			}
		}
		
		return "listMsg";
	}
	
	public final void initDatabase(String settingid)
	{
		try
		{
			String tableName = getTableName(settingid);
			
			String createSql = "create table if not exists " + tableName + "(id integer primary key autoincrement," + 
					"msgid varchar(50),uid varchar(50),settingid varchar(50),sessionid varchar(50),msgjson varchar(200),msgtime varchar(20))";
			
			String createChatSql = "create table if not exists chatSessionsInfo(id integer primary key autoincrement,settingid varchar(50),chatinfojson varchar(200))";
			String createBasicInfoSql = "create table if not exists basicInfo(id integer primary key autoincrement,basicinfojson varchar(200))";
			
			// The table-name array is in a different order from the SQL array; both are handed to
			// `DatabaseHelper2` as given.
			String[] sqls = new String[] {createSql, createChatSql, createBasicInfoSql};
			String[] tablenames = new String[] {"basicInfo", "chatSessionsInfo", tableName};
			// When a store already exists, the shared helper is closed before the database for the
			// current uid is opened.
			if (this.store != null)
			{
				DatabaseHelper.getInstance().close();
			}	
			
			if (DatabaseHelper.isDatabaseExisting(context, uid))
			{	
				XnLog.info("databasetest", "database existed,_uid=" + uid);
				dbHelper2 = new DatabaseHelper2(context, uid, sqls, tablenames);
				this.store = new ChatMessageDao(dbHelper2);
				// 若不存在则建表
				SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
				
				db.execSQL(createBasicInfoSql);
				db.execSQL(createChatSql);
				
				db.execSQL(createSql);
			}
			else
			{
				XnLog.info("databasetest", "database not existed,_uid=" + uid);
				dbHelper2 = new DatabaseHelper2(context, uid, sqls, tablenames);
				this.store = new ChatMessageDao(dbHelper2);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			XnLog.error("Exception initCurrentUsersDB:", e.toString());
		}
	}
	
	private static Boolean isValidUid(String uid)
	{
		Boolean s = true;
		try
		{
			s = uid.matches("[a-zA-Z0-9_@.]*");
		}
		catch (Exception e)
		{
			s = false;
			XnLog.error("Exception makeLongUid:", e.toString());
		}
		
		return s;
	}
	
	private static Boolean isValidUsername(String uid)
    {
		Boolean s = true;
		try
		{
			// This adds the common CJK ideograph range and whitespace to the uid character set.
			s = uid.matches("[a-zA-Z0-9_\u4e00-\u9fa5@.\\s]*");
		}
		catch (Exception e)
		{
			s = false;
			XnLog.error("Exception makeLongUid:", e.toString());
		}
		
		return s;
	}
	
	private String makeLongUid(String siteId, String uId, String machineId)
	{
		String uid = "";
		try
		{
			// A null uid skips validation, so `uidValid` stays true and the code falls through to
			// the machine id.
			if (uId != null) {
				uid = uId;
				this.uidValid = isValidUid(uid);
			}
			if (!this.uidValid) {
				uid = null;
				if (loginListener != null) {
					loginListener.onNetworkStatus(401);
				}
			}
			if ((uid == null) || (uid.trim().length() == 0)) {
				uid = machineId;
			}
			if ((uid == null) || (uid.trim().length() == 0)) {
				// The fallback is "guest" plus two 13-digit timestamps, 31 characters in all; the
				// 21-character cut below keeps "guest" and the first 16 digits.
				uid = "guest" + System.currentTimeMillis() + System.currentTimeMillis();
			}
			if (uid.length() > 21) {
				uid = uid.substring(0, 21);
			}
		
			// Example: site "kf_1" and uid "tom" give "kf_1_ISME9754_tom"; the whole value is then
			// capped at 64 characters.
			uid = siteId + "_ISME9754_" + uid;
	
			if (uid.length() > 64) {
				uid = uid.substring(0, 64);
			}
		}
		catch (Exception e)
		{
			uid = siteId + "_ISME9754_" + "guest" + System.currentTimeMillis() + System.currentTimeMillis();
			if (uid.length() > 64)
			{
				uid = uid.substring(0, 64);
			}
			
			XnLog.error("Exception makeLongUid:", e.toString());
		}
		
		return uid;
	}

	private static String makeShortUid(String uid)
	{
		try
		{
			if ((uid != null) && (uid.trim().length() != 0))
			{
				int index = uid.indexOf("_ISME9754_");
				// The marker must have a non-empty prefix (index > 0); otherwise the uid is
				// returned unchanged.
				if (index > 0)
					uid = uid.substring(index + "_ISME9754_".length());
			}
			else
				uid = "";
		}
		catch (Exception e)
		{
			XnLog.error("Exception makeShortUid:", e.toString());
		}
		return uid;
	}
	
	private String makeUsername(String username)
	{
		try
		{
			if (username != null && username.trim().length() != 0)
			{
				// Spaces and parentheses become underscores before validation, so "Tom (VIP)"
				// becomes "Tom__VIP_" and passes.
				username = username.replace(" ", "_").replace("(", "_").replace(")", "_");
				this.usernameValid = isValidUsername(username);
				if (!this.usernameValid)
				{
					username = "";
					if (this.loginListener != null)
						this.loginListener.onNetworkStatus(402);
				}
				else if (username.length() > 32)
				{
					username = username.substring(0, 32);
					if (this.loginListener != null)
						this.loginListener.onNetworkStatus(402);
				}
			}
			else
				username = "";
		}
		catch (Exception e)
		{
			username = "";
			XnLog.error("Exception makeUsername:", e.toString());
		}
		return username;
	}
	
	private int makeUserlevel(int userlevel)
	{
		boolean flag = false;
		// Levels are clamped to 0..5. For example, 7 becomes 5 with `userLevelValid` false, and
		// login then returns 403 if the uid and name are valid.
		if (userlevel < 0)
		{
			userlevel = 0;
			flag = true;
		}
		if (userlevel > 5)
		{
			userlevel = 5;
			flag = true;
		}
		try
		{
			if (flag)
			{
				this.userLevelValid = false;
				if (this.loginListener != null)
					this.loginListener.onNetworkStatus(403);
			}
		}
		catch (Exception e)
		{
			XnLog.error("Exception makeUserlevel:", e.toString());
			return 0;
		}
		return userlevel;
	}
	
	public final String getTrailSessionId()
    {
		String sid = null;
		try
		{
			long now = System.currentTimeMillis();
			// A new period starts on the first call or once 86400000 ms (24 hours) have passed;
			// within a period every id shares the same prefix.
			if ( (this._trailTime == 0) || (now - this._trailTime) > 86400000L )
			{
				XnLog.info("update trailsessionid change:", String.valueOf(now));
				this._trailTime = now;
				
				this.trailFlag = "1";
			}
			
			// The random part, 0..999, is appended as plain digits, e.g. trail time 5000 and
			// random 42 give "500042".
			sid = String.valueOf(this._trailTime) + (int)(Math.random() * 1000);
			
			XnLog.info("update trailsessionid :", sid);
		}
		catch (Exception e)
		{
			XnLog.warn("Exception ", e.toString());
			
			sid = String.valueOf(System.currentTimeMillis());
		}
		
		return sid;
    }
	
	private static String makeDeviceInfo()
    {
		String device = "";
		try
		{
			// The format is "Android_<release>_<model>"; with only a model set, the string is
			// "_<model>", which still passes the length check.
			if (Build.VERSION.RELEASE != null) {
				device = "Android_" + Build.VERSION.RELEASE;
			}
			if (Build.MODEL != null) {
				device = device + "_" + Build.MODEL;
			}
			if ((device == null) || (device.length() < 2)) {
				device = "Android unkonwn device";
			}
			
			XnLog.info("makeDeviceInfo:", device);
		}
		catch (Exception e)
		{
			device = "Android unkonwn device";
			XnLog.warn("Exception ", e.toString());
		}
		
		return device;
    }
	
	public final int getNetType()
	{
		 try 
		 {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();			
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				// The comparison is on the type name, ignoring case; a missing context or service
				// throws and returns 0.
				String a = mNetworkInfo.getTypeName();
				if (a.equalsIgnoreCase("WIFI"))
					return 1;
				else if (a.equalsIgnoreCase("MOBILE"))
						return 2;
				else
					return 0;
			}
			return 0;	        
		} catch (Exception e) {
			XnLog.warn("Exception updateNetType ", e.toString());
			return 0;
		}
	}

	private String getFlashServerUrlHead(int servertype)
	{
		String head = null;
		try
		{
			// A configured `agentUrl` takes precedence and is joined directly to the path, so it
			// must end with "/".
			if ((this.agentUrl != null) && (this.agentUrl.trim().length() != 0))
			{
				return this.agentUrl + "func/getflashserver.php";
			}
			else
			{
				Map<String, String> m = getUrlMap();
				if (m != null)
				{
					// Server types 0, 1 and 2 select the online, rd and test URL keys; any other
					// value returns null.
					if (servertype == 0)
					{
						if (m != null)
						{
							head = m.get("xn_flashserver_url_online");
						}
					}
					else if (servertype == 1)
					{
						if (m != null)
						{
							head = m.get("xn_flashserver_url_rd");
						}
					}
					else if (servertype == 2)
					{
						if (m != null)
						{
							head = m.get("xn_flashserver_url_test");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			XnLog.warn(" Exception getFlashServerURLHead " + e.toString());
		}
		
		return head;
	}
	   
	public final String getFlashServerUrl(String siteid)
	{
		String path = null;
		try
		{
			String trail = null;
			// A model other than 0 or 1 leaves `trail` null, so the query string reads
			// "from=null".
			if (this.model == 0)
			{
				trail = "AndroidSDK";
			}
			if (this.model == 1)
			{
				trail = "AndroidAPP";
			}
			String head = getFlashServerUrlHead(this.serverType);
			if (head != null)
	        {
	        	path = head + "?siteid=" + siteid + "&from=" + trail + "&version=" + this.version + "&appkey=" + this.appKey;
	        }
		}
		catch (Exception e)
		{
			XnLog.warn(" Exception getFlashServerURL " + e.toString());
		}
		
		return path;
	}
	   
	public final ServerConfig getServers(String siteid)
	{
		ServerConfig ss = null;
		try
		{
			// A blank site id falls back to this manager's own site id.
			if ((siteid == null) || (siteid.trim().length() == 0))
			{
				siteid = this.siteId;
			}
			
			XnLog.info("getServers,siteid:", siteid);
		
			ss = this.serverCache.get(siteid);
			
			long now = System.currentTimeMillis();
			// The entry is returned whatever its age; the 900000 ms (15 minute) freshness test
			// only decides whether it is put back into the cache.
			if ((ss != null) && (ss.t2dStatus != null) && (ss.saveTime > 0) && (now - ss.saveTime < 900000L))
		    {
				this.serverCache.put(siteid, ss);
		    }
		}
		catch (Exception e)
		{
			ss = null;
			XnLog.warn(" Exception getServersFromMap " + e.toString());
		}
		
		return ss;
	}
	
	public final ServerConfig saveServers(String siteid, String xml)
	{
		ServerConfig ss = null;
		
		try
		{
			// The XML is parsed under the "flashserver" element into key/value strings.
			Map<String, String> result = DensityUtil.parseToMap("flashserver", xml, null);
			
			ss = saveServersFromMap(result);
			// `saveTime` is a current timestamp and so positive, which means a parse that succeeds
			// is always cached; if it throws, null is returned and nothing is cached.
			ss.saveTime = System.currentTimeMillis();
			if (ss.saveTime > 0)
			{
				this.serverCache.put(siteid, ss);
			}
		}
		catch (Exception e)
		{
			ss = null;
			XnLog.error("Exception saveServers:", e.toString());
		}
		
		return ss;
	}
	
	private ServerConfig saveServersFromMap(Map<String, String> retobj) {
		ServerConfig ss = new ServerConfig();
		try {
			// A missing or non-numeric result counts as 1, so `serverAvailable` stays true; for
			// example, "2" makes it false.
			ss.result =  checkReturnResult(retobj.get("result"));
			ss.t2dStatus =  retobj.get("t2dstatus");
			ss.tchatGoUrl =  retobj.get("tchatgourl");
			ss.fileServer =  retobj.get("fileserver");//上传
			ss.manageServer =  retobj.get("manageserver");
			ss.trailServer =  retobj.get("trailserver");//轨迹
			// The MQTT entries may list several addresses; only the first one starting with "tcp"
			// is kept.
			ss.imMqttServer =  validStr(retobj.get("immqttserver"), "tcp");
			ss.t2dMqttServer =  validStr(retobj.get("t2dmqttserver"), "tcp");
			ss.tchatMqttServer =  validStr(retobj.get("tchatmqttserver"), "tcp");
			ss.imServer2 =  retobj.get("imserver2");
			ss.t2dServer2 =  retobj.get("t2dserver2");
			ss.tchatServer2 =  retobj.get("tchatserver2");//文字聊天
			ss.agentServer =  retobj.get("agentserver");
			ss.history =  retobj.get("history");
			ss.coopUrl =  retobj.get("coopurl");
			
			this.serverAvailable = ((ss.result == 0) || (ss.result == 1));

			XnLog.info("sss", String.valueOf(ss.result),ss.t2dStatus,ss.tchatGoUrl,ss.fileServer,ss.manageServer,ss.trailServer,ss.imMqttServer,ss.t2dMqttServer,ss.tchatMqttServer,ss.imServer2,ss.t2dServer2,ss.tchatServer2,ss.agentServer,ss.history,"_coopurl=" + ss.coopUrl);
		}
		catch (Exception e) 
		{
			XnLog.error("Exception saveServersFromMap:", e.toString());
		}
		
		return ss;
	}
	
	private static String validStr(String server, String protocol)
	{
		
		try 
		{
			if (server != null)
			{
				if (server.trim().length() != 0)
				{
					int indexStart = server.indexOf(protocol);
					if (indexStart >= 0)
					{
						int indexEnd = server.substring(indexStart).indexOf(";");
						if (indexEnd < 0) {
							server = server.substring(indexStart);
						} else if (indexEnd > 0) {
							server = server.substring(indexStart).substring(0, indexEnd);
						} else {
							server = null;
						}
					}
					else
					{
						server = null;
					}
				}
				else
					server = null;
			}
			else
				server = null;
		}
		catch (Exception e) 
		{
			server = null;
			XnLog.error("Exception validStr:", e.toString());
		}
		
		return server;
	}
	
	private static int checkReturnResult(String rr)
	{
		try 
		{
			if ((rr != null) && (rr.trim().length() != 0))
			{
				// A non-numeric value throws here and falls back to 1.
				return Integer.parseInt(rr);
			}
		}
		catch (Exception e) 
		{
			XnLog.error("Exception checkReturnResult:", e.toString());
		}
		
		return 1;
	}
	
    public final String getKefuUrl(String serverUrl,String settingid,String uids) 
    {
       try{
           	  if(null!=settingid&&settingid.trim().length()!=0){
        		  String uidstrs="";        		
        		  // With no agent uids, the setting id itself is sent as `uids`.
        		  if(uids==null||uids.trim().length()==0){
        			  uidstrs=settingid;
        		  }else{
        			  uidstrs=uids;
        		  }
      			  
        		  // A blank setting id skips this and returns null; `ts` is the current time in
        		  // ms, so each call gives a different URL.
        		  return serverUrl + "?query=requestchat&sitid=" + getInstance().siteId  
		          + "&settingid=" + settingid + "&uids=" + uidstrs+"&uid="+getInstance().uid+"&issingle="+this.singleFlag
		          + "&cid="+ getInstance().clientId+"&type="+getInstance().userLevel+"&ts="+new Date().getTime();
	            }
     } 
       catch (Exception e)
      {
          XnLog.error("Exception getKefuURL:"+e.getMessage());
      } 
	  return null;
    }
    
    public final Map<String, String> getUrlMap()
    {
      try {
    	// A non-empty cached map is reused; with no context and nothing cached, the method returns
    	// null.
    	if( urlMap != null && urlMap.size()>0 ) {
    		return urlMap;
    	}else if( this.context != null ) {
    		urlMap = ConfigLoader.loadConfigMap(this.context);
    		return urlMap;
    	}
      } 
      catch (Exception e)
      {
          XnLog.error("Exception getKefuURL:"+e.getMessage());
      }	
     return null;
    }
	
	public final ChatMessage getSettings(String settingid)
	{
		// Null or blank setting ids return null without a map lookup.
		if ((settingid == null) || (settingid.trim().length() == 0))
			return null;
		
		return this.settingsMap.get(settingid);
	}

}
