package com.selretro.molvmap.activity

import android.view.View
import com.baidu.mapapi.model.LatLng
import kotlin.jvm.internal.Ref

class RouteTraceClickListener(private val owner: RouteInfoCallback, private val pointsDraw: MutableList<LatLng>, private val animationTime: Ref.DoubleRef): View.OnClickListener {
    override fun onClick(v: View?) {
        // Removes any previous trace so repeated taps don't stack overlays.
        if (owner.activity.mTraceOverlay != null) {
            owner.activity.mTraceOverlay?.remove()
        }
        owner.activity.setMapLocation(pointsDraw)
        // animationTime is read at click time, so later changes to the Ref apply.
        owner.activity.setAnimationTraceOverlay(animationTime.element, pointsDraw)
    }
}
