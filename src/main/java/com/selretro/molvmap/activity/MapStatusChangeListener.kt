/*
 * Keeps the llMain layout focusable, including in touch mode, whenever the Baidu map reports a
 * status change. Each of the four callbacks (both start overloads, change and finish) repeats the
 * same two assignments. Each one looks the view up through the activity held by the consumer that
 * registered this listener.
 */
package com.selretro.molvmap.activity

import android.widget.LinearLayout

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.selretro.molvmap.R

/**
 * The MapStatus and int arguments are never read, so every kind of map movement has the same
 * effect.
 */
class MapStatusChangeListener(private val consumer: RequestPermissionsConsumer) : BaiduMap.OnMapStatusChangeListener {

    override fun onMapStatusChangeStart(p0: MapStatus?) {
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusable = true
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode = true
    }

    override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusable = true
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode = true
    }

    override fun onMapStatusChange(p0: MapStatus?) {
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusable = true
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode = true
    }

    override fun onMapStatusChangeFinish(p0: MapStatus?) {
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusable = true
        consumer.activity.findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode = true
    }

}
