/*
 * Lets a rider re-ride a previously recorded road on a Baidu map to verify it. The road's points
 * come in through the intent and are drawn as a polyline, and five checkpoints are picked along
 * them. The start button begins riding only when the rider is within 50 m of either end. Otherwise
 * it plans a navigation route to the nearer end, and riding then begins when the guide activity
 * returns. Location fixes arrive about once a second: while riding, each fix marks checkpoints
 * within 300 m as passed. Near the far end, with all five passed, a dialog confirms the draft with
 * the server. Riding state (isQiXing, finishLatLng, the ok flags, latLngNew) is shared by the
 * click listeners, the location callback, the navigation handler, onActivityResult and the
 * EventBus handler, and the orientation sensor only rotates the location arrow.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.EventBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.BtnDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorGuideActivity
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.yingyan.utils.TimeUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements SensorEventListener so the orientation sensor registered in initLotion can turn the
 * my-location arrow; the listener is removed in onDestroy.
 */
class VerifyRoadActivity : BaseAppActivity(), SensorEventListener {

    /**
     * Two-decimal formatter created in initLotion; the location callback dereferences it with !!,
     * so it must be set before the first fix.
     */
    var format: DecimalFormat? = null
    /**
     * True once riding has started; later location fixes record points, test checkpoints and check
     * for arrival only while it is true. It is set in the start click, onEvent and
     * onActivityResult, and never cleared.
     */
    private var isQiXing: Boolean = false
    /**
     * Millisecond timestamps from TimeUtils.getCurrentDate: startTime when riding starts, endTime
     * when the rider is within 50 m of the finish with all checkpoints passed.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Length in kilometres of the latest step between two consecutive fixes.
     */
    private var dis: Double = 0.0
    private var mBtnDialog: BtnDialog? = null
    /**
     * Checkpoints taken at 1/6 to 5/6 of pointsDraw in initData; they stay null when the road has
     * five or fewer points.
     */
    var latLng1: LatLng? = null
    var latLng2: LatLng? = null
    var latLng3: LatLng? = null
    var latLng4: LatLng? = null
    var latLng5: LatLng? = null
    /**
     * The two ends of the recorded road from the intent extras. Either one may serve as the
     * starting end, whichever the rider is nearer to.
     */
    var startLatLng: LatLng? = null
    var endLatLng: LatLng? = null
    /**
     * The end farther from the rider at the moment the start button is tapped; only that click
     * assigns it, and both the stop button and the arrival check measure against it.
     */
    private var finishLatLng: LatLng? = null
    private val TAG = "VerifyRoadActivity"
    //路况数据
    private val mRoadModel = RoadModel()
    private var mLocClient: LocationClient? = null
    /**
     * pointsDraw holds the recorded road read from the intent, while points collects this ride's
     * own fixes.
     */
    var pointsDraw: MutableList<LatLng> = ArrayList<LatLng>()
    /**
     * The first fix zooms the map and places the start and end markers. It is then cleared so
     * later fixes take the riding path.
     */
    private var isFirst = true
    /**
     * Latest fix, replaced on every location callback and used by the start and stop buttons.
     */
    private var latLngNew: LatLng? = null
    private var bitmapA: BitmapDescriptor? = BitmapDescriptorFactory.fromResource(R.drawable.icon_start)
    private var bitmapB: BitmapDescriptor? = BitmapDescriptorFactory.fromResource(R.drawable.icon_end)
    private var mMarker: Marker? = null
    private var mBaiduMap: BaiduMap? = null
    /**
     * highestSd is the larger of the current and previous positive GPS speeds; highestSdOld keeps
     * the previous reading for that comparison.
     */
    private var highestSd = 0.0
    private var highestSdOld = 0.0
    /**
     * highestDp is the longer of the last two step distances in metres; distanceOld holds the
     * previous step.
     */
    private var highestDp = 0.0
    private var distanceOld: Double = 0.0
    var points: MutableList<LatLng> = ArrayList<LatLng>()
    private var mSensorManager: SensorManager? = null
    /**
     * Heading plus the last accuracy and coordinates, cached so onSensorChanged can rebuild the
     * location data without waiting for a new fix.
     */
    private var mCurrentDirection: Int = 0
    private var mCurrentAccracy: Float = 0f
    private var mCurrentLat: Double = 0.0
    private var mCurrentLon: Double = 0.0
    private var myLocationData: MyLocationData? = null
    /**
     * Last orientation reading; a new one must differ by more than 1 degree to redraw the arrow.
     */
    private var lastX = 0.0
    /**
     * Debounce window in milliseconds. lastClickTime is shared by the start button and the arrival
     * check, so either one suppresses the other for 500 ms.
     */
    private var FAST_CLICK_DELAY_TIME = 500
    private var lastClickTime: Long = 0
    /**
     * One flag per checkpoint, set when a fix comes within 300 m of it and never reset; all five
     * must be true to finish.
     */
    var ok1 = false
    var ok2 = false
    var ok3 = false
    var ok4 = false
    var ok5 = false
    /**
     * One-shot gates: isLoading lets the arrival check open the finish dialog once, and isShow
     * lets it show the failure toast once, even though fixes keep arriving every second.
     */
    private var isLoading: Boolean = true
    /**
     * Previous fix, used to measure the step distance to latLngNew.
     */
    var latLngOld: LatLng? = null
    private var isShow: Boolean = true
    override fun bindEvent(savedInstanceState: Bundle?) {
        // Keeps the screen on so the ride stays visible on the map.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Registers onEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = "验证路段"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Type 0 makes the dialog's confirm close the activity without confirming the
                // draft.
                showDialog("确定退出吗？", 0)
            }
        })
        //添加权限请求
        requestPermissions()
        //定位初始化
        initLotion()
        // When overlay permission is missing, a dialog asks for it. "去设置" opens the system overlay
        // settings (before Android 6.0 the app's settings); "稍后" just closes the dialog.
        if (!checkFloatPermission(this)) {
            // Shown only when checkFloatPermission reports that the overlay permission is missing.
            val builder = AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("由于您当前的操作系统版本会管控后台设置，可能会在骑行记录过程中误杀应用进程，请您开启悬浮窗权限以保证骑行记录的正常运行。")
                    .setNegativeButton("稍后", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                            dialogInterface?.cancel()
                        }

                    })
                    .setPositiveButton("去设置", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                            dialogInterface?.cancel()
                            //进入悬浮窗权限设置页面
                            // The overlay settings page exists from Android 6.0; before it the
                            // app's own settings page is opened.
                            var intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                            else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                            startActivity(intent)
                        }

                    })
            var dialog = builder.create()
            dialog.show()
            //设置dialog中的按钮颜色
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        }
    }

    /**
     * Dereferences mBaiduMap with !!, so initLotion must already have assigned it. When the
     * "point" extra is absent, no road is drawn and the checkpoints stay null.
     */
    override fun initData() {
        //上次路段的点
        val points = intent.getStringArrayListExtra("point") as ArrayList<String>?

        if (points != null) {
            //起点
            startLatLng = LatLng(intent.getStringExtra("lat")!!.toDouble(), intent.getStringExtra("lng")!!.toDouble())
            //终点
            endLatLng = LatLng(intent.getStringExtra("lat2")!!.toDouble(), intent.getStringExtra("lng2")!!.toDouble())

            // Cleared first so a repeated call does not append the road twice.
            pointsDraw.clear()
            for (start in points) {
                //将string字符安装“，”分割，得到[0]返回来得到lng
                val latLng = start.split(",".toRegex()).toTypedArray()
                //添加上一条路线的点（绘制路线数据）
                pointsDraw.add(LatLng(latLng[1].toDouble(), latLng[0].toDouble()))
            }
            // 添加路线
            val mPolyline = PolylineOptions().width(16).color(-0x55d237c8).points(pointsDraw)

            // The road overlay is added once here; the location callback only adds markers.
            mBaiduMap!!.addOverlay(mPolyline)

            // Indices come from integer division: with 12 points they are 2, 4, 6, 8 and 10, and
            // with 6 points they are 1 to 5.
            if (pointsDraw.size > 5) {
                //节点验证
                latLng1 = pointsDraw[pointsDraw.size / 6]
                latLng2 = pointsDraw[pointsDraw.size * 2 / 6]
                latLng3 = pointsDraw[pointsDraw.size * 3 / 6]
                latLng4 = pointsDraw[pointsDraw.size * 4 / 6]
                latLng5 = pointsDraw[pointsDraw.size * 5 / 6]
            } else {
                // A road of five or fewer points has no checkpoints, so all of them count as
                // passed.
                ok1 = true
                ok2 = true
                ok3 = true
                ok4 = true
                ok5 = true
            }
        }
        // Whichever end is nearer becomes the starting end and the other becomes finishLatLng.
        // Riding starts within 50 m of the starting end; farther away, a route to it is planned
        // instead.
        findViewById<ImageView>(R.id.ivStart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val distanceS = DistanceUtil.getDistance(latLngNew, startLatLng)
                val distanceE = DistanceUtil.getDistance(latLngNew, endLatLng)
                // distanceE > distanceS means the rider is nearer startLatLng. For example, 30 m
                // from the start and 2 km from the end starts riding at once.
                if (distanceE > distanceS) {
                    finishLatLng = endLatLng
                    if (distanceS < 50) {
                        // Taps within 500 ms of the last accepted one are ignored.
                        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                            return
                        }
                        lastClickTime = System.currentTimeMillis()
                        EasyToast.DEFAULT.show("骑行验证开始，祝您旅途愉快")
                        isQiXing = true
                        startTime = TimeUtils.getCurrentDate().time
                        var llStart: LinearLayout = findViewById(R.id.llStart)
                        llStart.visibility = View.GONE
                        var llStop: LinearLayout = findViewById(R.id.llStop)
                        llStop.visibility = View.VISIBLE
                    } else {
                        // Planning happens only when the navigation manager is initialised;
                        // otherwise the tap does nothing. The planned route's outcome arrives in
                        // handler.
                        val baiduNaviManager = BaiduNaviManagerFactory.getBaiduNaviManager()
                        if (baiduNaviManager.isInited) {
                            mPageType = NORMAL
                            val businessParams = Bundle()
                            businessParams.putInt("calc_route_vehicle_type", 2)
                            routePlanToNavi(businessParams, latLngNew, startLatLng)
                        }
                    }
                } else {
                    // Mirror case: the rider is nearer endLatLng, so the road is ridden in reverse
                    // and finishes at startLatLng.
                    finishLatLng = startLatLng
                    if (distanceE < 50) {
                        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                            return
                        }
                        lastClickTime = System.currentTimeMillis()
                        EasyToast.DEFAULT.show("骑行验证开始，祝您旅途愉快")
                        isQiXing = true
                        startTime = TimeUtils.getCurrentDate().time
                        var llStart: LinearLayout = findViewById(R.id.llStart)
                        llStart.visibility = View.GONE
                        var llStop: LinearLayout = findViewById(R.id.llStop)
                        llStop.visibility = View.VISIBLE
                    } else {
                        val baiduNaviManager = BaiduNaviManagerFactory.getBaiduNaviManager()
                        if (baiduNaviManager.isInited) {
                            mPageType = NORMAL
                            val businessParams = Bundle()
                            businessParams.putInt("calc_route_vehicle_type", 2)
                            routePlanToNavi(businessParams, latLngNew, endLatLng)
                        }
                    }
                }
            }
        })
        // Within 50 m of the finish, the stop button succeeds only if all checkpoints were passed.
        // Farther away, it offers to abandon the ride through a type 0 dialog.
        findViewById<ImageView>(R.id.ivStop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (DistanceUtil.getDistance(latLngNew, finishLatLng) < 50) {
                    // Kotlin's infix `and` evaluates both sides without short-circuiting; with
                    // plain booleans the result equals &&.
                    if (ok1 && ok2 && ok3 and ok4 and ok5) {
                        endTime = TimeUtils.getCurrentDate().time
                        showDialog("验证已结束确定完成吗？", 1)
                    } else {
                        EasyToast.DEFAULT.show("验证失败，未按照轨迹行驶")
                    }
                } else {
                    showDialog("因本次行程未到指定位置，所以行程 无效，确定结束行程吗？", 0)
                }
            }
        })
    }

    /**
     * The BtnDialog is created on first use and reused. On confirm, type 1 confirms the draft with
     * the server and any other type closes the activity; cancel does nothing.
     */
    fun showDialog(text: String, type: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(getMContext())
        }
        if (mBtnDialog != null) {
            mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
                override fun onStart() {
                    if (type == 1) {
                        // A missing draftId extra is sent as an empty string.
                        val draftId: String = intent.getStringExtra("draftId") ?: ""
                        getRouteConfirm(draftId)
                    } else {
                        ActivityStackManager.getInstances().finish()
                    }
                }

                override fun onCancel() {
                }

            })
        }
    }

    /**
     * Shows a loading indicator until the callback arrives, which hides it in both branches.
     */
    fun getRouteConfirm(draftId: String) {
        showLoadingProgress("")
        mRoadModel.getRouteConfirm(draftId, object : BaseCallback<BaseResponse<String>> {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 100 tells the caller the road was confirmed before the activity
                // closes.
                setResult(100)
                ActivityStackManager.getInstances().finish()
            }

            // On failure the activity stays open, so the rider can reach the confirm dialog again
            // from the stop button.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Stops location updates, destroys the map view, unregisters the orientation sensor and
     * unregisters from EventBus. Each step must run once per activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        //停止定位服务
        if (mLocClient != null)
            mLocClient?.stop()
        // 释放地图相关方法
        findViewById<MapView>(R.id.mapView).onDestroy()
        mSensorManager?.unregisterListener(this)

        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        findViewById<MapView>(R.id.mapView).onPause()
    }

    /**
     * 地图初始化
     */
    private fun initLotion(): Unit {
        // Must run before initData, which dereferences mBaiduMap with !!.
        format = DecimalFormat("0.00")
        val mapView = findViewById<MapView>(R.id.mapView)
        mBaiduMap = mapView.getMap()
        // 普通地图
        mBaiduMap?.setMapType(BaiduMap.MAP_TYPE_NORMAL)

        // 删除地图上所有覆盖物
        mBaiduMap?.clear()

        //初始化定位相关代码
        this.initLocation()
        //实例化一个地图参数类
        val mapOptions = BaiduMapOptions().rotateGesturesEnabled(true).compassEnabled(true)
        //注册方向传感器监听
        this.mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // Orientation events go to onSensorChanged at UI rate. getDefaultSensor may return null on
        // devices without that sensor.
        this.mSensorManager?.registerListener(this,
                if (mSensorManager != null) mSensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION) else null, SensorManager.SENSOR_DELAY_UI)
    }

    /**
     * Enables the my-location layer, registers the fix callback and starts the client. FOLLOWING
     * mode keeps the map centred on the rider.
     */
    fun initLocation() {
        mBaiduMap!!.isMyLocationEnabled = true
        mBaiduMap!!.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null))
        mLocClient = LocationClient(this)
        //设置定位监听，定位回调
        mLocClient?.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation?) {
                // Every fix refreshes the location layer, but the riding logic below splits into a
                // first-fix path and a riding-only path.
                if (location != null && findViewById<MapView>(R.id.mapView) != null) {
                    val locationData = MyLocationData.Builder()
                            .accuracy(location!!.radius)
                            .direction(location!!.direction)
                            .latitude(location!!.latitude)
                            .longitude(location!!.longitude).build()
                    //radius 当前定位精度，bd09ll 百度经纬度坐标
                    //得到位置信息
                    //lat（纬度）和lon（经度）
                    mCurrentAccracy = location!!.radius
                    // Cached so onSensorChanged can redraw the arrow with the latest coordinates.
                    mCurrentLat = location!!.latitude
                    mCurrentLon = location!!.longitude
                    //把位置信息设置到覆盖层
                    mBaiduMap!!.setMyLocationData(locationData)

                    // The first fix runs whether or not riding has started. It tests only
                    // checkpoint 1, zooms to level 18 and places the markers.
                    if (isFirst) {
                        //自己的新坐标
                        latLngNew = LatLng(location!!.latitude, location!!.longitude)
                        if (latLng1 != null) {
                            if (DistanceUtil.getDistance(latLngNew, latLng1) < 300) {
                                ok1 = true
                            }
                        }

                        latLngOld = LatLng(location!!.latitude, location!!.longitude)
                        //添加到点集合里
                        points.add(latLngNew!!)
                        val builder = MapStatus.Builder()
                        //设置缩放中心点；缩放比例；
                        builder.target(latLngNew).zoom(18.0f)
                        //给地图设置状态
                        mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                        Log.e("mapjson", location!!.latitude.toString() + "==" + location!!.longitude)
                        //任务开始
                        val distanceS = DistanceUtil.getDistance(latLngNew, startLatLng)
                        val distanceE = DistanceUtil.getDistance(latLngNew, endLatLng)
                        if (distanceE > distanceS) {
                            //起点
                            addStartMarker(startLatLng)
                            //终点
                            addEndMarker(endLatLng)
                        } else {
                            //起点
                            addStartMarker(endLatLng)
                            //终点
                            addEndMarker(startLatLng)
                        }
                        isFirst = false
                    } else {
                        //自己的新坐标
                        latLngNew = LatLng(location!!.latitude, location!!.longitude)
                        // Later fixes do nothing beyond updating the location layer until riding
                        // starts.
                        if (isQiXing) {
                            // Each checkpoint counts as passed once any fix comes within 300 m;
                            // the order in which they are passed is not checked.
                            if (latLng1 != null) {
                                if (DistanceUtil.getDistance(latLngNew, latLng1) < 300) {
                                    ok1 = true
                                }
                            }
                            if (latLng2 != null) {
                                if (DistanceUtil.getDistance(latLngNew, latLng2) < 300) {
                                    ok2 = true
                                }
                            }
                            if (latLng3 != null) {
                                if (DistanceUtil.getDistance(latLngNew, latLng3) < 300) {
                                    ok3 = true
                                }
                            }
                            if (latLng4 != null) {
                                if (DistanceUtil.getDistance(latLngNew, latLng4) < 300) {
                                    ok4 = true
                                }
                            }
                            if (latLng5 != null) {
                                if (DistanceUtil.getDistance(latLngNew, latLng5) < 300) {
                                    ok5 = true
                                }
                            }
                            //添加到点集合里
                            points.add(latLngNew!!)

                            // DistanceUtil returns metres; dividing by 1000 gives kilometres, e.g.
                            // 12 m becomes 0.012.
                            dis = DistanceUtil.getDistance(latLngOld, latLngNew) / 1000
                            Log.e("mapjson1", location!!.latitude.toString() + "==" + location!!.longitude)
                            Log.e("mapjson2", "" + format!!.format(dis))
                            Log.e("zhejson", "" + points.size.toString())
                            val distanceDp = DistanceUtil.getDistance(latLngOld, latLngNew)
                            //保存最大数据
                            highestDp = if (distanceDp > distanceOld) {
                                 distanceDp
                            } else {
                                distanceOld
                            }
                            // Speed is read only from GPS fixes, and only when it is positive.
                            if (location.locType == BDLocation.TypeGpsLocation) {
                                Log.e("zhejson", "TypeGpsLocation")
                                //速度
                                if (location.speed > 0) {
                                    var highestSdNow: Double = location.speed.toDouble()
                                    //判断最大的速度赋值
                                    highestSd = if (highestSdNow > highestSdOld) {
                                        highestSdNow
                                    } else {
                                        highestSdOld
                                    }
                                    //保存上次数据
                                    highestSdOld = highestSdNow
                                    //时速
                                    format!!.format(highestSdNow)
                                }
                            } else {
                                // Without GPS the speed is estimated from highestDp: a 10 m step
                                // gives 10 * 30 * 60 / 1000 = 18.0.
                                if (highestDp > 0) {
                                    //最长路段数/采样时间 秒 = 时速
                                    format!!.format(highestDp * 30 * 60 / 1000)
                                }
                            }
                            //记录数据用于下次判断
                            distanceOld = distanceDp
                            //保存新坐标
                            latLngOld = latLngNew

                            // Arrival check against finishLatLng, using the same 50 m radius as
                            // the stop button.
                            val distance = DistanceUtil.getDistance(latLngNew, finishLatLng)
                            if (distance < 50) {
                                // This return leaves the whole location callback. The timer is
                                // shared with the start button.
                                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                                    return
                                }
                                lastClickTime = System.currentTimeMillis()
                                if (ok1 && ok2 && ok3 and ok4 and ok5) {
                                    endTime = TimeUtils.getCurrentDate().time
                                    if (highestSd > 0) {
                                        // isLoading is cleared here and not set back anywhere in
                                        // this class, so arrival opens the confirm dialog at most
                                        // once; the stop button can still open it later.
                                        if (isLoading) {
                                            isLoading = false
                                            format!!.format(highestSd)
                                            showDialog("验证已结束确定完成吗？", 1)
                                        }
                                    }else{
                                        if (isLoading) {
                                            isLoading = false
                                            //最长路段数/采样时间 3秒 = 时速
                                            format!!.format(highestDp * 30 * 60 / 1000)
                                            showDialog("验证已结束确定完成吗？", 1)
                                        }
                                    }

                                } else {
                                    // The failure toast appears at most once per activity.
                                    if (isShow){
                                        EasyToast.DEFAULT.show("验证失败，未按照轨迹行驶")
                                        isShow = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        val option = LocationClientOption()
        //定位模式。高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        //打开GPS
        option.isOpenGps = true
        // bd09ll coordinates, the same system used by the map, the markers and DistanceUtil.
        option.coorType = "bd09ll"
        //设置扫描间隔，单位是毫秒
        option.scanSpan = 1000
        option.setLocationNotify(true)
        option.setIgnoreKillProcess(true)
        //设置定位参数
        mLocClient?.setLocOption(option)
        //开始定位
        mLocClient?.start()
    }
    /**
     * 创建起点Marker覆盖物
     */
    fun addStartMarker(latLng: LatLng?) {
        // Skips a point whose latitude or longitude is exactly 0.0.
        if (latLng?.latitude == 0.0 || latLng?.longitude == 0.0) {
            return
        }
        //在地图上添加Marker，并显示
        val option = MarkerOptions().position(latLng).yOffset(30).icon(bitmapA).draggable(true)
        // mMarker keeps only the most recently added marker.
        mMarker = mBaiduMap!!.addOverlay(option) as Marker
    }
    /**
     * 创建终点Marker覆盖物
     */
    fun addEndMarker(latLng: LatLng?) {
        if (latLng?.latitude == 0.0 || latLng?.longitude == 0.0) {
            return
        }
        //在地图上添加Marker，并显示
        val option = MarkerOptions().position(latLng).yOffset(30).icon(bitmapB).draggable(true)
        mMarker = mBaiduMap!!.addOverlay(option) as Marker
    }

    /**
     * Builds a two-node route from the rider's position to the chosen end. Both points must be
     * non-null because of the !! below.
     */
    private fun routePlanToNavi(bundle: Bundle?, latLng: LatLng?, endLatLng: LatLng?) {
        val routeParams = Bundle()
        routeParams.putInt("calc_route_vehicle_type", 1)

        val sNodes = ArrayList<BNRoutePlanNode>()
        val startNode = getStartNode(latLng!!)
        sNodes.add(startNode)
        val endNode = getEndNode(endLatLng!!)
        sNodes.add(endNode)

        val iCruiserManager = BaiduNaviManagerFactory.getCruiserManager()
        // A running cruise is stopped before a new route is planned.
        if (iCruiserManager.isCruiserStarted) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise() //退出巡航
        }
        // Progress and the outcome of planning come back as messages to handler.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(sNodes, 1, routeParams, handler)
    }

    fun getStartNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
                .longitude(latLng.longitude)
                .latitude(latLng.latitude)
                .build()
    }

    fun getEndNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
                .longitude(latLng.longitude)
                .latitude(latLng.latitude)
                .build()
    }

    /**
     * Runs on the main looper so the toasts and activity launch happen on the UI thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // After a route is planned, MotorGuideActivity opens with request code 200 and the
                // planned end. A result code of 200 from it starts riding in onActivityResult.
                8000 -> {
                    EasyToast.DEFAULT.show("算路成功准备进入导航")
                    val bundle = Bundle()
                    // The guide leads to the end planned in ivStart: the near end, not finishLatLng.
                    val guideLatLng = if (finishLatLng === endLatLng) startLatLng else endLatLng
                    bundle.putDouble("lat", guideLatLng?.latitude ?: 0.0)
                    bundle.putDouble("lng", guideLatLng?.longitude ?: 0.0)
                    openActivity(MotorGuideActivity::class.java, bundle, 200)
                }
                // msg.obj must be a Bundle here; the cast throws otherwise.
                1002 -> {
                    EasyToast.DEFAULT.show("算路成功")
                    val bundle: Bundle = msg.obj as Bundle
                    val trafficLimitInfo: String? = bundle.getString("traffic_limit_info")
                }
                1000 -> {
                    EasyToast.DEFAULT.show("算路开始")
                }
                1003 -> {
                    EasyToast.DEFAULT.show("算路失败")
                }
            }
        }
    }

    /**
     * Event type 90001 starts riding the same way the start button does. It does not set
     * finishLatLng, so the arrival check uses whatever value an earlier start tap left there.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90001 -> {
                isQiXing = true
                startTime = TimeUtils.getCurrentDate().time
                EasyToast.DEFAULT.show("骑行验证开始，祝您旅途愉快")
                var llStart: LinearLayout = findViewById(R.id.llStart)
                llStart.visibility = View.GONE
                var llStop: LinearLayout = findViewById(R.id.llStop)
                llStop.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The three start-riding blocks (start click, onEvent and this one) repeat the same steps and
     * must be changed together.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            200 -> when (requestCode) {
                200 -> {
                    isQiXing = true
                    startTime = TimeUtils.getCurrentDate().time
                    EasyToast.DEFAULT.show("骑行验证开始，祝您旅途愉快")
                    var llStart: LinearLayout = findViewById(R.id.llStart)
                    llStart.visibility = View.GONE
                    var llStop: LinearLayout = findViewById(R.id.llStop)
                    llStop.visibility = View.VISIBLE
                }
            }
        }
    }

    private var mPageType: Int = 2
    var NORMAL = 2
    /**
     * The grant results are not examined; the request only prompts the user.
     */
    private fun requestPermissions() {
        RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { }
    }

    /**
     * Picks an overlay-permission check by API level. Below 4.4 it returns true. From 4.4 to 6.0
     * it reads AppOpsManager through reflection, from 6.0 to 8.0 it uses canDrawOverlays, and from
     * 8.0 on it uses checkOpNoThrow.
     */
    private fun checkFloatPermission(context: Context): Boolean {
        val version: Int = Build.VERSION.SDK_INT
        // 4.4以下不需要权限
        if (version < Build.VERSION_CODES.KITKAT) {
            return true
        }
        // 4.4到6.0之间的，需要反射
        if (version < Build.VERSION_CODES.M) {
            // Any reflection failure is swallowed and the method falls through to return false.
            try {
                val clazz: Class<*> = Class.forName("android.content.Context")
                val field: Field = clazz.getDeclaredField("APP_OPS_SERVICE")
                field.isAccessible = true
                //得到的是Context.APP_OPS_SERVICE，即AppOpsManager的服务名
                val value: Any = field.get(clazz)
                if (value !is String)
                    return false;
                val server: String = value
                //得到AppOpsManager对象，熟悉的getSystemService(Context.APP_OPS_SERVICE)
                val systemService: Any = clazz.getMethod("getSystemService", String::class.java)
                        .invoke(context, server)
                val manager: Class<*> = Class.forName("android.app.AppOpsManager")
                //拿到AppOpsManager.MODE_ALLOWED常量
                val modeAllowed: Field = manager.getDeclaredField("MODE_ALLOWED")
                modeAllowed.isAccessible = true
                //调用checkOp，检测是否有权限，检测结果为整型；第一个参数是操作类型，即：OP_SYSTEM_ALERT_WINDOW
                val managerMethod: Method = manager.getMethod("checkOp", Int::class.java, Int::class.java, String::class.java)
                // Any mode other than the one read from MODE_ALLOWED makes the method return
                // false.
                val invoke: Any = managerMethod.invoke(systemService, 24, Binder.getCallingUid(), context.packageName)
                //判断是否有权限
                // 0，就是 AppOpsManager.MODE_ALLOWED。
                // 1，就是 AppOpsManager.MODE_IGNORED
                // 2，就是 AppOpsManager.MODE_ERRORED
                return invoke as Int == modeAllowed.getInt(manager)
            } catch (e: Exception) {
            }
        } else if (version < Build.VERSION_CODES.O) {
            //6.0-8.0
            return Settings.canDrawOverlays(context);
        } else {
            //8.0及以上
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    ?: return false
            // Checks the op for this process's own uid, and only MODE_ALLOWED counts as granted.
            var mode: Int = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.packageName);
            return mode == AppOpsManager.MODE_ALLOWED
        }
        // Reached only when the reflection branch throws.
        return false
    }

    /**
     * Only the X value, the heading, is used. It redraws the arrow with the cached accuracy and
     * coordinates rather than a new fix.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent) {
        val x = sensorEvent.values[SensorManager.DATA_X].toDouble()
        // For example, lastX 90 and x 90.8 gives no redraw, while a following 91.9 differs by 1.1
        // and redraws.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = x.toInt()
            myLocationData = MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction((mCurrentDirection.toFloat()))
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon).build()
            mBaiduMap!!.setMyLocationData(myLocationData)
        }
        // Updated on every event, so a heading that drifts by 1 degree or less per event never
        // redraws the arrow.
        lastX = x
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Layout the base activity inflates; it must contain mapView, ivStart, ivStop, llStart,
     * llStop, tvTitle and ivReturn.
     */
    override fun initView(): Int {
        return R.layout.activity_verify_road
    }
}
