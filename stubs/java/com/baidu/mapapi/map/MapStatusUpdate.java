// Stand-in for the Baidu Map SDK's MapStatusUpdate (can't be had): a move to a status or to fit bounds, applied to the current status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** Unset or null parts keep the current value; bounds give their centre and a zoom that fits their larger span. */
    MapStatus apply(MapStatus current) {
        if (bounds != null) {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            float zoom = span <= 0 ? 18f : (float) Math.max(3, Math.min(21, Math.log(360 / span) / Math.log(2)));
            return new MapStatus(bounds.getCenter(), zoom);
        }
        if (status != null) {
            LatLng target = status.target != null ? status.target : current.target;
            float zoom = Float.isNaN(status.zoom) ? current.zoom : status.zoom;
            return new MapStatus(target, zoom);
        }
        return current;
    }
}
