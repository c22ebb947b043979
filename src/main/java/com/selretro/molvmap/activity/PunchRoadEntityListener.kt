/*
 * Receives locations from the Baidu trace entity listener and copies time, latitude and longitude
 * into the shared CurrentLocation fields. A fix is ignored if its status is nonzero or its
 * coordinates are a zero point, so the previous values stay.
 */
package com.selretro.molvmap.activity

import android.util.Log

import com.baidu.trace.api.entity.OnEntityListener
import com.baidu.trace.model.TraceLocation
import com.selretro.molvmap.yingyan.utils.CommonUtil
import com.selretro.molvmap.yingyan.utils.CurrentLocation

class PunchRoadEntityListener internal constructor() : OnEntityListener() {

    override fun onReceiveLocation(location: TraceLocation) {
        Log.e("3获取到点数:", "zheshinriog")
        if (0 != location.status
            || CommonUtil.isZeroPoint(location.latitude, location.longitude)
        ) {
            return
        }
        // The time is converted with CommonUtil.toTimeStamp. PunchRoadLatestPointListener instead
        // stores locTime unchanged.
        CurrentLocation.locTime = CommonUtil.toTimeStamp(location.time)
        CurrentLocation.latitude = location.latitude
        CurrentLocation.longitude = location.longitude

    }
}
