// Stand-in for the Baidu Trace (Yingyan) SDK's PushMessage (can't be had): a pushed message; the stand-in has no fences, so it pushes none.
package com.baidu.trace.model;

import com.baidu.trace.api.fence.FenceAlarmPushInfo;

public class PushMessage {
    private FenceAlarmPushInfo fenceAlarmPushInfo;

    private PushMessage() {
    }

    public FenceAlarmPushInfo getFenceAlarmPushInfo() {
        return fenceAlarmPushInfo;
    }
}
