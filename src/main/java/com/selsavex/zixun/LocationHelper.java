/*
 * Obtains a device location fix and turns it into a city through a geocoding API call. requestCity
 * registers a one-shot receiver on the location client; on the first usable fix it records the
 * coordinates, asks the API for the city, then stops the client. Only one receiver is held at a
 * time: starting a request or setting a listener stops and unregisters the previous one, and each
 * callback compares itself with the field so a stale request cannot tear down a newer one.
 * getInstance returns null until init has run.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.welvilio.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.city.GeoCityEntity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationHelper {

    private static LocationHelper instance;

    private LocationService locationClient;
    private LocationReceiver listener;
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Leaves the location client null, so requestCity and setListener need the Context
     * constructor.
     */
    public LocationHelper(){}

    public LocationHelper(Context context) {
        locationClient = new LocationService(context);
        LocationClientOption option = new LocationClientOption();
        option.a(true);
        option.a(3000);
        option.d(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.b(true);
        option.c(true);
        option.e(true);
        locationClient.setOption(option);
    }

    public static void init(Context context) {
        instance = new LocationHelper(context);
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    public LocationService getLocationClient() {
        return locationClient;
    }

    public interface CityCallback{

        void onCityResolved(CityInfo city);
    }

    public synchronized void requestCity(final CityCallback callback){
        if (null != listener) {
            locationClient.stop();
            locationClient.unregisterListener(listener);
            listener = null;
        }

        // The flag belongs to this receiver, so each new requestCity call gets a fresh receiver
        // that can start its own lookup.
        listener = new LocationReceiver() {
            private boolean lookupStarted;

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes for which j() is empty are ignored, and the client keeps running.
                // Only the first usable fix starts a lookup.
                if (!lookupStarted && !TextUtils.isEmpty(location.j())) {
                    lookupStarted = true;
                    // Captured so the asynchronous callbacks can check whether this receiver is
                    // still the current one.
                    final LocationReceiver self = this;
                    latitude = location.c();
                    longitude = location.d();
                    double yourLatitude = location.c();
                    double yourLongitude = location.d();
                    HashMap<String, Object> map = new HashMap<>();
                    // The query value is c() and d() joined by a comma, as in "39.9,116.4" for
                    // values 39.9 and 116.4.
                    map.put("location",yourLatitude + "," + yourLongitude);
                    Call<GeoCityEntity> call = ApiClient.getApi().lookupGeoCity(map);

                    Retrofit2Instrumentation.enqueue(call, new Callback<GeoCityEntity>() {
                        @Override
                        public void onResponse(Call<GeoCityEntity> call, Response<GeoCityEntity> response) {
                            // The client is stopped on any response to the current request, so
                            // each request resolves at most one city.
                            if (self == listener) {
                                locationClient.stop();
                            }

                            // Only a successful response clears the receiver here; an unsuccessful
                            // one has already stopped the client but keeps the receiver set until
                            // the next requestCity or setListener replaces it.
                            if (null != response && response.isSuccessful()) {
                                GeoCityEntity geoCityEntity = response.body();
                                if (null != geoCityEntity) {
                                    if (!TextUtils.isEmpty(geoCityEntity.getCity())) {
                                        // The lbs city is saved whenever a city name is present,
                                        // whether or not an area is resolved below.
                                        CityHelper.saveLbsCity(geoCityEntity.getCity(), geoCityEntity.getAlias());
                                    }
                                    if (!TextUtils.isEmpty(geoCityEntity.getAreaCn()) && !TextUtils.isEmpty(geoCityEntity.getAreaPy())) {
                                        CityInfo cityInfo = new CityInfo();
                                        cityInfo.setCityName(geoCityEntity.getAreaCn());
                                        cityInfo.setPinyin(geoCityEntity.getAreaPy());
                                        // Without a callback the resolved area becomes the saved
                                        // current city; with one, saving is left to the callback.
                                        if (null != callback) {
                                            callback.onCityResolved(cityInfo);
                                        } else {
                                            CityHelper.saveCurrentCity(cityInfo);
                                        }
                                    }
                                }

                                if (self == listener) {
                                    locationClient.unregisterListener(listener);
                                    listener = null;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GeoCityEntity> call, Throwable t) {
                            // A network failure undoes the whole request, but only if no newer
                            // request has replaced this receiver.
                            if (self == listener) {
                                locationClient.stop();
                                locationClient.unregisterListener(listener);
                                listener = null;
                            }
                        }
                    });
                }
            }
        };

        locationClient.registerListener(listener);
        locationClient.start();
    }

    /**
     * Hands the location client to an external receiver; any receiver from requestCity is stopped
     * and dropped first, so its pending lookup no longer controls the client.
     */
    public synchronized void setListener(LocationReceiver listener) {
        if (null != this.listener) {
            locationClient.stop();
            locationClient.unregisterListener(this.listener);
            this.listener = null;
        }
        this.listener = listener;
        locationClient.registerListener(listener);
        locationClient.start();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
