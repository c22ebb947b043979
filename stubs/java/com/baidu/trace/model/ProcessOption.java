// Stand-in for the Baidu Trace (Yingyan) SDK's ProcessOption (can't be had): holds what it is given.
package com.baidu.trace.model;

public class ProcessOption {
    private boolean needDenoise;
    private boolean needMapMatch;
    private TransportMode transportMode;

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public void setNeedMapMatch(boolean needMapMatch) {
        this.needMapMatch = needMapMatch;
    }

    public TransportMode getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }
}
