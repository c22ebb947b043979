// Stand-in for the Baidu Trace (Yingyan) SDK's fence alarm point (can't be had): the type FenceAlarmPushInfo names; locTime in seconds.
package com.baidu.trace.api.fence;

public class AlarmPoint {
    private long locTime;

    private AlarmPoint() {
    }

    public long getLocTime() {
        return locTime;
    }
}
