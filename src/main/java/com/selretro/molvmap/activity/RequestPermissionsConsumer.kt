/*
 * Sets up the route map once a permission request reports its result; a false result leaves the
 * map untouched.
 */
package com.selretro.molvmap.activity

import android.annotation.SuppressLint

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.TextureMapView
import com.selretro.molvmap.R

import io.reactivex.functions.Consumer

class RequestPermissionsConsumer(@field:SuppressLint("StaticFieldLeak")
                                 val activity: RoadDetailsActivity) : Consumer<Boolean> {

    /**
     * mBaiduMap is assigned first because the listener, UI settings and map type lines below
     * dereference it with !!. The listener is given this consumer so it can reach the activity.
     */
    override fun accept(granted: Boolean) {
        if (granted) {
            activity.mBaiduMap = activity.findViewById<TextureMapView>(R.id.mMapView).map
            activity.mBaiduMap!!.setOnMapStatusChangeListener(MapStatusChangeListener(this))
            activity.mUiSettings = activity.mBaiduMap!!.uiSettings
            activity.findViewById<TextureMapView>(R.id.mMapView).showZoomControls(false)
            activity.findViewById<TextureMapView>(R.id.mMapView).removeViewAt(1)
            activity.mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_SATELLITE
            val options = BaiduMapOptions()
            options.rotateGesturesEnabled(true)
            options.mapType(BaiduMap.MAP_TYPE_SATELLITE)
        }
    }
}
