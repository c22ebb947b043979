// Stand-in for the Baidu Map SDK's Overlay (can't be had): an overlay kept by a BaiduMap stand-in, with zIndex and extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    private int zIndex;
    Bundle extraInfo;

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
