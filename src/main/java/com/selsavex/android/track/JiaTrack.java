/*
 * Public tracker entry point. The first create call builds a single shared instance: an analytics
 * client tagged with a random session id, a "screenTrack" handler thread whose TrackHandler feeds
 * StatsTrack, the channel value, an "app_begin" event and the crash handler. The page and track
 * methods build a Properties on the caller's thread with the caller's values plus an id and a
 * timestamp. dispatch then posts it as a message, so StatsTrack handles each one on that single
 * thread in the order posted. The user, channel and app id setters write straight into the
 * analytics client's context instead of going through the handler.
 */
package com.selsavex.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.segment.analytics.Analytics;
import com.segment.analytics.ButtonInfo;
import com.segment.analytics.ObjectInfo;
import com.segment.analytics.UserInfo;
import com.segment.analytics.internal.Utils;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Jia User Action Tracker, built on segment analytics.
 * Please use {@link #create(android.content.Context)} to get the instance.
 * Once you have get it,you no longer need to call the other constructor.
 */
public class JiaTrack {
	/**
	 * Passed as the write key to every Analytics.Builder built in create.
	 */
	private static final String ANALYTICS_WRITE_KEY = "YOUR_WRITE_KEY";

	/**
	 * Endpoints picked by create(Context, boolean, String): this one when its flag is true, the
	 * next one when it is false.
	 */
	private static final String HOST_TRACKER_DEBUG = "http://tracker-debug.example:9001/tracker-service/";
	private static final String HOST_TRACKER = "http://tracker-service.example/";

	/**
	 * Message codes carried in Message.what from dispatch to TrackHandler.handleMessage. Each code
	 * maps to one StatsTrack method, so the values must stay distinct.
	 */
	private static final int SCREEN_CREATE = 0;
	private static final int SCREEN_LAODED = 1;
	private static final int SCREEN_DESTROY = 2;
	private static final int URL_START = 3;
	private static final int URL_END = 4;
	private static final int BUTTON_CLICK = 5;
	private static final int USER_ACTION = 6;
	private static final int BASE_ACTIVITY_STOP = 7;
	private static final int BASE_ACTIVITY_RESUME = 8;
	
	/**
	 * Read by JiaExceptionHandler at crash time. With false (the default), crashes are sent and
	 * the app is relaunched; with true, they go to the previous default handler.
	 */
	boolean isDebug = false;

	// instance

	private static JiaTrack singleton = null;

	private final TrackHandler trackHandler;

	/**
	 * Set once in create. A new session id made by StatsTrack after a long background stay goes
	 * into the analytics context, not here.
	 */
	private String sessionId;

	private final Analytics analytics;

	private final Context appContext;
	
	public static synchronized JiaTrack create(Context context){
		// Passes an empty endpoint and channel, so the client keeps its built-in url and the
		// channel is stored as an empty string.
		return JiaTrack.create(context,"");
	}
	
	public static synchronized JiaTrack create(Context context,String endPoint){
		return JiaTrack.create(context,endPoint,"");
	}
	
	/**
	 * 使用这个init函数
	 * @param context
	 * @param isDebug
	 * @param channel
	 */
	public static synchronized JiaTrack create(Context context,boolean isDebug,String channel){
		// Only picks the endpoint; the isDebug field still has to be set through setIsDebug.
		return JiaTrack.create(context,isDebug ? HOST_TRACKER_DEBUG:HOST_TRACKER,channel);
	}
	
	/**
	 * Create JiaTrack instance.<p>Android requires {@link android.Manifest.permission#INTERNET}
	 * permission in order to use JiaTrack.</p>
	 * @param context context of the host application.
	 * There is no default.
	 * @param endPoint the destination url to receive upload data.
	 * @param channel
	 * @return JiaTrack instance.
	 */
	public static synchronized JiaTrack create(Context context,String endPoint,String channel) {
		// Only the first call builds anything. Later calls return the same instance and ignore all
		// their arguments, endpoint and channel included.
		if (singleton == null) {
			Analytics analytics;
			String sessionId = UUID.randomUUID().toString();
			// TextUtils.isEmpty covers null too, so a null or empty endpoint leaves the client on
			// its default url.
			if(!TextUtils.isEmpty(endPoint)){
				analytics = new Analytics.Builder(context, ANALYTICS_WRITE_KEY).setSessionId(sessionId).url(endPoint).build();
			}else {
				analytics = new Analytics.Builder(context,ANALYTICS_WRITE_KEY).setSessionId(sessionId).build();
			}
			HandlerThread thread = new HandlerThread("screenTrack", Process.THREAD_PRIORITY_DEFAULT);
			// The thread must be started before getLooper, which waits until the thread's looper
			// exists.
			thread.start();
			TrackHandler handler = new TrackHandler(thread.getLooper(), new StatsTrack(analytics));
			singleton = new JiaTrack(analytics, context, handler);
			singleton.setChannel(channel);
			singleton.sessionId = sessionId;
			
			com.segment.analytics.Properties properties = new com.segment.analytics.Properties();
			// start_time is sent as a formatted date, not as raw milliseconds.
			properties.put("start_time", Utils.msToDate(System.currentTimeMillis()));
			singleton.analytics.track("app_begin", properties);
			
			// Done last, after singleton is assigned, because the handler keeps this instance to
			// reach isDebug and the analytics client.
			Thread.setDefaultUncaughtExceptionHandler(new JiaExceptionHandler(context, singleton));
		}
		return singleton;
	}
	
	private JiaTrack(Analytics analytics,Context context,TrackHandler handler){
		this.analytics = analytics;
		appContext = context.getApplicationContext();
		trackHandler = handler;
	}
	/**
	 * 是否是测试版本
	 * @param isDebug
	 * true:测试版本
	 * false:正式版本
	 */
	public void setIsDebug(boolean isDebug){
		this.isDebug = isDebug;
	}

	/**
	 * User info is used to identify device.
	 * 
	 * @param userId
	 * @param userRole
	 */
	public void setUser(String userId, String userRole) {
		// Builds a fresh UserInfo from the context, adds the id and role, and merges it into the
		// analytics context, replacing earlier values under the same keys.
		UserInfo ui = UserInfo.create(appContext);
		ui.putUserId(userId);
		ui.putUserRole(userRole);
		analytics.getAnalyticsContext().putAll(ui);
	}

	/**
	 * User info is used to identify device.
	 * 
	 * @param ui
	 *            Instance of {@link UserInfo}.
	 */
	public void setUser(UserInfo ui) {
		if(ui == null){
			// A null UserInfo is logged and ignored, and the current user values stay in place.
			Log.e("JiaTrack", "UserInfo can not be null!");
			return;
		}
		analytics.getAnalyticsContext().putAll(ui);
	}

	/**
	 * Clear user info.
	 */
	public void removeUser() {
		// Removes only the user_id and user_role keys; any other entries that setUser merged in
		// stay.
		analytics.getAnalyticsContext().remove("user_id");
		analytics.getAnalyticsContext().remove("user_role");
	}
	
	/**
	 * 渠道
	 * @param channel
	 */
	public void setChannel(String channel){
		if(analytics.getAnalyticsContext().get("channel") != null){
			analytics.getAnalyticsContext().remove("channel");
		}
		// Null and empty both store an empty string, so the channel key is present after each
		// call.
		if(TextUtils.isEmpty(channel)){
			analytics.getAnalyticsContext().put("channel", "");
		}else{
			analytics.getAnalyticsContext().put("channel", channel);
		}
	}
	
	/**
	 * The app the events come from, sent with each event like the channel.
	 */
	public void setAppId(String appId){
		// A null id is stored as an empty string.
		analytics.getAnalyticsContext().put("app_id", appId == null ? "" : appId);
	}

	/**
	 * 自定义操作
	 * @param actionId
	 * @param objectInfo
	 */
	public void trackUserAction(String actionId, ObjectInfo objectInfo) {
		if (objectInfo == null || actionId == null || actionId.length() == 0) {
			Log.e("objectInfo or actionid can not be null!");
			return;
		}
		// The objectInfo entries are copied first, so action_id and start_time overwrite caller
		// keys of the same name. Here start_time is a formatted date, not the raw "time" used by
		// page and url events.
		Properties properties = new Properties();
		map2Properties(objectInfo, properties);
		properties.put("action_id", actionId);
		properties.put("start_time", Utils.msToDate(new Date().getTime()));
		dispatch(properties, USER_ACTION);
	}

	/**
	 * 普通按钮
	 * @param buttonId
	 */
	@Deprecated
	public void trackButton(String buttonId) {
		// Passes a null objectInfo, so only button_id, button_param and start_time are sent.
		trackButton(buttonId, null);
	}

	/**
	 * 既能定位到按钮，又能定位到按钮对应的object属性
	 * @param buttonId
	 * @param objectInfo
	 */
	public void trackButton(String buttonId, ObjectInfo objectInfo) {
		if(buttonId == null){
			Log.e("button id can not be null");
			return;
		}
		ButtonInfo buttonInfo = new ButtonInfo();
		// Caller entries go in first, so the fixed button_id and button_param (always empty here)
		// override keys with the same names.
		if(objectInfo != null && !objectInfo.isEmpty()){
			buttonInfo.putAll(objectInfo);
		}
		buttonInfo.put("button_id", buttonId);
		buttonInfo.put("button_param", "");
		Properties properties = new Properties();
		// ButtonInfo is copied entry by entry into the Properties that StatsTrack forwards
		// unchanged.
		map2Properties(buttonInfo, properties);
		properties.put("start_time", Utils.msToDate(new Date().getTime()));
		dispatch(properties, BUTTON_CLICK);
	}
	
	@Deprecated
	public void trackUrlEnd(String urlId, String urlStatus){
		trackUrlEnd(urlId, urlStatus, null);
	}
	
	/**
	 * 当请求完成后，需要手动调用
	 * @param urlId
	 * @param urlStatus
	 * @param objectInfo
	 */
	public void trackUrlEnd(String urlId, String urlStatus, ObjectInfo objectInfo){
		Properties properties = new Properties();
		if (objectInfo != null && !objectInfo.isEmpty()){
			map2Properties(objectInfo, properties);
		}
		// urlId is the key StatsTrack uses to pair this end with the start that carried the same
		// id; with no matching start, nothing is sent.
		properties.putId(urlId);
		// Raw milliseconds; StatsTrack subtracts the start's time from this to get url_duration.
		properties.put("time", System.currentTimeMillis());
		properties.put("url_status_code", urlStatus);
		dispatch(properties, URL_END);
	}
	
	@Deprecated
	public void trackUrlStart(String urlId, String urlType){
		trackUrlStart(urlId, urlType, null);
	}
	
	/**
	 * 当请求开始，需要手动调用
	 * @param urlId
	 * @param urlType
	 * @param objectInfo
	 */
	public void trackUrlStart(String urlId, String urlType, ObjectInfo objectInfo){
		Properties properties = new Properties();
		if (objectInfo != null && !objectInfo.isEmpty()){
			map2Properties(objectInfo, properties);
		}
		properties.putId(urlId);
		properties.put("url", urlId);
		// url_type is read back from this start record when the matching end arrives.
		properties.put("url_type", urlType);
		properties.put("time", System.currentTimeMillis());
		dispatch(properties, URL_START);
	}

	/**
	 * Get who device id.
	 * @return device id.
	 */
	public String getDeviceId(Context context) {
		// Uses the given context, not the one kept by this instance.
		return Utils.getDeviceId(context);
	}

	/**
	 * Get last session id.
	 * @return last session id.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * 有些的Activity onCreate()不被调用，这个方法可以不被调用，如：PathActivity。
	 * @param name
	 */
	@Deprecated
	public void onPageCreate(String name) {
		onPageCreate(name, null);
	}
	
	/**
	 * name becomes the id under which StatsTrack stores this page's start. Opening a second page
	 * with the same name before the first ends replaces the earlier start.
	 */
	public void onPageCreate(String name, ObjectInfo objectInfo) {
		if (name == null || name.length() == 0) {
			Log.e("JiaTrack", "id can not be null");
			return;
		}
		Properties properties = new Properties();
		if (objectInfo != null && !objectInfo.isEmpty()){
			map2Properties(objectInfo, properties);
		}
		properties.putId(name);
		properties.put("time", System.currentTimeMillis());
		dispatch(properties, SCREEN_CREATE);
	}

	@Deprecated
	public void onPageLoaded(String name) {
		onPageLoaded(name, null);
	}
	
	/**
	 * Call this method in onResume()
	 * @param name
	 * @param objectInfo
	 */
	public void onPageLoaded(String name, ObjectInfo objectInfo) {
		if (name == null || name.length() == 0) {
			Log.e("JiaTrack", "id can not be null");
			return;
		}
		Properties properties = new Properties();
		if (objectInfo != null && !objectInfo.isEmpty()){
			map2Properties(objectInfo, properties);
		}
		// Paired with the create record by name; StatsTrack stores the difference between the two
		// times as load_duration.
		properties.putId(name);
		properties.put("time", System.currentTimeMillis());
		dispatch(properties, SCREEN_LAODED);
	}

	
	/**
	 * Call this method in onPause()
	 * 必须在onPause()的第一行调用
	 * @param name
	 */
	@Deprecated
	public void onPagePause(String name) {
		if (name == null || name.length() == 0) {
			Log.e("JiaTrack", "id can not be null");
			return;
		}
		Properties properties = new Properties();
		// Same id and message code as the two-argument version, but without caller entries.
		properties.putId(name);
		properties.put("time", System.currentTimeMillis());
		dispatch(properties, SCREEN_DESTROY);
	}
	
	/**
	 * Call this method in onPause()
	 * 可以在所有Activity的onPause()的调用
	 * @param name
	 * @param objectInfo
	 */
	public void onPagePause(String name, ObjectInfo objectInfo) {
		if (name == null || name.length() == 0) {
			Log.e("JiaTrack", "id can not be null");
			return;
		}
		Properties properties = new Properties();
		// map2Properties returns early on a null map, so a null objectInfo is allowed here.
		map2Properties(objectInfo, properties);
		properties.putId(name);
		properties.put("time", System.currentTimeMillis());
		dispatch(properties, SCREEN_DESTROY);
	}
	
	
	/**
	 * 在BaseActivity（也就是继承自Activity方法）中调用：   对应onStop()
	 * onStop()必须调用  在onStop()的最后一行调用
	 * 
	 */
	public void onBaseActivityStop(){
		Properties properties = new Properties();
		// Stop and resume share this fixed id, so StatsTrack keeps only the latest stop record to
		// measure the time spent in the background.
		properties.putId("track_backstage");
		// The context travels with the record so the handler thread can check the app's foreground
		// state.
		properties.put("context",appContext);
		properties.put("time", System.currentTimeMillis());
		dispatch(properties, BASE_ACTIVITY_STOP);
	}
	
	/**
	 * 在BaseActivity（也就是继承自Activity方法）中调用：   对应onResume()
	 * onResume()必须调用  在onResume()的第一行调用
	 */
	public void onBaseActivityResume() {
		Properties properties = new Properties();
		properties.putId("track_backstage");
		// No context is needed here, because StatsTrack only compares this time with the stored
		// stop time.
		properties.put("time", System.currentTimeMillis());
		dispatch(properties, BASE_ACTIVITY_RESUME);
	}
	
	
	/**
	 * 设置超时时间，没有设置的话默认是30s
	 * @param time
	 */
	public void setBackstageTimeout(long time){
		// Milliseconds, compared against the gap between a stop and the next resume.
		this.trackHandler.statsTrack.setBackstageTimeout(time);
	}
	
	/**
	 * 是否允许销毁session
	 * 
	 * @param isDestroy
	 */
	public void isDestroySessionId(boolean isDestroy){
		// When false, a long background stay no longer replaces the session id.
		this.trackHandler.statsTrack.isDestroySessionId(isDestroy);
	}
	
	void dispatch(Properties properties, int type) {
		// obtainMessage takes a pooled Message already bound to trackHandler; the handler thread
		// handles messages one at a time in the order sent.
		Message message = trackHandler.obtainMessage();
		message.obj = properties;
		message.what = type;
		trackHandler.sendMessage(message);
	}

	/**
	 * Package-private so the crash handler can send its event directly, bypassing the handler
	 * thread.
	 */
	Analytics getAnalytics(){
		return analytics;
	}
	
	/**
	 * make map data values be the property values.
	 * 
	 * @param map
	 * @param properties
	 */
	private void map2Properties(Map<String, Object> map, Properties properties) {
		// A null map or target is a no-op; otherwise each entry is copied, overwriting keys
		// already present.
		if (properties == null || map == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			properties.put(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Runs on the screenTrack thread. StatsTrack's id map is only reached from here, so those
	 * methods run on one thread.
	 */
	static class TrackHandler extends Handler{
		private StatsTrack statsTrack;
		public TrackHandler(Looper looper, StatsTrack statsTrack) {
			super(looper);
			this.statsTrack = statsTrack;
		}
		@Override
		public void handleMessage(Message msg) {
			// Every dispatch puts a Properties in obj, so the cast holds for messages sent by this
			// class.
			Properties props = (Properties)msg.obj;
			switch (msg.what) {
			case SCREEN_CREATE:
				statsTrack.performScreenStart(props);
				break;
			case SCREEN_LAODED:
				statsTrack.performScreenLoaded(props);
				break;
			case SCREEN_DESTROY:
				statsTrack.performScreenEnd(props);
				break;
			case BUTTON_CLICK:
				statsTrack.performButtonClick(props);
				break;
			case URL_START:
				statsTrack.performUrlStart(props);
				break;
			case URL_END:
				statsTrack.performUrlEnd(props);
				break;
			case USER_ACTION:
				statsTrack.performUserAction(props);
				break;
			case BASE_ACTIVITY_STOP:
				statsTrack.performBaseActivityOnStop(props);
				break;
			case BASE_ACTIVITY_RESUME:	
				statsTrack.performBaseActivityOnResume(props);
				break;
			// Unknown codes are dropped.
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
}
