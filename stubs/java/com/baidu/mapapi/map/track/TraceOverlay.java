// Stand-in for the Baidu Map SDK's TraceOverlay (can't be had): a track drawn over animationTime in ten steps on the main looper, ending with onTraceAnimationFinish.
package com.baidu.mapapi.map.track;

import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public final class TraceOverlay {
    private static final int STEPS = 10;
    private final List<LatLng> points;
    private final TraceAnimationListener listener;
    private final Handler handler;
    private final List<TraceOverlay> owner;
    private final long delay;
    private int step;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step++;
            if (listener != null) {
                listener.onTraceAnimationUpdate(step * 100 / STEPS);
                if (!points.isEmpty()) {
                    listener.onTraceUpdatePosition(points.get((points.size() - 1) * step / STEPS));
                }
            }
            if (step < STEPS) {
                handler.postDelayed(this, delay);
            } else if (listener != null) {
                listener.onTraceAnimationFinish();
            }
        }
    };

    /** Made by BaiduMap.addTraceOverlay, which keeps it in owner until removed. */
    public TraceOverlay(TraceOptions options, TraceAnimationListener listener, Handler handler, List<TraceOverlay> owner) {
        this.points = options.points;
        this.listener = listener;
        this.handler = handler;
        this.owner = owner;
        this.delay = Math.max(0, options.animationTime) / STEPS;
        if (options.animate) {
            handler.postDelayed(tick, delay);
        }
    }

    /** The box around the track's points, null for an empty track. */
    public LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    /** Takes the track off the map and stops its animation. */
    public void remove() {
        handler.removeCallbacks(tick);
        owner.remove(this);
    }
}
