// Stand-in for the Baidu Trace (Yingyan) SDK's LocRequest (can't be had): a real-time location query for a service.
package com.baidu.trace.api.entity;

public class LocRequest {
    private final long serviceId;

    public LocRequest(long serviceId) {
        this.serviceId = serviceId;
    }
}
