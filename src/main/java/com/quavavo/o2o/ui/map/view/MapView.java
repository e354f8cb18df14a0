/*
 * Operations a map screen offers its callers: showing a position or message, toggling loading,
 * finishing, and exposing its AMap and launching Intent.
 */
package com.quavavo.o2o.ui.map.view;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.quavavo.o2o.ui.map.event.PositionEvent;

public interface MapView {

  void showPosition(PositionEvent positionEvent);

  void showMessage(String message);

  void finishView();

  void setLoading(boolean isLoading);

  AMap getMap();

  Intent getIntent();
}
