// Stand-in for the Baidu Trace (Yingyan) SDK's OnEntityListener (can't be had): receives real-time fixes on the main thread; does nothing unless overridden.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {
    public void onReceiveLocation(TraceLocation location) {
    }
}
