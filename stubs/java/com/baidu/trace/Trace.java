// Stand-in for the Baidu Trace (Yingyan) SDK's Trace (can't be had): the service and entity a trace runs for.
package com.baidu.trace;

public class Trace {
    private final long serviceId;
    private final String entityName;

    public Trace(long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
