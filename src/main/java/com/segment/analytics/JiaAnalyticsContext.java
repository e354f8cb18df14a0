/*
 * Fills an AnalyticsContext map with session, device, app, network and location data read from
 * Android services and package data. create runs a fixed sequence of put methods on a fresh
 * null-tolerant concurrent map. Each put method builds a small map and merges it into the top
 * level with putAll, so group keys such as GENERAL_KEY or NETWORK_KEY never appear as wrappers.
 * unmodifiableCopy gives a read-only snapshot.
 */
package com.segment.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.segment.analytics.Constant.*;

public class JiaAnalyticsContext extends AnalyticsContext {

  /**
   * The session id goes in first and the traits last; a null or empty session id leaves no session
   * key.
   */
  synchronized static AnalyticsContext create(Context context, Traits traits, String session_id) {
    JiaAnalyticsContext analyticsContext = new JiaAnalyticsContext(new Utils.NullableConcurrentHashMap<String, Object>());
    analyticsContext.setSessionId(session_id);
    analyticsContext.putGeneral(context);
    analyticsContext.putLocation(context);
    analyticsContext.putDevice(context);
    analyticsContext.putApp(context);
    analyticsContext.putNetwork(context);
    analyticsContext.setTraits(traits);
    return analyticsContext;
  }

  void putGeneral(Context context) {
    Map<String,Object> general = Utils.createMap();
    general.put(IP_KEY, Utils.getHostIp());
    // UDID and IMEI both take the same Utils.getDeviceId value.
    general.put(UDID_KEY, Utils.getDeviceId(context));
    general.put(IMEI_KEY, Utils.getDeviceId(context));
    general.put(MAC_ADDRESS_KEY, Utils.getMacAddress(context));
    putAll(general);
  }

  void putLocation(Context context) {
    // 获取经纬度
    Map<String, Object> location = Utils.createMap();
    double[] locations = getlocation(context);
    // getlocation returns all zeros without permission or a last GPS fix, so any exact zero
    // coordinate, even a real one on the equator, is stored as an empty string.
    if (locations[0] == 0 || locations[1] == 0) {
      location.put(LOCATION_LBS_KEY, "");
    } else {
      Map<String, Object> lbsLcoation = Utils.createMap();
      lbsLcoation.put(LOCATION_LATITUDE_KEY, locations[0]);
      lbsLcoation.put(LOCATION_LONGITUDE_KEY, locations[1]);
      // Speed is the fix's float speed widened to double.
      lbsLcoation.put(LOCATION_SPEED_KEY, locations[2]);
      location.put(LOCATION_LBS_KEY, lbsLcoation);
    }
    putAll(location);
  }

  @Override
  void putApp(Context context) {
    // If the package lookup throws NameNotFoundException, no app keys are added at all.
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      Map<String, Object> app = Utils.createMap();
      app.put(APP_NAME_KEY, packageInfo.applicationInfo.loadLabel(packageManager));
      app.put(APP_VERSION_KEY, packageInfo.versionName);
      putAll(app);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
  }

  @Override
  public void putDevice(Context context) {
    Map<String, Object> device = Utils.createMap();
    device.put(DEVICE_MODEL_KEY, Build.MODEL);
    device.put(DEVICE_TYPE_KEY, Build.DEVICE);
    device.put(USER_AGENT_KEY, System.getProperty("http.agent"));
    device.put(OS_VERSION_KEY, Build.VERSION.RELEASE);
    // OS_KEY gets the integer SDK level, not a name; OS_VERSION_KEY gets the release string.
    device.put(OS_KEY, Build.VERSION.SDK_INT);

    @SuppressWarnings("deprecation") Display display = ((WindowManager) Utils.getSystemService(context, Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    // Stored as width x height in pixels, for example 1080x1920.
    device.put(SCREEN_SIZE_KEY, displayMetrics.widthPixels + "x" + displayMetrics.heightPixels );
    device.put(SCREEN_PIX_KEY, displayMetrics.densityDpi);
    putAll(device);
  }

  @Override
  void putNetwork(Context context) {
    Map<String, Object> network = Utils.createMap();
    // Network type is added only with ACCESS_NETWORK_STATE granted; the ISP entry is always set,
    // falling back to unknown when no telephony service is returned.
    if (Utils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
      network.put(NETWORK_TYPE_KEY,Utils.getNetWorkType(context));
    }
    TelephonyManager telephonyManager =
            (TelephonyManager) Utils.getSystemService(context, Context.TELEPHONY_SERVICE);
    if (telephonyManager != null) {
      network.put(ISP_INFO_KEY, telephonyManager.getNetworkOperatorName());
    } else {
      network.put(ISP_INFO_KEY, "unknown");
    }
    putAll(network);
  }

  /**
   * Returns latitude, longitude and speed at indexes 0 to 2, all left at 0.0 unless fine-location
   * permission is held and the GPS provider has a last known fix; no new fix is requested.
   */
  private static double[] getlocation(Context context) {
    double[] location = new double[3];
    if (Utils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      // 获取GPS位置信息
      Location loaction_api = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (loaction_api != null) {
        // 获取经纬度
        double latitude = loaction_api.getLatitude();
        double longitude = loaction_api.getLongitude();

        location[0] = latitude;
        location[1] = longitude;
        location[2] = loaction_api.getSpeed();
      }
    }
    return location;
  }

  /**
   * Null or empty ids are ignored, keeping any earlier id; otherwise the new id replaces it.
   */
  public void setSessionId(String sessionId) {
    if (!Utils.isNullOrEmpty(sessionId)) {
      if(get(SESSION_ID_KEY) != null) remove(SESSION_ID_KEY);
      put(SESSION_ID_KEY, sessionId);
    }
  }


  private JiaAnalyticsContext(Map<String, Object> map) {
    super(map);
  }

  @Override
  public JiaAnalyticsContext unmodifiableCopy() {
    final Map<String, Object> copy = new LinkedHashMap<String, Object>(this);
    return new JiaAnalyticsContext(Collections.unmodifiableMap(copy));
  }

}
