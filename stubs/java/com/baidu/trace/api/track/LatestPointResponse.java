// Stand-in for the Baidu Trace (Yingyan) SDK's LatestPointResponse (can't be had): status 0 and the last recorded point (null when none).
package com.baidu.trace.api.track;

public class LatestPointResponse {
    private final int status;
    private final LatestPoint latestPoint;

    public LatestPointResponse(int status, LatestPoint latestPoint) {
        this.status = status;
        this.latestPoint = latestPoint;
    }

    public int getStatus() {
        return status;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
