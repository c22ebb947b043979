// Stand-in for the Baidu Location SDK's BDLocationListener (can't be had): receives fixes on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
