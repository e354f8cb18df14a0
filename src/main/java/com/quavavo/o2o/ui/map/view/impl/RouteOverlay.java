/*
 * Draws one planned driving route on an AMap map and removes it again. draw() flattens the
 * DrivePath steps into one point list and one concatenated traffic (TMC) list, adds start, end,
 * per-step and through-point markers, then draws either traffic-coloured runs through drawTraffic
 * or a single blue line. Each marker and line it adds is recorded in fields or lists so clear()
 * can remove it; zoomToBounds() only moves the camera.
 */
package com.quavavo.o2o.ui.map.view.impl;

import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.map.lifecycle.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条驾车路线规划的路线贴图
 */
public final class RouteOverlay {

  private AMap map;
  private DrivePath drivePath;
  protected LatLng startPoint;
  protected LatLng endPoint;
  /**
   * 途经路点具体数据
   */
  private List<LatLonPoint> throughPoints;
  /**
   * 用于显示地图的线段
   */
  private PolylineOptions polylineOptions;
  /**
   * 路线起点图片标记
   */
  private Marker startMarker;
  /**
   * 路线终点图片标记
   */
  private Marker endMarker;
  /**
   * 路线途经点图片标记
   */
  private List<Marker> throughMarkers = new ArrayList<Marker>();
  /**
   * 途经点是否显示
   */
  private boolean throughVisible = true;
  /**
   * Points of every step polyline in step order, without the route's own start and end;
   * drawTraffic walks this list.
   */
  private List<LatLng> pathPoints;
  /**
   * 分段颜色绘制：路况
   */
  private List<TMC> trafficList;
  private boolean colorByTraffic = true;
  private float lineWidth = 17.0f;
  /**
   * 路段标记是否显示
   */
  protected boolean visible = true;
  protected List<Marker> markers = new ArrayList<Marker>();
  protected List<Polyline> polylines = new ArrayList<Polyline>();

  /**
   * Through points start as null, so no through markers or bounds come from them.
   */
  public RouteOverlay(AMap map, DrivePath drivePath, LatLonPoint startpoint, LatLonPoint endpoint) {
    this.map = map;
    this.drivePath = drivePath;
    this.startPoint = MapUtils.toLatLng(startpoint);
    this.endPoint = MapUtils.toLatLng(endpoint);
    throughPoints = null;
  }

  /**
   * 添加驾车路线添加到地图上显示。
   */
  public final void draw() {
    polylineOptions = null;
    polylineOptions = new PolylineOptions();
    polylineOptions.color(Color.parseColor("#537edc")).width(lineWidth);
    try {
      // Checked inside the try: later failures, such as a step with an empty polyline at get(0),
      // are printed and end the draw with earlier map objects left in place.
      if (map == null || lineWidth == 0 || drivePath == null) {
        return;
      }
      pathPoints = new ArrayList<LatLng>();
      trafficList = new ArrayList<TMC>();
      List<DriveStep> drivePaths = drivePath.getSteps();
      polylineOptions.add(startPoint);

      for (DriveStep step : drivePaths) {
        List<LatLonPoint> latlonpoint = step.getPolyline();
        List<TMC> tmclist = step.getTMCs();
        // TMCs are concatenated across steps; drawTraffic matches them to the path by cumulative
        // distance, not by step.
        trafficList.addAll(tmclist);
        // Each step gets a centred marker with the amap_car icon at its first polyline point,
        // titled with its action and road.
        LatLng startPosition = toLatLng(latlonpoint.get(0));
        MarkerOptions makerOption = new MarkerOptions()
            .position(startPosition)
            .title("方向:" + step.getAction() + "\n道路:" + step.getRoad())
            .snippet(step.getInstruction()).visible(visible)
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromResource(
                R.drawable.amap_car));
        if (makerOption != null) {
          Marker marker = map.addMarker(makerOption);
          if (marker != null) {
            markers.add(marker);
          }
        }

        for (LatLonPoint point : latlonpoint) {
          polylineOptions.add(toLatLng(point));
          pathPoints.add(toLatLng(point));
        }
      }
      polylineOptions.add(endPoint);

      // Old start and end markers are removed before replacement, while step markers and lines
      // keep accumulating in their lists until clear().
      if (startMarker != null) {
        startMarker.remove();
        startMarker = null;
      }
      if (endMarker != null) {
        endMarker.remove();
        endMarker = null;
      }

      startMarker = map.addMarker(new MarkerOptions()
          .position(startPoint)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start))
          .title("起点"));
      endMarker = map.addMarker(new MarkerOptions()
          .position(endPoint)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end))
          .title("终点"));

      addThroughMarkers();
      if (colorByTraffic && trafficList.size() > 0) {
        drawTraffic(trafficList);
      } else {
        addPolyline(polylineOptions);
      }

    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Splits the path into consecutive runs, one per TMC in order, each as long as that TMC's
   * distance in straight-line hops, and colours each run by status; dotted lines join the route
   * start and end to the path.
   */
  private void drawTraffic(List<TMC> trafficList) {
    if (map == null) {
      return;
    }
    if (pathPoints == null) {
      return;
    }
    if (pathPoints.size() <= 0) {
      return;
    }
    if (trafficList == null) {
      return;
    }
    if (trafficList.size() <= 0) {
      return;
    }
    // This local shadows the field: it marks where the current hop begins, while this.startPoint
    // stays the route start.
    LatLng startPoint = pathPoints.get(0);
    List<LatLng> points = new ArrayList<LatLng>();
    addPolyline(new PolylineOptions().add(this.startPoint, startPoint)
        .setDottedLine(true));

    addPolyline(new PolylineOptions()
        .add(pathPoints.get(pathPoints.size() - 1), endPoint)
        .setDottedLine(true));
    int tmcIndex = 0;
    double tmcDistance = 0;
    for (int i = 0; i < pathPoints.size(); i++) {
      if (tmcIndex >= trafficList.size()) {
        break;
      }
      TMC tmc = trafficList.get(tmcIndex);
      LatLng p = pathPoints.get(i);
      double distance = AMapUtils.calculateLineDistance(startPoint, p);
      tmcDistance += distance;
      // Overshooting a TMC by more than 1 m splits the hop. Example: a 100 m TMC with 80 m
      // consumed and a 50 m hop gives tmcDistance 130, delta = (50 - 30) / 50 = 0.4, so q lies 40%
      // toward p and the run ends at exactly 100 m.
      if (tmcDistance > tmc.getDistance() + 1) {
        double delta = (distance - (tmcDistance - tmc.getDistance()))
            / AMapUtils.calculateLineDistance(startPoint, p);
        LatLng q = new LatLng(startPoint.latitude + delta
            * (p.latitude - startPoint.latitude), startPoint.longitude
            + delta * (p.longitude - startPoint.longitude));
        points.add(q);
        startPoint = q;
        // Stepping back makes the next pass revisit p, measuring the rest of the hop from q
        // against the next TMC.
        i--;
      } else {
        points.add(p);
        startPoint = p;
      }
      // After a split this always holds, since tmcDistance then exceeds the TMC's length.
      if (tmcDistance >= tmc.getDistance()
          || i == pathPoints.size() - 1) {
        // Path points left after the last TMC are appended so the tail takes its colour instead of
        // being dropped.
        if (tmcIndex == trafficList.size() - 1) {
          if (i < pathPoints.size() - 1) {
            for (int j = i + 1; j < pathPoints.size(); j++) {
              points.add(pathPoints.get(j));
            }
          }

        }
        tmcIndex++;
        // Four known status texts give green, yellow, red and dark red; any other status uses the
        // default route blue.
        if (tmc.getStatus().equals("畅通")) {
          addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
              .color(Color.GREEN));
        } else if (tmc.getStatus().equals("缓行")) {
          addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
              .color(Color.YELLOW));
        } else if (tmc.getStatus().equals("拥堵")) {
          addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
              .color(Color.RED));
        } else if (tmc.getStatus().equals("严重拥堵")) {
          addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
              .color(Color.parseColor("#990033")));
        } else {
          addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
              .color(Color.parseColor("#537edc")));
        }

        // The next run starts at the point that closed this one, so adjacent runs share an
        // endpoint and leave no gap.
        points.clear();
        points.add(startPoint);

        tmcDistance = 0;
      }
      if (i == pathPoints.size() - 1) {
        addPolyline(new PolylineOptions().add(p, endPoint).setDottedLine(true));
      }

    }

  }

  /**
   * 高德 LatLonPoint 转 LatLng
   */
  private static LatLng toLatLng(LatLonPoint latLonPoint) {
    return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
  }

  /**
   * 添加途经点图片标记
   */
  private void addThroughMarkers() {
    if (throughPoints != null && throughPoints.size() > 0) {
      for (int i = 0; i < throughPoints.size(); i++) {
        LatLonPoint latlonpoint = throughPoints.get(i);
        if (latlonpoint != null) {
          throughMarkers.add(map.addMarker(new MarkerOptions()
              .position(
                  new LatLng(latlonpoint.getLatitude(),
                      latlonpoint.getLongitude())).visible(throughVisible)
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_through))
              .title("途经点")));
        }
      }
    }
  }

  /**
   * 加路线添加到地图上显示。
   */
  private void addPolyline(PolylineOptions options) {
    // Every solid and dotted line goes through here to be recorded for clear(); callers check map
    // for null first.
    if (options == null) {
      return;
    }
    Polyline polyline = map.addPolyline(options);
    if (polyline != null) {
      polylines.add(polyline);
    }

  }

  /**
   * Fits an animated camera to start, end and any through points with 50 px padding; failures are
   * printed, not thrown.
   */
  public final void zoomToBounds() {
    if (startPoint != null && map != null) {
      // 当 startPoint 及 map 都不为 null 时才有操作意义
      try {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (throughPoints != null && throughPoints.size() > 0) {
          for (int i = 0; i < throughPoints.size(); i++) {
            builder.include(new LatLng(throughPoints.get(i).getLatitude(),
                throughPoints.get(i).getLongitude()));
          }
        }
        LatLngBounds bounds = builder.build();
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
            50));
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * 去掉本路线贴图上的所有overlay
   */
  public final void clear() {
    // A failing remove is printed and skips the removals after it; only throughMarkers is emptied
    // afterwards.
    try {
      if (startMarker != null) {
        startMarker.remove();
      }
      if (endMarker != null) {
        endMarker.remove();
      }
      for (Marker marker : markers) {
        marker.remove();
      }
      for (Polyline line : polylines) {
        line.remove();
      }
      if (throughMarkers != null && throughMarkers.size() > 0) {
        for (int i = 0; i < throughMarkers.size(); i++) {
          throughMarkers.get(i).remove();
        }
        throughMarkers.clear();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
