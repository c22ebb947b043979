/*
 * Opens PunchRoadActivity with request code 100 when clicked. It passes the owner's routeId and
 * the route data captured from the response at construction time: two coordinate pairs, the length
 * and the point list.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.client.BaseResponse

class PunchRoadClickListener(private val owner: RouteInfoCallback, private val result: BaseResponse<RouteBean>): View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("routeId", owner.routeId)
        // If result.data is null, every route key below is still written, with a null value.
        bundle.putString("lng", result.data?.lng)
        bundle.putString("lat", result.data?.lat)
        bundle.putString("lat2", result.data?.lat2)
        bundle.putString("lng2", result.data?.lng2)
        // The bean's length field is stored under the key distance, not length.
        bundle.putString("distance", result.data?.length)
        bundle.putStringArrayList("point", result.data?.point)
        owner.activity.openActivity(PunchRoadActivity::class.java, bundle, 100)
    }
}
