// Stand-in for the Baidu Map SDK's BaiduMap (can't be had): keeps the overlays, status, map type, my-location state and listeners the code sets; moves made in code report to the status listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state code sets, without drawing or gestures: only moves made in code reach the status
 * listener, and taps come only through click, which the SDK's BaiduMap lacks.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<>();
    private final List<TraceOverlay> traceOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;

    BaiduMap() {
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /** In FOLLOWING mode the map centre follows the data. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (data != null && myLocationEnabled && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            mapStatus = new MapStatus(new LatLng(data.latitude, data.longitude), mapStatus.zoom);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Applies the move at once and reports start, change and finish. */
    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus);
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
            mapStatusChangeListener.onMapStatusChange(mapStatus);
            mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    /** Reports the start now; the move, its change and its finish follow on the main looper. */
    public void animateMapStatus(final MapStatusUpdate update) {
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
        }
        // Unlike the SDK's timed animation, the move lands in one step, with one change call, on
        // the next main-looper pass; tests must idle the looper before getMapStatus shows it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapStatus = update.apply(mapStatus);
                if (mapStatusChangeListener != null) {
                    mapStatusChangeListener.onMapStatusChange(mapStatus);
                    mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public TraceOverlay addTraceOverlay(TraceOptions options, TraceAnimationListener listener) {
        TraceOverlay overlay = new TraceOverlay(options, listener, handler, traceOverlays);
        traceOverlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and trace overlay (stopping trace animations). */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        for (TraceOverlay overlay : new ArrayList<>(traceOverlays)) {
            overlay.remove();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    /**
     * The click path a view routes a tap through: a tap on a marker or polyline still on this map
     * reaches its listener, a tap on no overlay (null) reaches the map click listener.
     */
    public boolean click(Overlay overlay, LatLng point) {
        if (overlay == null) {
            if (mapClickListener != null) {
                mapClickListener.onMapClick(point);
                return true;
            }
            return false;
        }
        if (!overlays.contains(overlay)) {
            return false;
        }
        // A listener's return is passed back; with none set, a marker or polyline tap returns
        // false and never reaches the map click listener.
        if (overlay instanceof Marker && markerClickListener != null) {
            return markerClickListener.onMarkerClick((Marker) overlay);
        }
        if (overlay instanceof Polyline && polylineClickListener != null) {
            return polylineClickListener.onPolylineClick((Polyline) overlay);
        }
        return false;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        /**
         * The SDK also reports starts here with a reason code; this stub never calls this variant.
         */
        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}
