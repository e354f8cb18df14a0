/*
 * Immutable value describing a map position: latitude, longitude, a poi string and a request id,
 * plus either a bitmap or a shellUri. Each constructor sets exactly one of those two and leaves
 * the other null.
 */
package com.quavavo.o2o.ui.map.event;

import android.graphics.Bitmap;
import android.net.Uri;

public class PositionEvent {

  public PositionEvent(double lat, double lng, String poi, Bitmap bitmap, long requestId) {
    this.lat = lat;
    this.lng = lng;
    this.poi = poi;
    this.bitmap = bitmap;
    this.requestId = requestId;
    this.shellUri = null;
  }

  public PositionEvent(double lat, double lng, String poi, Uri shellUri, long requestId) {
    this.lat = lat;
    this.lng = lng;
    this.poi = poi;
    this.shellUri = shellUri;
    this.requestId = requestId;
    this.bitmap = null;
  }

  public final double lat;
  public final double lng;
  public final Bitmap bitmap;
  public final Uri shellUri;
  public final long requestId;
  public final String poi;
}
