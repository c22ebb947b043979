// Stand-in for the Baidu Trace (Yingyan) SDK's LatestPointRequest (can't be had): a latest-point query for an entity.
package com.baidu.trace.api.track;

public class LatestPointRequest {
    private final int tag;
    private final long serviceId;
    private final String entityName;

    public LatestPointRequest(int tag, long serviceId, String entityName) {
        this.tag = tag;
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
