// Stand-in for the Baidu Trace (Yingyan) SDK's OnTrackListener (can't be had): receives track query answers on the main thread; does nothing unless overridden.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onLatestPointCallback(LatestPointResponse response) {
    }

    public void onDistanceCallback(DistanceResponse response) {
    }
}
