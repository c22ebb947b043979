// Stand-in for the Baidu Map SDK's initializer (can't be had): the stand-ins need no key or set-up, so the calls are accepted.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
