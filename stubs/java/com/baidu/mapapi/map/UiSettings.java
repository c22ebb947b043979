// Stand-in for the Baidu Map SDK's UiSettings (can't be had): the type BaiduMap.getUiSettings returns; the app only stores it.
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }
}
