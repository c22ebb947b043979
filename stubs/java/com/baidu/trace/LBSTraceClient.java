// Stand-in for the Baidu Trace (Yingyan) SDK's LBSTraceClient (device + server, can't be had): trace/gather calls succeed; while gathering it records the location stand-in's fixes every gather interval, and answers latest-point and distance queries from them, all on the main thread.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Simulates tracing on the device: start and stop calls report success through the main-thread
 * handler, and gathering records LocationClient fixes that later queries read.
 */
public class LBSTraceClient {
    private static final String SUCCESS = "成功";
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatestPoint> points = new ArrayList<>();
    private OnTraceListener traceListener;
    private int gatherInterval = 5;
    private LocationClient gatherClient;

    /**
     * The body is empty, so consent is not stored, unlike Baidu's SDK, which records it.
     */
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    /** Seconds between recorded points. */
    public void setInterval(int gatherInterval, int packInterval) {
        // packInterval is ignored, while Baidu uses it to batch uploads.
        this.gatherInterval = gatherInterval;
    }

    public void setOnTraceListener(OnTraceListener listener) {
        traceListener = listener;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        final OnTraceListener target = listener != null ? listener : traceListener;
        handler.post(() -> {
            if (target != null) {
                // Always reports code 0 without contacting any server, unlike Baidu.
                target.onStartTraceCallback(0, SUCCESS);
            }
        });
    }

    /** Also stops gathering. */
    public void stopTrace(Trace trace, OnTraceListener listener) {
        final OnTraceListener target = listener != null ? listener : traceListener;
        stopGathering();
        handler.post(() -> {
            if (target != null) {
                target.onStopTraceCallback(0, SUCCESS);
            }
        });
    }

    public void startGather(OnTraceListener listener) {
        final OnTraceListener target = listener != null ? listener : traceListener;
        if (gatherClient == null) {
            gatherClient = new LocationClient(context);
            gatherClient.registerLocationListener(location -> points.add(new LatestPoint(
                    new LatLng(location.getLatitude(), location.getLongitude()), System.currentTimeMillis() / 1000)));
            LocationClientOption option = new LocationClientOption();
            option.setScanSpan(Math.max(1, gatherInterval) * 1000);
            gatherClient.setLocOption(option);
            gatherClient.start();
        }
        handler.post(() -> {
            if (target != null) {
                target.onStartGatherCallback(0, SUCCESS);
            }
        });
    }

    public void stopGather(OnTraceListener listener) {
        final OnTraceListener target = listener != null ? listener : traceListener;
        stopGathering();
        handler.post(() -> {
            if (target != null) {
                target.onStopGatherCallback(0, SUCCESS);
            }
        });
    }

    private void stopGathering() {
        if (gatherClient != null) {
            gatherClient.stop();
            gatherClient = null;
        }
    }

    /** No periodic real-time location runs in the stand-in; accepted. */
    public void stopRealTimeLoc() {
    }

    /** Stops gathering and forgets the listener and the recorded points. */
    public void clear() {
        stopGathering();
        traceListener = null;
        points.clear();
    }

    /** The last recorded point (null when none was recorded). */
    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        // Read from the points kept in memory, not from Baidu's server.
        final LatestPoint latest = points.isEmpty() ? null : points.get(points.size() - 1);
        handler.post(() -> listener.onLatestPointCallback(new LatestPointResponse(0, latest)));
    }

    /** Great-circle metres along the recorded points whose time lies in [startTime, endTime] (endTime 0: no end). */
    public void queryDistance(DistanceRequest request, final OnTrackListener listener) {
        // Computed on the device from the kept fixes rather than by Baidu's service.
        double distance = 0;
        LatestPoint previous = null;
        for (LatestPoint point : points) {
            if (point.getLocTime() < request.getStartTime()
                    || (request.getEndTime() > 0 && point.getLocTime() > request.getEndTime())) {
                continue;
            }
            if (previous != null) {
                distance += DistanceUtil.getDistance(
                        new com.baidu.mapapi.model.LatLng(previous.getLocation().latitude, previous.getLocation().longitude),
                        new com.baidu.mapapi.model.LatLng(point.getLocation().latitude, point.getLocation().longitude));
            }
            previous = point;
        }
        final DistanceResponse response = new DistanceResponse(distance);
        handler.post(() -> listener.onDistanceCallback(response));
    }

    /** One fix of the location stand-in, as a TraceLocation. */
    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        final LocationClient client = new LocationClient(context);
        client.registerLocationListener(location -> {
            client.stop();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            listener.onReceiveLocation(new TraceLocation(0, location.getLatitude(), location.getLongitude(), time));
        });
        client.start();
    }
}
