// Stand-in for the Baidu Trace (Yingyan) SDK's MonitoredAction (can't be had): the fence action the app names.
package com.baidu.trace.api.fence;

public enum MonitoredAction {
    enter
}
