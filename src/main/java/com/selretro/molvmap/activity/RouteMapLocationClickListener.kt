/*
 * On click, moves the owning activity's map to the route points supplied at construction.
 */
package com.selretro.molvmap.activity

import android.view.View
import com.baidu.mapapi.model.LatLng

class RouteMapLocationClickListener(private val owner: RouteInfoCallback, private val pointsDraw: MutableList<LatLng>): View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.setMapLocation(pointsDraw)
    }
}
