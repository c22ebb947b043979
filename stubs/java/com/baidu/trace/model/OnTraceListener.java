// Stand-in for the Baidu Trace (Yingyan) SDK's OnTraceListener (can't be had): results of starting/stopping the trace and gathering, on the main thread.
package com.baidu.trace.model;

public interface OnTraceListener {
    void onBindServiceCallback(int errorNo, String message);

    void onStartTraceCallback(int errorNo, String message);

    void onStopTraceCallback(int errorNo, String message);

    void onStartGatherCallback(int errorNo, String message);

    void onStopGatherCallback(int errorNo, String message);

    void onPushCallback(byte messageType, PushMessage pushMessage);

    void onInitBOSCallback(int errorNo, String message);
}
