/*
 * Receives the located address for a MapRoutePlan: on success it stores the city and current
 * point, shows the location and starts the route search, in that order; loading is turned off
 * whether or not the lookup succeeded.
 */
package com.quavavo.o2o.ui.map.view.impl;

import com.amap.api.services.core.LatLonPoint;
import com.quavavo.o2o.ui.map.MapDiscreteness.callback.EmptyLocationCallback;
import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;

final class RoutePlanLocationCallback extends EmptyLocationCallback {

  final MapRoutePlan plan;

  RoutePlanLocationCallback(MapRoutePlan plan) {
    this.plan = plan;
  }

  @Override
  public final void onAddress(boolean success, SimpleAddress address) {
    if (success && address != null) {
      plan.city = address.getCity();
      plan.currentPoint = new LatLonPoint(address.getLatiture(), address.getLongiture());
      plan.showCurrentLocation();
      plan.searchRoute();
    }
    plan.showLoading(false);
  }
}
