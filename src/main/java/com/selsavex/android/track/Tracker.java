/*
 * Sends analytics events to Baidu StatService, Umeng MobclickAgent and an optional JiaTrack
 * instance through static methods. init must run first. It stores the Context that the Baidu and
 * Umeng calls use, sets up both SDKs with the app channel, and builds jTrack with that channel, an
 * app id and the stored user id. Activity and Fragment lifecycle hooks report page start and end
 * to the services. For JiaTrack, page creation and resume go through dispatch with an id, a
 * timestamp and city data, while pause goes through onPagePause.
 */
package com.selsavex.android.track;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.AppSession;
import com.quavavo.o2o.util.ChannelUtil;
import com.segment.analytics.ObjectInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用事业统计类
 * <ul>
 * <li>使用Baidu统计
 * <li>使用Umeng统计
 * <li>使用JiaTrack统计
 * </ul>
 */
public class Tracker {

    /**
     * Set by init and read by the Baidu and Umeng calls in trackUserAction, so calls made before
     * init pass a null Context.
     */
    private static Context mContext;
    /**
     * Null until init creates it. Every use checks for null, so Baidu and Umeng tracking still
     * works if creation fails.
     */
    private static JiaTrack jTrack;

    /**
     * Event codes handed to jTrack.dispatch. The page-create hooks send SCREEN_CREATE and both
     * resume hooks send SCREEN_LAODED.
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
     * Copies prop into a new ObjectInfo, then adds city_tag and city_name from AppSession unless
     * prop already holds city_tag. A null prop yields just the two city fields. A prop of
     * {city_tag: a} keeps a and gets no city_name, so a caller that sets city_tag must also supply
     * city_name if it wants one.
     */
    private static ObjectInfo createAttachment(HashMap<String, String> prop) {
        ObjectInfo attachment = new ObjectInfo();

        if (null != prop) {
            for (Map.Entry<String, String> entry : prop.entrySet()) {
                attachment.put(entry.getKey(), entry.getValue());
            }
        }

        if (!attachment.containsKey("city_tag")) {
            attachment.put("city_tag", AppSession.getInstance().getCityTag());
            attachment.put("city_name", AppSession.getInstance().getCityName());
        }

        return attachment;
    }

    /**
     * Copies every entry of map into properties, and does nothing if either is null; the resume
     * and create hooks call it after putting id and time.
     */
    private static void map2Properties(Map<String, Object> map, Properties properties) {
        if (null != properties && null != map) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
    }

    // ----------------------- Public Methods ---------------------//

    /**
     * 统计用户行为
     */
    public static void trackUserAction(String event) {
        // Passes no properties, so the JiaTrack payload carries only the city fields.
        trackUserAction(event, null);
    }

    /**
     * 统计用户行为
     * 
     * @param prop
     *            数据属性
     */
    public static void trackUserAction(String event, HashMap<String, String> prop) {
        // 百度统计，行为，key，标签
        StatService.onEvent(mContext, event, event);
        // Umeng receives prop as given, while Baidu gets the event name as both id and label and
        // never sees prop.
        MobclickAgent.onEvent(mContext, event, prop);

        // jiatrack
        if (null != jTrack)
            jTrack.trackUserAction(event, createAttachment(prop));
    }

    /**
     * Fragment 页面计时
     */
    public static void onPause(Fragment ffragment) {
        // The page name is the Fragment's simple class name, the same name onResume(Fragment)
        // uses, so start and end events match. Any throwable is logged instead of thrown, so
        // analytics cannot break the lifecycle callback.
        try {
            StatService.onPageEnd(ffragment.getActivity(), ffragment.getClass().getSimpleName());
            MobclickAgent.onPageEnd(ffragment.getClass().getSimpleName());

            // jiatrack
            if (null != jTrack)
                jTrack.onPagePause(ffragment.getClass().getSimpleName(), createAttachment(null));
        } catch (Throwable th) {
            Logger.errorWithCause("Tracker", th.getMessage(), th);
        }
    }

    /**
     * Fragment 页面计时
     */
    public static void onResume(Fragment ffragment) {
        try {
            StatService.onPageStart(ffragment.getActivity(), ffragment.getClass().getSimpleName());
            MobclickAgent.onPageStart(ffragment.getClass().getSimpleName());

            // jiatrack
            if (null != jTrack) {
                // The JiaTrack page start is a dispatch with id set to the class name, time set to
                // the current millis, and the city fields, tagged SCREEN_LAODED.
                Properties properties = new Properties();
                properties.putId(ffragment.getClass().getSimpleName());
                properties.put("time", System.currentTimeMillis());
                map2Properties(createAttachment(null), properties);

                jTrack.dispatch(properties, SCREEN_LAODED);
            }
        } catch (Throwable th) {
            Logger.errorWithCause("Tracker", th.getMessage(), th);
        }
    }

    /**
     * Reports creation to JiaTrack only. Baidu and Umeng get nothing here, and with no try block a
     * failure reaches the caller.
     */
    public static void onPageCreate(Fragment fragment) {
        if (null != jTrack) {

            Properties properties = new Properties();
            properties.putId(fragment.getClass().getSimpleName());
            properties.put("time", System.currentTimeMillis());
            map2Properties(createAttachment(null), properties);

            jTrack.dispatch(properties, SCREEN_CREATE);
        }
    }

    public static void onPageCreate(Activity activity) {
        if (null != jTrack) {

            Properties properties = new Properties();
            properties.putId(activity.getClass().getSimpleName());
            properties.put("time", System.currentTimeMillis());
            map2Properties(createAttachment(null), properties);

            jTrack.dispatch(properties, SCREEN_CREATE);
        }
    }

    /**
     * Baidu and Umeng track the Activity itself. JiaTrack gets the same SCREEN_LAODED dispatch as
     * the Fragment variant.
     */
    public static void onResume(Activity activity) {
        try {
            StatService.onResume(activity);
            MobclickAgent.onResume(activity);

            // jiatrack
            if (null != jTrack) {

                Properties properties = new Properties();
                properties.putId(activity.getClass().getSimpleName());
                properties.put("time", System.currentTimeMillis());
                map2Properties(createAttachment(null), properties);

                jTrack.dispatch(properties, SCREEN_LAODED);
            }
        } catch (Throwable th) {
            Logger.errorWithCause("Tracker", th.getMessage(), th);
        }
    }

    public static void onPause(Activity activity) {
        try {
            StatService.onPause(activity);
            MobclickAgent.onPause(activity);

            // jiatrack
            if (null != jTrack)
                jTrack.onPagePause(activity.getClass().getSimpleName(), createAttachment(null));
        } catch (Throwable th) {
            Logger.errorWithCause("Tracker", th.getMessage(), th);
        }
    }

    /**
     * 初始化Tracker
     */
    public static void init(final Context mContext) {
        // Stored before any SDK starts because trackUserAction reads it later.
        Tracker.mContext = mContext;

        // The channel is read once and given to Umeng, Baidu and JiaTrack so all three tag data
        // with the same channel.
        String channel = ChannelUtil.getChannel(mContext);

        // 设置渠道
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(Tracker.mContext, "YOUR_UMENG_APP_KEY", channel));

        // 百度统计
        StatService.start(mContext.getApplicationContext());
        StatService.setAppChannel(channel);
        StatService.setDebugOn(false);

        // JiaTrack setup has its own catch: a throwable is logged while Baidu and Umeng keep
        // running. If a setter throws after create, jTrack stays assigned but only partly
        // configured.
        try {
            // JiaTrack
            boolean test = "evnProduct".toLowerCase().contains("test");
            jTrack = JiaTrack.create(mContext, test, channel);
            jTrack.setChannel(channel);
            jTrack.setAppId("com.quavavo.o2o.pro");
            String userId = AppSession.getInstance().getString("id");
            // A missing or empty stored id is sent as an empty string.
            jTrack.setUser(TextUtils.isEmpty(userId) ? "" : userId, "");

        } catch (Throwable th) {
            Logger.errorWithCause("Tracker", th.getMessage(), th);
        }
    }
}
