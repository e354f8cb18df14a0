/*
 * Shows a target place on an AMap map, finds the user's own place and draws a route between the
 * two. onCreate parses the target, marks it, then starts the location service and a 15-second
 * timeout. Once currentPoint is set, searchRoute sends an asynchronous query for the kind picked
 * in the radio group, and RouteSearch answers through one of the on*RouteSearched callbacks. Each
 * callback first passes through searched, which hides the spinner and clears the old route, and
 * then draws the first path with its summary. The activity forwards its lifecycle calls to the map
 * view, and onDestroy cancels the timeout before releasing the location service.
 */
package com.quavavo.o2o.ui.map.view.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.map.MapDiscreteness.callback.LocationService2;
import com.quavavo.o2o.ui.map.MapDiscreteness.callback.amap.AMapLocationService;
import com.quavavo.o2o.ui.map.adapter.BusSegmentAdapter;
import com.quavavo.o2o.ui.map.event.PositionEvent;
import com.quavavo.o2o.ui.map.lifecycle.ActionRunner;
import com.quavavo.o2o.ui.map.lifecycle.MapUtils;
import com.quavavo.o2o.ui.map.view.MapView;

/**
 * The map screen (action.map): shows the place of the "targetLatLng" extra ("lat,lng"), locates the
 * user and plans a walking, bus or driving route from there to the place with AMap's route search.
 */
public class MapRoutePlan extends Activity implements MapView, RouteSearch.OnRouteSearchListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "MapRoutePlan";

    /**
     * These fields have package access, so other classes in this package can fill them. city is
     * passed only to the bus query. currentPoint is null until it is set, and both the timeout and
     * searchRoute test for that.
     */
    String city;
    LatLonPoint currentPoint;
    LatLonPoint targetPoint;

    private com.amap.api.maps2d.MapView mapView;
    private AMap map;
    private LocationService2 locationService;
    private RouteSearch routeSearch;
    private TextView routeInfo;
    private ListView busList;
    private View loading;
    private Marker currentMarker;
    /**
     * At most one of walkLine, driveOverlay and the bus list holds a route at a time, because
     * every result callback runs clearRoute before drawing.
     */
    private Polyline walkLine;
    private RouteOverlay driveOverlay;
    /**
     * This is the radio button id of the route kind. Any id other than the bus and drive ids is
     * searched as a walk.
     */
    private int mode = R.id.route_walk;
    /**
     * The handler is built with the activity on the main thread, so locateTimeout runs there and
     * may touch the views.
     */
    private final Handler handler = new Handler();
    /** Without a fix in time, locating stops and the screen says so; the target stays shown. */
    private final Runnable locateTimeout = new Runnable() {
        @Override
        public void run() {
            // If a point arrived within the 15 seconds, currentPoint is set and the timeout does
            // nothing.
            if (currentPoint == null) {
                locationService.stop();
                // Calling showLoading(false) while there is still no point also puts the
                // no-location text on screen.
                showLoading(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2ocity_map_route);
        mapView = (com.amap.api.maps2d.MapView) findViewById(R.id.map_view);
        // AMap's MapView must get the activity's onCreate, with the saved state, before getMap is
        // used.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        routeInfo = (TextView) findViewById(R.id.route_info);
        busList = (ListView) findViewById(R.id.route_bus_list);
        loading = findViewById(R.id.route_loading);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishView();
            }
        });
        ((RadioGroup) findViewById(R.id.route_mode)).setOnCheckedChangeListener(this);

        // Every bad input ends in the catch: a missing extra fails at split, text without a comma
        // fails at index 1, and a non-number fails in parseDouble. "39.9,116.4" gives latitude
        // 39.9 and longitude 116.4, and anything after a second comma is ignored.
        String target = getIntent().getStringExtra("targetLatLng");
        try {
            String[] latLng = target.split(",");
            targetPoint = new LatLonPoint(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        } catch (Throwable e) {
            Logger.errorWithCause(TAG, "bad targetLatLng " + target, e);
            finishView();
            // finish only schedules the close, so this return is what keeps onCreate from reaching
            // the code below with a null targetPoint.
            return;
        }
        LatLng targetLatLng = MapUtils.toLatLng(targetPoint);
        map.addMarker(new MarkerOptions().position(targetLatLng).title(getString(R.string.o2ocity_route_target))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
        // Zoom 15 is centred on the target, so the place is visible before any location or route
        // exists.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 15));

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        locationService = new AMapLocationService(this);
        locationService.setCallback(new RoutePlanLocationCallback(this));
        showLoading(true);
        routeInfo.setText(R.string.o2ocity_route_locating);
        locationService.start();
        // After 15000 ms, locateTimeout checks whether a point has arrived.
        handler.postDelayed(locateTimeout, 15000);
    }

    /** Marks the user's place on the map. */
    void showCurrentLocation() {
        // The old marker is removed so the map keeps a single start marker each time the place is
        // shown again.
        if (currentMarker != null) {
            currentMarker.remove();
        }
        currentMarker = map.addMarker(new MarkerOptions().position(MapUtils.toLatLng(currentPoint))
                .title(getString(R.string.o2ocity_route_here))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
    }

    /** Plans a route of the chosen kind from the user's place to the target; the answer comes to on*RouteSearched. */
    void searchRoute() {
        // Without a point no query is sent, for example when the mode changes before a fix has
        // come.
        if (currentPoint == null) {
            showMessage(getString(R.string.o2ocity_route_no_location));
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(currentPoint, targetPoint);
        setLoading(true);
        // Each calculate call returns at once, and its answer arrives later on this activity as
        // the RouteSearch listener.
        if (mode == R.id.route_bus) {
            // The last argument, 0, leaves night buses out of the search.
            routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, city, 0));
        } else if (mode == R.id.route_drive) {
            // The drive query has no pass-through points, no avoided areas and an empty
            // avoided-road name.
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, ""));
        } else {
            routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
        }
    }

    void showLoading(boolean isLoading) {
        setLoading(isLoading);
        if (!isLoading && currentPoint == null) {
            showMessage(getString(R.string.o2ocity_route_no_location));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every pick of a route kind starts a new search right away.
        mode = checkedId;
        searchRoute();
    }

    private void clearRoute() {
        if (walkLine != null) {
            walkLine.remove();
            walkLine = null;
        }
        if (driveOverlay != null) {
            driveOverlay.clear();
            driveOverlay = null;
        }
        // The bus list is hidden even when it was not showing, so no result of another kind is
        // left on screen.
        busList.setVisibility(View.GONE);
    }

    /** True when the search answered with a route; otherwise the screen says why. */
    private boolean searched(int rCode, boolean hasPath) {
        // The spinner is turned off and the old route cleared before the checks, so every outcome,
        // failed or not, leaves no stale route.
        setLoading(false);
        clearRoute();
        // 1000 is AMap's success code. Any other code is put into the failure text.
        if (rCode != 1000) {
            showMessage(getString(R.string.o2ocity_route_failed, rCode));
            return false;
        }
        if (!hasPath) {
            showMessage(getString(R.string.o2ocity_route_none));
            return false;
        }
        return true;
    }

    private void showSummary(float distance, long duration) {
        // Both values are cut to int before formatting, so a distance of 1234.9 is formatted as
        // 1234.
        routeInfo.setText(getString(R.string.o2ocity_route_summary,
                MapUtils.formatDistance((int) distance), MapUtils.formatDuration((int) duration)));
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Only the first path of the result is drawn.
        if (searched(rCode, result != null && result.getPaths() != null && !result.getPaths().isEmpty())) {
            WalkPath path = result.getPaths().get(0);
            // The line starts at the user's point and ends at the target, after every step's
            // points. This way it joins both markers even where the steps begin or end short of
            // them.
            PolylineOptions line = new PolylineOptions().width(12).color(0xFF537EDC).add(MapUtils.toLatLng(currentPoint));
            for (WalkStep step : path.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    line.add(MapUtils.toLatLng(point));
                }
            }
            walkLine = map.addPolyline(line.add(MapUtils.toLatLng(targetPoint)));
            showSummary(path.getDistance(), path.getDuration());
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        if (searched(rCode, result != null && result.getPaths() != null && !result.getPaths().isEmpty())) {
            BusPath path = result.getPaths().get(0);
            // Bus paths are shown as a list of segments, not drawn on the map.
            busList.setAdapter(new BusSegmentAdapter(this, path.getSteps()));
            busList.setVisibility(View.VISIBLE);
            showSummary(path.getDistance(), path.getDuration());
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (searched(rCode, result != null && result.getPaths() != null && !result.getPaths().isEmpty())) {
            DrivePath path = result.getPaths().get(0);
            // The overlay is kept in driveOverlay so that clearRoute can remove it at the next
            // search.
            driveOverlay = new RouteOverlay(map, path, currentPoint, targetPoint);
            driveOverlay.draw();
            driveOverlay.zoomToBounds();
            showSummary(path.getDistance(), path.getDuration());
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    @Override
    public void showPosition(PositionEvent positionEvent) {
        // Each event adds a new marker, and earlier markers stay on the map.
        map.addMarker(new MarkerOptions().position(new LatLng(positionEvent.lat, positionEvent.lng)).title(positionEvent.poi));
    }

    @Override
    public void showMessage(String message) {
        // The text stays on the route info line and is also shown as a short toast.
        routeInfo.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void setLoading(boolean isLoading) {
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public AMap getMap() {
        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is removed first, so it cannot run after the location service is
        // released.
        handler.removeCallbacks(locateTimeout);
        ActionRunner.performAll(locationService);
        // mapView.onDestroy runs before super.onDestroy, matching the order used in onCreate.
        mapView.onDestroy();
        super.onDestroy();
    }
}
