/*
 * Reads the SDK settings from the xnsdkconfig preference store into a map keyed by setting name,
 * one entry per listed key. When the stub.server system property is set, the three flash server
 * URLs have their scheme-and-host part replaced by that property's value. On any exception the
 * trace is printed and the map is returned with whatever entries were filled before it.
 */
package cn.xiaoneng.storage;

import android.content.Context;

import cn.xiaoneng.net.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置读取器
 *
 */
public final class ConfigLoader {
    /**
     * 读取xnsdkconfig中的SDK配置项
     * @param context Application context
     * @return 配置项名到配置值的映射
     */
    public static Map<String, String> loadConfigMap(Context context) {
    	Map<String, String> map = new HashMap<String, String>();
    	
        try {
            PrefsHelper store = new PrefsHelper(context, "xnsdkconfig");

            // Each value is whatever store.getString returns, null included, so a key can be
            // present with a null value.
            map.put("xn_flashserver_url_online", store.getString("xn_flashserver_url_online"));
            map.put("xn_flashserver_url_rd",     store.getString("xn_flashserver_url_rd"));
            map.put("xn_flashserver_url_test",     store.getString("xn_flashserver_url_test"));
            map.put("xn_spname",                 store.getString("xn_spname"));
            map.put("xn_trailsessionrefreshtime",store.getString("xn_trailsessionrefreshtime"));
            map.put("xn_pic_dir", store.getString("xn_pic_dir"));
            map.put("xn_pic_thumb_dir", store.getString("xn_pic_thumb_dir"));
            map.put("xn_audio_dir", store.getString("xn_audio_dir"));
            map.put("xn_file_dir", store.getString("xn_file_dir"));
            map.put("xn_pic_user_manage_dir", store.getString("xn_pic_user_manage_dir"));
            // The stand-in server setting: its base takes the place of the scheme and host.
            String stub = System.getProperty("stub.server");
            for (String key : new String[] {"xn_flashserver_url_online", "xn_flashserver_url_rd", "xn_flashserver_url_test"}) {
                String url = map.get(key);
                if (stub != null && url != null && url.indexOf('/', 8) > 0) {
                    map.put(key, stub + url.substring(url.indexOf('/', 8)));
                }
            }
            		
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
