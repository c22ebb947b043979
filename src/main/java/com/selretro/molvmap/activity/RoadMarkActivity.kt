/*
 * Records a ride as a marked road segment. Once permission is granted, a LocationClient delivers a
 * fix every second. While isMarking is true, each fix goes to addPoint, which updates the mileage,
 * top speed and altitude extremes and stores the point. getStartTrack registers a track with the
 * server, resets the counters, starts the timer and starts the Baidu trace service, whose callback
 * then starts gathering. stopMark reverses this, asks the server to build the track from the start
 * and end seconds plus the collected points, and hands the figures to SaveRoadActivity.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.baidu.trace.model.OnTraceListener
import com.baidu.trace.model.PushMessage
import com.selretro.molvmap.App
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.BuildTradkBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.BtnRoadMarkDialog1
import com.selretro.molvmap.dialog.FaBuGuiJiDialog
import com.selretro.molvmap.dialog.SaveRoadDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_road_mark.*
import java.text.DecimalFormat

/*
* 标记路段（记录骑行轨迹）
* */
class RoadMarkActivity : BaseAppActivity() {
    private val mRoadModel = RoadModel()
    private var mBaiduMap: BaiduMap? = null
    private var mLocClient: LocationClient? = null
    var trackApp: App? = null
    private var isMarking = false
    /**
     * Server id returned by getStartTrack and forwarded to SaveRoadActivity; it stays empty if the
     * response carried no data.
     */
    private var trackId = ""
    /**
     * Wall-clock milliseconds when marking began; stopMark divides this by 1000 before sending it
     * to the server.
     */
    private var startTime: Long = 0
    /**
     * Elapsed seconds, counted one per cRunable tick rather than computed from startTime.
     */
    private var cTime: Long = 0
    /**
     * Metres, summed between consecutive fixes.
     */
    var distance = 0.0
    var bendNum = 0.0 //最高速度 km/h
    /**
     * Highest and lowest altitude of the current ride. They are not reset in getStartTrack;
     * instead the first point after a start overwrites both (see addPoint).
     */
    var gAltitude = 0.0
    var dAltitude = 0.0
    /**
     * Previous fix; while it is null, the next fix adds no distance.
     */
    private var latLngOld: LatLng? = null
    private val points = ArrayList<String>() //轨迹点 "lng,lat"
    var cHandler = Handler(Looper.getMainLooper())
    private val cRunable: Runnable = object : Runnable {
        override fun run() {
            // Example: cTime 3725 shows 01:02:05, since 3725/3600 = 1, 3725%3600/60 = 2 and
            // 3725%60 = 5.
            cTime++
            val hour = DecimalFormat("00").format(cTime / 3600).toString()
            val minute = DecimalFormat("00").format(cTime % 3600 / 60).toString()
            val second = DecimalFormat("00").format(cTime % 60).toString()
            // Reposts itself every second until stopMark or onDestroy removes it.
            cHandler.postDelayed(this, 1000)
            tvTime.text = "${hour}:${minute}:${second}"
        }
    }

    // 鹰眼服务开启后开启采集
    private val traceListener = object : OnTraceListener {
        override fun onBindServiceCallback(errorNo: Int, message: String) {}

        override fun onStartTraceCallback(errorNo: Int, message: String) {
            // An errorNo of 0, or any errorNo of 10003 or more, counts as started. Gathering is
            // only requested from here, so startGather always follows a successful startTrace.
            if (0 == errorNo || 10003 <= errorNo) {
                trackApp!!.isTraceStarted = true
                trackApp!!.trackConf.edit().putBoolean("is_trace_started", true).apply()
                trackApp!!.mClient.startGather(this)
            }
        }

        override fun onStopTraceCallback(errorNo: Int, message: String) {
            // Only 0 or 11004 clear the flags; any other code leaves both persisted flags as they
            // were.
            if (0 == errorNo || 11004 == errorNo) {
                trackApp!!.isTraceStarted = false
                trackApp!!.isGatherStarted = false
                trackApp!!.trackConf.edit().remove("is_trace_started").remove("is_gather_started").apply()
            }
        }

        override fun onStartGatherCallback(errorNo: Int, message: String) {
            // 0 or 12003 marks gathering as on; App.getCurrentLocation checks this persisted flag.
            if (0 == errorNo || 12003 == errorNo) {
                trackApp!!.isGatherStarted = true
                trackApp!!.trackConf.edit().putBoolean("is_gather_started", true).apply()
            }
        }

        override fun onStopGatherCallback(errorNo: Int, message: String) {}

        override fun onPushCallback(messageType: Byte, pushMessage: PushMessage) {}

        override fun onInitBOSCallback(errorNo: Int, message: String) {}
    }

    override fun initView(): Int = R.layout.activity_road_mark

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "标记路段"
        ivReturn.setOnClickListener { goBack() }
        // The cast needs the process Application to be App, otherwise it throws. Every trace call
        // below goes through trackApp.
        trackApp = applicationContext as App
        ivStart.setOnClickListener {
            // 倒计时结束后才能开始
            FaBuGuiJiDialog(mContext).showView(object : FaBuGuiJiDialog.DialogEvent {
                override fun onStart() {
                    getStartTrack()
                }

                override fun onCancel() {}
            })
        }
        ivStop.setOnClickListener {
            BtnRoadMarkDialog1(mContext).showView("确定结束标记路段吗？", object : BtnRoadMarkDialog1.DialogEvent {
                override fun onCancel() {}

                override fun onStart() {
                    stopMark()
                }
            })
        }
        // The map and location client are only set up after permission is granted. If it is
        // denied, mBaiduMap and mLocClient stay null and no points are ever recorded.
        RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { granted ->
                if (granted) {
                    initLocation()
                } else {
                    EasyToast.DEFAULT.show("请允许全部权限！")
                }
            }
    }

    override fun initData() {}

    private fun initLocation() {
        mBaiduMap = mapView.map
        mBaiduMap?.mapType = BaiduMap.MAP_TYPE_NORMAL
        mBaiduMap?.isMyLocationEnabled = true
        // FOLLOWING mode keeps the map centred on each new location fix.
        mBaiduMap?.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null))
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location == null) return
                mBaiduMap?.setMyLocationData(MyLocationData.Builder().accuracy(location.radius)
                    .direction(location.direction).latitude(location.latitude).longitude(location.longitude).build())
                // Every fix is shown on the map, but fixes are recorded only between
                // getStartTrack's success and stopMark.
                if (isMarking) addPoint(location)
            }
        })
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.isOpenGps = true
        // Points sent to the server use the bd09ll coordinates requested here.
        option.setCoorType("bd09ll")
        // Requests a fix every 1000 ms, so addPoint runs about once a second while marking.
        option.setScanSpan(1000)
        option.setNeedAltitude(true)
        mLocClient?.setLocOption(option)
        mLocClient?.start()
    }

    /**
     * 记录一个定位点：里程、最高速度、最高/最低海拔
     */
    private fun addPoint(location: BDLocation) {
        val latLngNew = LatLng(location.latitude, location.longitude)
        // Example: fixes 120 m and then 80 m apart give a distance of 200.0, which the label shows
        // as 0.2km.
        if (latLngOld != null) distance += DistanceUtil.getDistance(latLngOld, latLngNew)
        latLngOld = latLngNew
        points.add("${location.longitude},${location.latitude}")
        // The speed is taken as the fix reports it, with no conversion.
        bendNum = maxOf(bendNum, location.speed.toDouble())
        // getStartTrack clears points, so points.size is 1 on the first fix of a ride. Both
        // extremes therefore restart from that altitude instead of carrying over the previous
        // ride's values.
        gAltitude = if (points.size == 1) location.altitude else maxOf(gAltitude, location.altitude)
        dAltitude = if (points.size == 1) location.altitude else minOf(dAltitude, location.altitude)
        tvMileage.text = "${String.format("%.1f", distance / 1000)}km"
        tvBend.text = "${bendNum}km/h"
        tvAltitudeG.text = "${gAltitude}m"
        tvAltitudeD.text = "${dAltitude}m"
    }

    /**
     * 开始记录：登记轨迹，开启鹰眼服务（回调中开启采集），计时
     */
    fun getStartTrack() {
        showLoadingProgress("")
        // A null entityName is sent as an empty string. mClient and mTrace must already exist from
        // initYingYan before the success branch runs.
        mRoadModel.getStartTrack(trackApp!!.entityName ?: "", object : BaseCallback<BaseResponse<String>> {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                trackId = result.data ?: ""
                // State is reset only after the server accepts the start, so a failed start leaves
                // the last ride's figures untouched.
                startTime = System.currentTimeMillis()
                cTime = 0
                distance = 0.0
                bendNum = 0.0
                latLngOld = null
                points.clear()
                isMarking = true
                // The first tick comes after one second, so the display starts at 00:00:01.
                cHandler.postDelayed(cRunable, 1000)
                // Gathering is started later by onStartTraceCallback, not here.
                trackApp!!.mClient.startTrace(trackApp!!.mTrace, traceListener)
                llStart.visibility = View.GONE
                llStop.visibility = View.VISIBLE
                EasyToast.DEFAULT.show("开始标记路段，祝您旅途愉快")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 结束记录：停止采集与服务，生成轨迹后去保存路段（保存成功后 SaveRoadActivity 关闭本页）
     */
    fun stopMark() {
        // isMarking is cleared first so that fixes arriving during the upload are no longer added
        // to points.
        isMarking = false
        cHandler.removeCallbacks(cRunable)
        // Gathering is stopped before the trace; the stop callbacks clear the persisted flags.
        trackApp!!.mClient.stopGather(traceListener)
        trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
        llStop.visibility = View.GONE
        llStart.visibility = View.VISIBLE
        val endTime = System.currentTimeMillis()
        showLoadingProgress("")
        // Times go to the server in whole seconds, so 12345 ms becomes 12. points is passed as a
        // copy, so clearing the list on the next start cannot change this request.
        mRoadModel.getBuildTrack((startTime / 1000).toString(), (endTime / 1000).toString(), trackApp!!.entityName ?: "",
            object : BaseCallback<BaseResponse<BuildTradkBean>?> {
                override fun onSuccess(result: BaseResponse<BuildTradkBean>?) {
                    cancelLoadingProgress()
                    // The figures come from the counters kept on this page.
                    val bundle = Bundle()
                    bundle.putString("trackId", trackId)
                    bundle.putDouble("distance", distance)
                    bundle.putDouble("bendNum", bendNum)
                    bundle.putDouble("gAltitude", gAltitude)
                    bundle.putDouble("dAltitude", dAltitude)
                    bundle.putLong("startTime", startTime)
                    openActivity(SaveRoadActivity::class.java, bundle)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }, ArrayList(points))
    }

    // 记录中返回先确认结束并保存
    private fun goBack() {
        // While marking, going back requires confirmation in SaveRoadDialog, and confirming stops
        // and uploads the ride; cancelling keeps recording.
        if (isMarking) {
            SaveRoadDialog(mContext).showView(object : SaveRoadDialog.DialogEvent {
                override fun onStart() {
                    stopMark()
                }

                override fun onCancel() {}
            })
        } else {
            ActivityStackManager.instances.finish(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount == 0 reacts only to the first press, ignoring auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLocClient?.stop()
        mapView.onDestroy()
        cHandler.removeCallbacks(cRunable)
        // Stops the trace only when the page is destroyed while still recording.
        if (isMarking) {
            trackApp!!.mClient.stopGather(traceListener)
            trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
        }
    }
}
