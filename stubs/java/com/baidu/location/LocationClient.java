// Stand-in for the Baidu Location SDK's LocationClient (a device, can't be had here): while started, delivers on the main thread a fix at the position set by the system properties molvmap.lat/lng/province/city, every scanSpan ms (once if under 1000).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();
    private boolean started;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("molvmap.lat", "36.6512")),
                    Double.parseDouble(System.getProperty("molvmap.lng", "117.1201")),
                    System.getProperty("molvmap.province", "山东省"),
                    System.getProperty("molvmap.city", "济南市"));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && locOption.getScanSpan() >= 1000) {
                handler.postDelayed(this, locOption.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
