/*
 * Exposes device, session, app and city values to JavaScript in a ZXWebView through
 * @JavascriptInterface methods; most of them read directly from AppPrefs or CityHelper. getInfo
 * bundles these values into one JSON string. getCurrentPosition answers asynchronously by calling
 * a JavaScript function, named by the page, back through the web view. The web view is held
 * weakly.
 */
package com.selsavex.zixun.model.webView;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CityHelper;
import com.selsavex.zixun.LocationHelper;
import com.selsavex.zixun.widget.ZXWebView;
import com.selsavex.zixun.LocationReceiver;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DeviceInfo{

    /**
     * Held weakly so a pending location listener does not keep the web view reachable. The
     * listener checks for null before it calls back.
     */
    private WeakReference<ZXWebView> weakReference;

    public DeviceInfo(ZXWebView webView) {
        weakReference = new WeakReference<>(webView);
    }

    @JavascriptInterface
    public String getSessionId(){
        return AppPrefs.getSessionId();
    }

    @JavascriptInterface
    public String getUserId(){
        return AppPrefs.getId();
    }

    @JavascriptInterface
    public String getIMEI(){
        return AppPrefs.getImei();
    }

    @JavascriptInterface
    public String getOAID(){
        return AppPrefs.getOaid();
    }

    /**
     * Joins the platform name with the SDK level; a device at API level 30 yields "Android/30".
     */
    @JavascriptInterface
    public String getPlatform(){
        return "Android/" + Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public String getChannel(){
        return AppPrefs.getChannel(true);
    }

    @JavascriptInterface
    public String getAppVersion(){
        return "3.8.7";
    }

    @JavascriptInterface
    public String getId(){
        return AppPrefs.getDeviceId();
    }

    @JavascriptInterface
    public String getAppId(){
        return "802";
    }

    @JavascriptInterface
    public String getCity(){
        return AppPrefs.getCityName();
    }

    @JavascriptInterface
    public String getPinYin(){
        return AppPrefs.getCityPinyin();
    }

    @JavascriptInterface
    public String getLbsCity() {
        return CityHelper.getLbsCityName();
    }

    @JavascriptInterface
    public String getLbsPinyin() {
        return CityHelper.getLbsCityPinyin();
    }

    /**
     * When the stored latitude is 0.0, registers a listener and answers once a location arrives.
     * Otherwise it answers at once with LocationHelper's getLatitude() and getLongitude() values.
     * The page sees callback(true,x,y) with nine decimals each; a callback named onPos would be
     * called as onPos(true,31.230416000,121.473701000).
     */
    @JavascriptInterface
    public void getCurrentPosition(final String callback){
        if(LocationHelper.getInstance().getLatitude() == 0.0 || LocationHelper.getInstance().getLatitude() == 0.0){
            LocationHelper.getInstance().setListener(new LocationReceiver() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The listener may fire after the web view has been collected; in that case no
                    // JavaScript call is made, but the client is still stopped.
                    ZXWebView webView = weakReference.get();
                    if (webView != null) {
                        // Passes true and the location's c() and d() values, formatted with nine
                        // decimals.
                        webView.invokeJs(String.format(Locale.getDefault(), "%s(%s,%.9f,%.9f)",callback,true,location.c(),location.d()));
                    }
                    // Stops the location client and removes this listener, so it answers only once
                    // per request.
                    LocationHelper.getInstance().getLocationClient().stop();
                    LocationHelper.getInstance().getLocationClient().unregisterListener(this);
                }
            });
        } else {
            weakReference.get().invokeJs(String.format(Locale.getDefault(), "%s(%s,%.9f,%.9f)",callback,true, LocationHelper.getInstance().getLatitude(), LocationHelper.getInstance().getLongitude()));
        }
    }

    /**
     * Builds a flat JSON object from the getters above, plus sign, screen height and width from
     * AppPrefs and fixed package values; idfa is always an empty string. Returns it serialized
     * with fastjson.
     */
    @JavascriptInterface
    public String getInfo(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from-app","Y");
        jsonObject.put("sessionId",getSessionId());
        jsonObject.put("userId",getUserId());
        jsonObject.put("deviceIMEI",getIMEI());
        jsonObject.put("idfa","");
        jsonObject.put("oaid",AppPrefs.getOaid());
        jsonObject.put("platform",getPlatform());
        jsonObject.put("appChannel",getChannel());
        jsonObject.put("appVersion", getAppVersion());
        jsonObject.put("id", getId());
        jsonObject.put("appId",getAppId());
        jsonObject.put("sign", AppPrefs.getSign());
        jsonObject.put("screenHeight", AppPrefs.getScreenHeight());
        jsonObject.put("screenWidth", AppPrefs.getScreenWidth());
        jsonObject.put("city",getCity());
        jsonObject.put("pinyin",getPinYin());
        jsonObject.put("packageName", "com.quavavo.o2o.pro");
        jsonObject.put("package", "com.quavavo.o2o.pro");
        jsonObject.put("lbs_city", getLbsCity());
        jsonObject.put("lbs_pinyin", getLbsPinyin());
        return jsonObject.toJSONString();
    }

    /**
     * Returns an empty string when no user is stored, so the page gets "" instead of null.
     * getPortrait follows the same rule.
     */
    @JavascriptInterface
    public String getNickName() {
        return AppPrefs.getUser() != null ? AppPrefs.getUser().getNike_name() : "";
    }

    @JavascriptInterface
    public String getPortrait() {
        return AppPrefs.getUser() != null ? AppPrefs.getUser().getAbsolute_face_image_url() : "";
    }
}
