/*
 * Supplies an abstract GeocodeCallback with an empty onAddress, so subclasses compile without
 * overriding it and override it only when needed.
 */
package com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.amap;

import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.GeocodeService;
import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;

public abstract class GeocodeCallbackAdapter implements GeocodeService.GeocodeCallback {
    @Override
    public void onAddress(SimpleAddress address, boolean isDone) {

    }

}
