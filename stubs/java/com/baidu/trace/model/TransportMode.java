// Stand-in for the Baidu Trace (Yingyan) SDK's TransportMode (can't be had): the mode the app names.
package com.baidu.trace.model;

public enum TransportMode {
    riding
}
