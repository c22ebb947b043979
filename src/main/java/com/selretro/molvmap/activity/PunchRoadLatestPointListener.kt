/*
 * Handles Baidu trace latest-point callbacks and writes the point into the same CurrentLocation
 * fields that PunchRoadEntityListener updates. Whichever of the two callbacks runs last sets the
 * current values. A response is skipped if its status is nonzero, if it has no latest point, or if
 * its coordinates are a zero point.
 */
package com.selretro.molvmap.activity

import android.util.Log

import com.baidu.trace.api.track.LatestPointResponse
import com.baidu.trace.api.track.OnTrackListener
import com.selretro.molvmap.yingyan.utils.CommonUtil
import com.selretro.molvmap.yingyan.utils.CurrentLocation

class PunchRoadLatestPointListener internal constructor() : OnTrackListener() {


    override fun onLatestPointCallback(response: LatestPointResponse) {
        Log.e("1获取到点数:", "zheshinriog")
        if (0 != response.status) {
            return
        }
        val latestPoint = response.latestPoint
        // The null check runs before location is dereferenced for the zero-point test.
        if (null == latestPoint || CommonUtil.isZeroPoint(
                latestPoint.location.latitude,
                latestPoint.location.longitude
            )
        ) {
            return
        }
        // locTime is stored as received, without the toTimeStamp conversion the entity listener
        // applies.
        CurrentLocation.locTime = latestPoint.locTime
        CurrentLocation.latitude = latestPoint.location.latitude
        CurrentLocation.longitude = latestPoint.location.longitude

    }
}
