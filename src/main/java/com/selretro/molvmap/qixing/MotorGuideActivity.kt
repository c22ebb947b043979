/*
 * Shows a map with the destination marker and follows the device's position, printing the
 * remaining straight-line distance on each fix. The location client reports about once a second,
 * and each fix updates latLngNow, which endGuide reads. A fix within 50 m of the end point shows a
 * toast and calls endGuide. endGuide sets result code 200 only when the last fix is within 50 m.
 * Back key, return icon and end button all go through endGuide.
 */
package com.selretro.molvmap.qixing

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.tools.EasyToast

/*
* 骑行导航：终点、当前位置与剩余直线距离。到达终点 50 米内返回 200（开始打卡/验证）
* */
open class MotorGuideActivity : BaseAppActivity() {
    private var mBaiduMap: BaiduMap? = null
    private var mLocClient: LocationClient? = null
    /**
     * Destination read from the intent extras; a missing extra gives 0.0 for that coordinate.
     */
    private var endLatLng: LatLng? = null
    /**
     * Last received position; it stays null until the first fix, and endGuide relies on that.
     */
    private var latLngNow: LatLng? = null

    override fun initView(): Int = R.layout.activity_motor_guide

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "导航"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { endGuide() }
        findViewById<TextView>(R.id.tvEnd).setOnClickListener { endGuide() }
    }

    override fun initData() {
        endLatLng = LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0))
        mBaiduMap = findViewById<MapView>(R.id.mapView).map
        mBaiduMap?.isMyLocationEnabled = true
        // FOLLOWING mode keeps the map centred on the user's own marker as fixes arrive.
        mBaiduMap?.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null))
        mBaiduMap?.addOverlay(MarkerOptions().position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end)))
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location == null) {
                    return
                }
                // Only the first fix animates to zoom 16, so later fixes do not reset a zoom the
                // user chose.
                if (latLngNow == null) {
                    mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder()
                            .target(LatLng(location.latitude, location.longitude)).zoom(16.0f).build()))
                }
                latLngNow = LatLng(location.latitude, location.longitude)
                mBaiduMap?.setMyLocationData(MyLocationData.Builder().accuracy(location.radius)
                        .direction(location.direction).latitude(location.latitude)
                        .longitude(location.longitude).build())
                // DistanceUtil returns metres between the two points.
                val distance = DistanceUtil.getDistance(latLngNow, endLatLng)
                // Metres are shown as kilometres with one decimal; for example 1234.5 m becomes
                // 1.2345, which displays as "剩余1.2km".
                findViewById<TextView>(R.id.tvDistance).text = "剩余${String.format("%.1f", distance / 1000)}km"
                // 到达终点 50 米内结束导航
                if (distance < 50) {
                    EasyToast.DEFAULT.show("已到达目的地")
                    // The listener can call endGuide while a finish is already under way; endGuide
                    // stops the client first.
                    endGuide()
                }
            }
        })
        val option = LocationClientOption()
        option.isOpenGps = true
        // bd09ll coordinates match what the map and DistanceUtil use, so no conversion is needed.
        option.setCoorType("bd09ll")
        // A scan span of 1000 ms asks for a fix about every second.
        option.setScanSpan(1000)
        mLocClient?.setLocOption(option)
        mLocClient?.start()
    }

    /**
     * 结束导航：在终点 50 米内时结果为 200
     */
    private fun endGuide() {
        mLocClient?.stop()
        // With no fix yet, or beyond 50 m, no result is set, so the caller sees the default
        // result.
        if (latLngNow != null && DistanceUtil.getDistance(latLngNow, endLatLng) < 50) {
            setResult(200)
        }
        // Finishing through ActivityStackManager keeps that manager's stack in step.
        ActivityStackManager.instances.finish(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount 0 reacts only to the first back event, so holding the key does not call
        // endGuide repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            endGuide()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping again covers exits that never passed through endGuide.
        mLocClient?.stop()
        mBaiduMap?.isMyLocationEnabled = false
        findViewById<MapView>(R.id.mapView).onDestroy()
    }
}
