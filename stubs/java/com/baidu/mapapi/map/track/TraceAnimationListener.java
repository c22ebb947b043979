// Stand-in for the Baidu Map SDK's TraceAnimationListener (can't be had): progress, position and end of a trace animation.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

public interface TraceAnimationListener {
    void onTraceAnimationUpdate(int percent);

    void onTraceUpdatePosition(LatLng position);

    void onTraceAnimationFinish();
}
