// Stand-in for the Baidu Trace (Yingyan) SDK's SupplementMode (can't be had): the mode the app names.
package com.baidu.trace.api.track;

public enum SupplementMode {
    riding
}
