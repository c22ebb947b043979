// Stand-in for the Baidu Trace (Yingyan) SDK's fence alarm push info (can't be had): the type PushMessage names; the stand-in raises no alarms.
package com.baidu.trace.api.fence;

public class FenceAlarmPushInfo {
    private AlarmPoint currentPoint;
    private MonitoredAction monitoredAction;
    private String fenceName = "";

    private FenceAlarmPushInfo() {
    }

    public AlarmPoint getCurrentPoint() {
        return currentPoint;
    }

    public MonitoredAction getMonitoredAction() {
        return monitoredAction;
    }

    public String getFenceName() {
        return fenceName;
    }
}
