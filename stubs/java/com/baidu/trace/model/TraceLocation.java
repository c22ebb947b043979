// Stand-in for the Baidu Trace (Yingyan) SDK's TraceLocation (can't be had): a real-time fix; time is "yyyy-MM-dd HH:mm:ss".
package com.baidu.trace.model;

public class TraceLocation {
    private final int status;
    private final double latitude;
    private final double longitude;
    private final String time;

    public TraceLocation(int status, double latitude, double longitude, String time) {
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }
}
