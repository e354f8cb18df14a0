/*
 * Formats metre distances and second durations as Chinese-unit display text, and converts AMap
 * search points to map LatLng values.
 */
package com.quavavo.o2o.ui.map.lifecycle;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

/**
 * 地图相关的工具类
 */
public final class MapUtils {

  /**
   * Rounds down within each band: 12345 gives 12 km, 1500 gives 1.5 km, 237 gives 200 m, and 0 to
   * 100 floor to tens with 0 shown as 10 m.
   */
  public static String formatDistance(int distance) {
    String distanceStr;
    if (distance > 10000) {
      distanceStr = distance / 1000 + "公里";
    } else if (distance > 1000) {
      DecimalFormat decimalFormat = new DecimalFormat("##0.0");
      distanceStr = decimalFormat.format(distance / 1000.0f) + "公里";
    } else if (distance > 100) {
      distance = distance / 50 * 50;
      distanceStr = distance + "米";
    } else {
      distance = distance / 10 * 10;
      if (distance == 0)
        distance = 10;
      distanceStr = distance + "米";
    }
    return distanceStr;
  }

  /**
   * 高德 LatLonPoint 转 LatLng
   */
  public static LatLng toLatLng(LatLonPoint latLonPoint) {
    return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
  }

  /**
   * Truncates rather than rounds: 3725 gives 1 hour 2 minutes, while exactly 3600 stays in the
   * minutes branch as 60 minutes.
   */
  public static String formatDuration(int second) {
    String durationStr;
    if (second > 3600) {
      durationStr = second / 3600 + "小时" + second % 3600 / 60 + "分钟";
    } else if (second >= 60) {
      durationStr = second / 60 + "分钟";
    } else {
      durationStr = second + "秒";
    }
    return durationStr;
  }
}
