/*
 * Runs a timed ride along a fixed route. It draws the route passed in the intent and uses the
 * rider's position to decide which end is the start. If the rider is within 50 m of that end the
 * punch starts at once; otherwise navigation there is planned first. Once the server accepts the
 * start, a per-second timer, Baidu trace gathering and a periodic current-location query run,
 * while each LocationClient fix ticks off nine checkpoints along the route and refreshes the
 * server-computed mileage. The ride ends on reaching the far end or on a 3-second long press, and
 * it is submitted as complete or abandoned depending on the checkpoints and the rider's choice in
 * a dialog. Trace and gather flags live on the shared App object and its preferences, so the trace
 * callbacks keep them in step with the service.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.trace.api.entity.OnEntityListener
import com.baidu.trace.api.fence.MonitoredAction
import com.baidu.trace.api.track.DistanceRequest
import com.baidu.trace.api.track.DistanceResponse
import com.baidu.trace.api.track.OnTrackListener
import com.baidu.trace.api.track.SupplementMode
import com.baidu.trace.model.OnTraceListener
import com.baidu.trace.model.ProcessOption
import com.baidu.trace.model.PushMessage
import com.baidu.trace.model.TransportMode
import com.selretro.molvmap.App
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.EventBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.BtnDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorGuideActivity
import com.selretro.molvmap.receiver.TrackReceiver
import com.selretro.molvmap.tools.Arith
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.yingyan.utils.CommonUtil
import com.selretro.molvmap.yingyan.utils.TimeUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_punch_road.*

import java.lang.reflect.Field
import java.text.DecimalFormat

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also receives orientation-sensor events (registered in initLotion), which only rotate the
 * my-location arrow on the map.
 */
class PunchRoadActivity : BaseAppActivity(), SensorEventListener {

    private val TAG = "VerifyRoadActivity"

    /**
     * Issues the two server calls of a punch: getRouteClock to start one and getClockComplete to
     * submit it.
     */
    private val mRoadModel = RoadModel()

    /**
     * Route polyline parsed from the intent in initData; the nine checkpoints are sampled from it.
     */
    var pointsDraw: MutableList<LatLng> = ArrayList()
    var pointsNow: MutableList<LatLng> = ArrayList()
    /**
     * True until the first LocationClient fix, which centres the map and places the start and end
     * markers.
     */
    private var isFirst = true
    private var startTime: Long = 0
    /**
     * Set only when the server accepts the start in getRouteClock. From then on fixes count
     * checkpoints and query mileage, and back or return asks before leaving.
     */
    private var isQiXing: Boolean = false
    private var mLocationManager: LocationManager? = null
    private var mLocationProvider: String? = null
    // 定位相关
    private var mLocClient: LocationClient? = null
    private var mBaiduMap: BaiduMap? = null
    /**
     * 地图的方向传感器
     */
    private var mSensorManager: SensorManager? = null
    private var mCurrentLat = 0.0
    private var mCurrentLon = 0.0
    private var mMarker: Marker? = null
    private var bitmapA = BitmapDescriptorFactory.fromResource(R.drawable.icon_start)
    private var bitmapB = BitmapDescriptorFactory.fromResource(R.drawable.icon_end)
    /**
     * The far end of the route, chosen in ivStart's click handler; arrival within 50 m of it ends
     * the ride.
     */
    private var finishLatLng: LatLng? = null
    var startLatLng: LatLng? = null
    var endLatLng: LatLng? = null
    var points: MutableList<LatLng> = ArrayList()
    private var myLocationData: MyLocationData? = null

    /**
     * 上次定位的方向
     */
    private var mCurrentDirection = 0

    private var mCurrentAccracy: Float = 0.toFloat()
    var gAltitude: Double = 0.toDouble()
    private var dis: Double = 0.toDouble()
    var distance = 0.0
    private var endTime: Long = 0
    private var highestSd = 0.0
    private var highestSdOld = 0.0
    private var highestDp = 0.0
    private var distanceOld: Double = 0.0
    private var lastX: Double = 0.toDouble()
    /**
     * Debounce window in milliseconds. lastClickTime is shared by the start button and the arrival
     * check in onReceiveLocation, so one firing blocks the other for 500 ms.
     */
    private var FAST_CLICK_DELAY_TIME = 500
    private var lastClickTime: Long = 0
    /**
     * Elapsed ride seconds, advanced by cRunable and sent as the duration in getClockComplete.
     */
    private var cTime: Long = 0
    /**
     * One-shot guard so the completion path runs once even though later fixes keep landing near
     * the finish.
     */
    private var isLoading = true
    /**
     * One-shot guard for the invalid-ride dialog shown when the finish is reached with checkpoints
     * missing.
     */
    private var isShow = true
    var NORMAL = 2
    private var mPageType = NORMAL
    private var punchId = ""
    var cHandler = Handler()
    /**
     * Ticks once a second after getRouteClock posts it, and re-posts itself before updating the
     * label. For example, cTime 3725 gives hours 1, minutes 125 / 60 = 2 and seconds 5, shown as
     * 01:02:05.
     */
    private val cRunable: Runnable = object : Runnable {
        override fun run() {
            cTime++
            val hour = DecimalFormat("00").format(cTime / 3600).toString()
            val minute = DecimalFormat("00").format(cTime % 3600 / 60).toString()
            val second = DecimalFormat("00").format(cTime % 60).toString()
            cHandler.postDelayed(this, 1000)
            tvTime.setText("${hour}:${minute}:${second}")
        }
    }
    private var latLngNew: LatLng? = null
    var latLngOld: LatLng? = null
    var dAltitude: Double = 0.toDouble()
    var format: DecimalFormat? = null
    /**
     * Receives the messages of the route planner started in routePlanToNavi, which is given this
     * handler; 1000, 1002 and 1003 only show toasts, and 8000 opens the guidance screen.
     */
    private val handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1002 -> {
                    EasyToast.DEFAULT!!.show("算路成功")
                    // 获取信息结果对象
                    val bundle = msg.obj as Bundle
                    bundle.getString("traffic_limit_info")
                }
                1003 -> EasyToast.DEFAULT!!.show("算路失败")
                1000 -> EasyToast.DEFAULT!!.show("算路开始")
                8000 -> {
                    EasyToast.DEFAULT!!.show("算路成功准备进入导航")
                    val bundle = Bundle()
                    // The guide leads to the end planned in ivStart: the near end, not finishLatLng.
                    val guideLatLng = if (finishLatLng === endLatLng) startLatLng else endLatLng
                    bundle.putDouble("lat", if (guideLatLng != null) guideLatLng!!.latitude else 0.0)
                    bundle.putDouble("lng", if (guideLatLng != null) guideLatLng!!.longitude else 0.0)
                    // Request code 200 pairs with onActivityResult: when the guidance screen
                    // returns result 200, the punch is started with getRouteClock.
                    openActivity(MotorGuideActivity::class.java, bundle, 200)
                }
                else -> {
                }
            }

        }
    }

    private var isBack: Boolean = false

    /**
     * Pixel radius a finger may drift from its down point on circleView before the long-press
     * animation is cleared.
     */
    val touchMax = 50
    /**
     * One flag per checkpoint, set when a fix comes within 300 m of the matching latLng1..latLng9;
     * all nine are needed for a valid finish.
     */
    var ok1: Boolean = false
    var ok2: Boolean = false
    var ok3: Boolean = false
    var ok4: Boolean = false
    var ok5: Boolean = false
    var ok6: Boolean = false
    var ok7: Boolean = false
    var ok8: Boolean = false
    var ok9: Boolean = false
    /**
     * Checkpoints sampled at tenths of pointsDraw in initData; they stay null when the route has
     * fewer than ten points.
     */
    var latLng1: LatLng? = null
    var latLng2: LatLng? = null
    var latLng3: LatLng? = null
    var latLng4: LatLng? = null
    var latLng5: LatLng? = null
    var latLng6: LatLng? = null
    var latLng7: LatLng? = null
    var latLng8: LatLng? = null
    var latLng9: LatLng? = null
    var touchDownX: Int = 0
    var touchDownTime: Long = 0
    var touchDownY: Int = 0
    /**
     * Platform location listener used only for altitude: every update goes to updateLocation,
     * which keeps the highest and lowest readings.
     */
    private var mLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            updateLocation(location)
        }

        // For any other status, the last known fix of the chosen provider is fed to updateLocation
        // if location permission is still held.
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            if (status == 0) {
                EasyToast.DEFAULT!!.show("请开通权限！")
            } else {
                if (!checkLocationPermission()) {
                    EasyToast.DEFAULT!!.show("请开通权限！")
                    return
                }
                val lastKnownLocation = mLocationManager!!.getLastKnownLocation(mLocationProvider!!)
                if (lastKnownLocation != null) {
                    updateLocation(lastKnownLocation)
                }
            }
        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {

        }
    }
    /**
     * Runs RealTimeLocRunnable on the thread that creates the activity, since Handler() binds to
     * the current thread's looper.
     */
    private var realTimeHandler = RealTimeHandler()
    private var isRealTimeRunning = true
    var trackReceiver: TrackReceiver? = null
    var trackApp: App? = null
    var wakeLock: PowerManager.WakeLock? = null
    private var trackListener: OnTrackListener? = null
    /**
     * 鹰眼服务查询监听器
     */
    private var entityListener: OnEntityListener? = null
    /**
     * 鹰眼服务监听器
     */
    private var traceListener: OnTraceListener? = null
    /**
     * Interval handed to startRealTimeLoc once a punch starts; because it is not 30, getRouteClock
     * restarts the query loop with it.
     */
    var packInterval = 2
    private var id_2: String? = null
    var notificationManager: NotificationManager? = null
    /**
     * Incremented per fence alarm so each alarm gets its own notification instead of replacing the
     * previous one.
     */
    private var notifyId = 0
    var powerManager: PowerManager? = null
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int = R.layout.activity_punch_road

    /**
     * Keeps the screen on and registers for EventBus. It grabs the map before asking for
     * permissions, then asks for the overlay permission, which helps keep the ride process alive
     * in the background.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)  //常亮
        EventBus.getDefault().register(this)
        tvTitle.text = "打卡路段"
        // Before a punch starts the screen closes immediately and the location query loop stops;
        // during a ride it asks first through dialog type 0.
        ivReturn.setOnClickListener {
            if (isQiXing) {
                showDialog("确定退出吗？", 0)
            } else {
                ActivityStackManager.instances?.finish()
                stopRealTimeLoc()
            }
        }
        // The map is taken with the view, so the route initData draws on it stays when the
        // permissions are answered later.
        mBaiduMap = mapView.map
        // Starts from an empty map so initData's polyline and the markers are the only overlays.
        mBaiduMap?.clear()
        requestPermissions()
        if (!checkFloatPermission(this)) {
            val dialog = AlertDialog.Builder(this@PunchRoadActivity).setTitle("提示")
                .setMessage("由于您当前的操作系统版本会管控后台设置，可能会在骑行记录过程中误杀应用进程，请您开启悬浮窗权限以保证骑行记录的正常运行。")
                .setNegativeButton("稍后", PunchRoadAlertDialogListener)
                .setPositiveButton("去设置") { dialogInterface, _ ->
                    dialogInterface.cancel()
                    // The overlay settings page exists from Android 6.0; before it the app's own
                    // settings page is opened.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
                    else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                    startActivity(intent)
                }.create()
            dialog.show()
            // The dialog's buttons exist only after show(), so their colour is set here rather
            // than on the builder.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {

        // Both listeners are handed to App.getCurrentLocation by RealTimeLocRunnable;
        // traceListener below receives the trace service lifecycle.
        trackListener = PunchRoadLatestPointListener()

        entityListener = PunchRoadEntityListener()

        // Lifecycle callbacks for the trace client. Starting the trace chains into startGather,
        // and each callback mirrors its state into App flags and the trackConf preferences.
        traceListener = object : OnTraceListener {

            // 绑定服务回调接口
            override fun onBindServiceCallback(errorNo: Int, message: String) {

            }


            override fun onStartTraceCallback(errorNo: Int, message: String) {
                // Error 0 and every code from 10003 up count as a running trace. The state is
                // persisted, the screen and GPS receiver is registered, and gathering begins.
                if (0 == errorNo || 10003 <= errorNo) {
                    trackApp!!.isTraceStarted = true
                    val editor = trackApp!!.trackConf.edit()
                    editor.putBoolean("is_trace_started", true)
                    editor.apply()
                    registerReceiver()
                    Log.e("yingyan", "开启服务回调")
                    trackApp!!.mClient.startGather(traceListener)
                }
            }


            override fun onStopTraceCallback(errorNo: Int, message: String) {
                // Clearing both flags here also clears gathering, because stopping the trace ends
                // it; the screen and GPS receiver is released with it.
                if (0 == errorNo || 11004 == errorNo) {//结束服务11004
                    trackApp!!.isTraceStarted = false
                    trackApp!!.isGatherStarted = false
                    val editor = trackApp!!.trackConf.edit()
                    editor.remove("is_trace_started")
                    editor.remove("is_gather_started")
                    editor.apply()
                    unregisterPowerReceiver()
                    Log.e("yingyan", "停止服务回调")

                }
            }

            // 开启采集回调
            override fun onStartGatherCallback(errorNo: Int, message: String) {
                if (0 == errorNo || 12003 == errorNo) {//开启采集12003
                    trackApp!!.isGatherStarted = true
                    val editor = trackApp!!.trackConf.edit()
                    editor.putBoolean("is_gather_started", true)
                    editor.apply()
                    Log.e("yingyan", "开启采集回调")
                }
            }

            // 停止采集回调
            override fun onStopGatherCallback(errorNo: Int, message: String) {
                // While isBack is true, stop-gather results are ignored and the gather flags are
                // left as they are.
                if (isBack) {
                    return;
                }

                if (0 == errorNo || 13003 == errorNo) {
                    trackApp!!.isGatherStarted = false
                    val editor = trackApp!!.trackConf.edit()
                    editor.remove("is_gather_started")
                    editor.apply()
                    Log.e("yingyan", "停止采集回调")
                }
            }

            /**
             * 将推送到的消息用通知栏显示
             *
             * @param messageType 收到的push消息类型
             * @param pushMessage 收到的具体消息
             */
            override fun onPushCallback(messageType: Byte, pushMessage: PushMessage) {
                Log.e("yingyan", "推送回调" )
                // 收到的为围栏报警推送消息
                if (messageType >= 0x03 && messageType <= 0x04) {
                    val fenceAlarmPushInfo = pushMessage.fenceAlarmPushInfo
                    if (null == fenceAlarmPushInfo) {
                        return
                    }

                    val alarmPoint = fenceAlarmPushInfo.currentPoint

                    val alarmMsg = StringBuffer()
                    alarmMsg.append("您于").append(CommonUtil.getHMS(alarmPoint.locTime * 1000))
                            .append(
                                    if (fenceAlarmPushInfo.monitoredAction === MonitoredAction.enter)
                                        "进入"
                                    else
                                        "离开"
                            ).append(if (messageType.toInt() == 0x03) "云端" else "本地")
                            .append("围栏：").append(fenceAlarmPushInfo.fenceName)

                    // The notification is built through Notification.Builder(...).build(), which
                    // is used only above API 16.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        val notification = Notification.Builder(trackApp as Context)
                                .setContentTitle(resources.getString(R.string.alarm_push_title))
                                .setContentText(alarmMsg)
                                .setSmallIcon(R.mipmap.ic_launcher_round)
                                .setWhen(System.currentTimeMillis()).build()
                        // notificationManager is set in the permission callback before
                        // initListener runs, so it is present by the time pushes arrive.
                        notificationManager!!.notify(notifyId++, notification)
                    }
                }
            }


            override fun onInitBOSCallback(errorNo: Int, message: String) {

            }
        }

    }

    /**
     * 开启实时定位
     */
    fun startRealTimeLoc(interval: Int) {
        // Replaces the stored runnable, so a later stopRealTimeLoc removes the newest one. A
        // second start without a stop would leave the older runnable posted as well.
        isRealTimeRunning = true
        realTimeLocRunnable = RealTimeLocRunnable(interval)
        realTimeHandler.post(realTimeLocRunnable!!)
    }

    /**
     * 停止实时定位
     */
    fun stopRealTimeLoc() {
        // Clearing the flag also stops a runnable that is already executing, because
        // RealTimeLocRunnable re-posts itself only while the flag is true.
        isRealTimeRunning = false
        if (realTimeHandler != null && realTimeLocRunnable != null) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable!!)
        }
        if (trackApp != null && trackApp!!.mClient != null) {
            trackApp!!.mClient.stopRealTimeLoc()
        }
    }

    /**
     * 注册广播（电源锁、GPS状态）
     */
    private fun registerReceiver() {
        // The flag lives on App, so across activity instances the receiver is registered at most
        // once until unregisterPowerReceiver resets it.
        if (trackApp!!.isRegisterReceiver) {
            return
        }
        if (wakeLock == null) {
            // A partial wake lock keeps the CPU running with the screen off; it is created once
            // and handed to TrackReceiver, which reacts to the screen and GPS broadcasts.
            wakeLock = powerManager!!.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload")
        }
        if (trackReceiver == null) {
            trackReceiver = TrackReceiver(wakeLock)
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        filter.addAction("com.baidu.trace.action.GPS_STATUS")

        // Registered on the application context, so the receiver outlives this activity until the
        // stop-trace callback unregisters it.
        trackApp!!.registerReceiver(trackReceiver, filter)
        trackApp!!.isRegisterReceiver = true
    }

    /**
     * 注销广播（电源锁、GPS状态）
     */
    private fun unregisterPowerReceiver() {
        // Skipped when nothing was registered, so a repeated stop callback does not unregister
        // twice.
        if (!trackApp!!.isRegisterReceiver) {
            return
        }
        if (trackReceiver != null) {
            trackApp!!.unregisterReceiver(trackReceiver)
        }

        trackApp!!.isRegisterReceiver = false
    }

    fun initService() {
        initLocationService()
    }

    /**
     * 初始化
     */
    @SuppressLint("WrongConstant")
    private fun initLocationService() {

        // Picks the platform provider used for altitude; it is called from getRouteClock, so
        // altitude tracking begins only with the punch.
        mLocationManager =  getSystemService(Context.LOCATION_SERVICE) as LocationManager
        /*Criteria 类是一个用来描述定位源支持功能的规范。通过 Criteria 中设置的值，你可以选择一个 LocationProvider ，
        使得返回的 Location 仅包含你关心的数据。*/
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        criteria.isAltitudeRequired = true
        criteria.isBearingRequired = true
        criteria.isCostAllowed = true
        criteria.powerRequirement = Criteria.POWER_HIGH
        // Only enabled providers are considered, so with location turned off this can be null and
        // updateLocationService then shows a toast instead of registering.
        mLocationProvider = mLocationManager?.getBestProvider(criteria, true)
        Log.e("Dalen", "mLocationProvider = $mLocationProvider")
    }

    /**
     * 注册服务
     */
    private fun registerService() {
        updateLocationService()
    }

    /**
     * 更新位置
     */
    private fun updateLocationService() {
        if (!checkLocationPermission()) {
            return
        }
        // The last known fix gives an immediate altitude before live updates arrive every 2000 ms
        // or 10 m of movement.
        if (mLocationProvider != null) {
            //获取之前的位置信息
            val location = mLocationManager?.getLastKnownLocation(mLocationProvider!!)
            if (location != null) {
                updateLocation(location)
            }
            //重新注册
            mLocationManager!!.requestLocationUpdates(mLocationProvider!!, 2000, 10f, mLocationListener)
        } else {
            EasyToast.DEFAULT?.show("未定位到！")
        }
    }

    /**
     * 检查定位权限
     */
    @SuppressLint("WrongConstant")
    private fun checkLocationPermission(): Boolean {
        // Before Android 6.0 permissions are granted at install, so true is returned; from 6.0
        // both fine and coarse location must be granted.
        var ret = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
        return ret
    }

    /**
     * 退出
     */
    private fun unregister() {
        // Called from onPause; without location permission the updates are left registered.
        if (mLocationManager != null) {
            if (!checkLocationPermission()) {
                return
            }
            mLocationManager?.removeUpdates(mLocationListener)
        }
    }

    /**
     * 实时更新位置
     *
     * @param location
     */
    fun updateLocation(location: Location) {
        // Shows the current altitude and keeps the peak in gAltitude and the low point in
        // dAltitude, both rounded to one place.
        tvAltitudeD.text = "${Arith.round(location.altitude, 1)}m"//定位海拔高度

        // gAltitude starts at 0.0, so only readings above it raise the peak; fixes that are all
        // below zero leave it at 0.0.
        if (location.altitude > gAltitude) {
            gAltitude = Arith.round(location.altitude, 1)
        }
        // 0.0 marks the low point as unset, so the first reading is taken as-is and later readings
        // only lower it.
        if (dAltitude == 0.0) {
            dAltitude = Arith.round(location.altitude, 1)
        } else {
            if (location.altitude < dAltitude) {
                dAltitude = Arith.round(location.altitude, 1)
            }
        }
    }

    private var realTimeLocRunnable: RealTimeLocRunnable? = null
    override fun initData() {
        // Reads the route and both ends from string extras. A missing lat, lng, lat2 or lng2 extra
        // throws on the non-null assertion, and no route or checkpoints are set when the point
        // list is absent.
        val list = intent.getStringArrayListExtra("point")
        if (list != null) {
            startLatLng = LatLng(intent.getStringExtra("lat")!!.toDouble(), intent.getStringExtra("lng")!!.toDouble())
            endLatLng = LatLng(intent.getStringExtra("lat2")!!.toDouble(), intent.getStringExtra("lng2")!!.toDouble())
            pointsDraw.clear()
            for (item in list) {
                // Each item is "longitude,latitude": for "116.40,39.91" the point becomes
                // LatLng(39.91, 116.40).
                val array = item.split(",".toRegex()).toTypedArray()
                pointsDraw.add(LatLng(java.lang.Double.parseDouble(array[1]),
                        java.lang.Double.parseDouble(array[0])))
            }
            val option = PolylineOptions().width(16).color(-0x55d237c8).points(pointsDraw)
            mBaiduMap?.addOverlay(option)
            // Ten or more points are needed to sample nine distinct tenths. For 25 points, integer
            // division picks indices 2, 5, 7, 10, 12, 15, 17, 20 and 22.
            if (pointsDraw.size > 9) {
                latLng1 = pointsDraw[pointsDraw.size / 10]
                latLng2 = pointsDraw[pointsDraw.size * 2 / 10]
                latLng3 = pointsDraw[pointsDraw.size * 3 / 10]
                latLng4 = pointsDraw[pointsDraw.size * 4 / 10]
                latLng5 = pointsDraw[pointsDraw.size * 5 / 10]
                latLng6 = pointsDraw[pointsDraw.size * 6 / 10]
                latLng7 = pointsDraw[pointsDraw.size * 7 / 10]
                latLng8 = pointsDraw[pointsDraw.size * 8 / 10]
                latLng9 = pointsDraw[pointsDraw.size * 9 / 10]
            } else {
                // Short routes have no checkpoints, so every flag is preset and only reaching the
                // finish matters.
                ok1 = true
                ok2 = true
                ok3 = true
                ok4 = true
                ok5 = true
                ok6 = true
                ok7 = true
                ok8 = true
                ok9 = true
            }
        }
        // The end nearer the rider becomes the start and the other end becomes finishLatLng. For
        // example, 30 m from startLatLng and 2 km from endLatLng starts the punch at once with
        // endLatLng as the finish.
        ivStart.setOnClickListener {
            // latLngNew is set by the first LocationClient fix, so the distances here use the
            // rider's latest known position.
            if (DistanceUtil.getDistance(latLngNew, endLatLng) > DistanceUtil.getDistance(latLngNew, startLatLng)) {
                finishLatLng = endLatLng
                // Within 50 m the punch starts directly, matching the 50 m finish radius used in
                // getStopPunch and onReceiveLocation.
                if (DistanceUtil.getDistance(latLngNew, startLatLng) < 50) {
                    // Two taps within 500 ms would otherwise start two punches on the server.
                    if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                        return@setOnClickListener
                    }
                    lastClickTime = System.currentTimeMillis()
                    getRouteClock()
                } else {
                    // Farther away, a riding route to the near end is planned. When the guidance
                    // screen returns result 200 on request 200, onActivityResult calls
                    // getRouteClock.
                    if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
                        mPageType = NORMAL
                        val bundle = Bundle()
                        bundle.putInt("calc_route_vehicle_type", 2)
                        routePlanToNavi(bundle, latLngNew, startLatLng)
                    }
                }
            } else {
                finishLatLng = startLatLng
                if (DistanceUtil.getDistance(latLngNew, endLatLng) < 50) {
                    if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                        return@setOnClickListener
                    }
                    lastClickTime = System.currentTimeMillis()
                    getRouteClock()
                } else {
                    if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
                        mPageType = NORMAL
                        val bundle = Bundle()
                        bundle.putInt("calc_route_vehicle_type", 2)
                        routePlanToNavi(bundle, latLngNew, endLatLng)
                    }
                }
            }
        }
        // A press held for 3 seconds ends the ride through getStopPunch. Lifting earlier cancels
        // the animation and prompts to hold, and dragging more than touchMax pixels clears the
        // animation.
        circleView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, motionEvent: MotionEvent): Boolean {
                val x = motionEvent.x
                val y = motionEvent.y
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Log.e("Dalen长按事件1：", "1")
                        touchDownTime = System.currentTimeMillis()
                        touchDownX = x.toInt()
                        touchDownY = y.toInt()


                        circleView.startAnim()

                    }

                    MotionEvent.ACTION_MOVE -> {
                        Log.e("Dalen长按事件3：", "3")
                        //如果滑动的位置超过了最大偏移值的距离则清空
                        if (abs(touchDownX - x) > touchMax) {
                            circleView.clearAll()
                        } else if (abs(touchDownY - y) > touchMax) {
                            circleView.clearAll()
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        Log.e("Dalen长按事件2：", "2")
                        // The hold time is measured from ACTION_DOWN to ACTION_UP; for example, a
                        // 2500 ms press only shows the hint toast.
                        if (System.currentTimeMillis() - touchDownTime < 3000) {
                            circleView.cancelAnim()
                            circleView.clearAll()
                            EasyToast.DEFAULT!!.show("长按3S保存轨迹")
                        } else {
                            Log.e("Dalen长按事件：", "弹窗")
                            getStopPunch()
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * Manual end from the long press. Being within 50 m of the finish with all checkpoints reached
     * stops tracking and submits at once; any other case shows dialog type 1.
     */
    fun getStopPunch() {
        if (DistanceUtil.getDistance(latLngNew, finishLatLng) < 50) {
            // Non-short-circuit and: every flag is evaluated, and all nine must be true.
            if (ok1 and ok2 and ok3 and ok4 and ok5 and ok6 and ok7 and ok8 and ok9) {
                endTime = TimeUtils.getCurrentDate().time
                cHandler.removeCallbacks(cRunable)

                if (trackApp!!.isGatherStarted) {
                    trackApp!!.mClient.stopGather(traceListener)
                    trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
                    stopRealTimeLoc()
                }
                // Type 2 skips the dialog and calls getClockComplete directly, so this text is not
                // shown.
                showDialog("打卡已结束确定完成吗？", 2)
            } else {
                showDialog("因本次行程未到指定位置，所以行程 无效，确定结束行程吗？", 1)
            }
        } else {
            showDialog("因本次行程未到指定位置，所以行程 无效，确定结束行程吗？", 1)
        }
    }

    /**
     * type 2 submits immediately. Type 1 means an invalid ride: cancel abandons it, confirm still
     * submits it. Type 0 confirms leaving: cancel keeps riding, confirm stops tracking and closes
     * without submitting.
     */
    fun showDialog(text: String, type: Int) {
        if (type == 2) {
            getClockComplete(punchId, tvTime.text.toString() ?: "", cTime.toString())
        } else {
            if (mBtnDialog == null) {
                mBtnDialog = BtnDialog(mContext)
            }
            // One BtnDialog is reused across calls, and each call installs new callbacks bound to
            // that call's type.
            mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
                // For type 0 cancel does nothing, so the ride and its timers keep running.
                override fun onCancel() {
                    if (type == 1) {
                        endTime = TimeUtils.getCurrentDate().time
                        cHandler.removeCallbacks(cRunable)
                        if (trackApp!!.isGatherStarted) {
                            trackApp!!.mClient.stopGather(traceListener)
                            trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
                        }
                        stopRealTimeLoc()
                        ActivityStackManager.instances?.finish()
                    }
                }

                // Both confirm paths end the punch: type 1 by submitting, any other type by
                // stopping the timer, trace and query loop and closing.
                override fun onStart() {
                    if (type == 1) {
                        getClockComplete(punchId, tvTime.text.toString() ?: "", cTime.toString())
                    } else {
                        endTime = TimeUtils.getCurrentDate().time
                        cHandler.removeCallbacks(cRunable)
                        if (trackApp!!.isGatherStarted) {
                            trackApp!!.mClient.stopGather(traceListener)
                            trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
                        }
                        stopRealTimeLoc()
                        ActivityStackManager.instances?.finish()
                    }
                }
            })
        }
    }

    /**
     * Stops the LocationClient, map layer, EventBus, the ride timer and the sensor listener so
     * none of them keeps calling into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocClient?.stop()
        mBaiduMap?.isMyLocationEnabled = false
        mBaiduMap?.clear()
        mapView.onDestroy()
        EventBus.getDefault().unregister(this)
        cHandler.removeCallbacks(cRunable)
        mSensorManager?.unregisterListener(this)
        // Trace and gathering are stopped on destroy only if gathering is running, so leaving the
        // screen mid-ride ends tracking. The real-time location queries stop in any case.
        if (trackApp?.isGatherStarted == true) {
            trackApp!!.mClient.stopGather(traceListener)
            trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
        }
        stopRealTimeLoc()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    /**
     * Removes the platform altitude updates; they are registered again only by registerService in
     * getRouteClock.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
        unregister()
    }

    /**
     * Asks the server to start a punch for the routeId extra. On success it starts the ride timer,
     * altitude tracking and, when not already running, the trace. On error only a toast is shown.
     */
    fun getRouteClock() {
        showLoadingProgress("")
        mRoadModel.getRouteClock(intent.getStringExtra("routeId") ?: "", object : BaseCallback<BaseResponse<String?>> {
            override fun onSuccess(result: BaseResponse<String?>) {
                cancelLoadingProgress()
                // The returned id identifies this punch for getClockComplete; a null data field
                // leaves it empty.
                punchId = result.data ?: ""
                isQiXing = true
                startTime = TimeUtils.getCurrentDate().time
                // The first tick comes one second later, so the label shows 00:00:01 after the
                // first second.
                cHandler.postDelayed(cRunable, 1000)
                EasyToast.DEFAULT!!.show("骑行打卡开始，祝您旅途愉快")
                initService()
                registerService()
                // An already running trace, as recorded on App, is kept, and the query loop is
                // left at its earlier interval.
                if (!trackApp!!.isTraceStarted) {
                    trackApp!!.mClient.startTrace(trackApp!!.mTrace, traceListener)
                    // packInterval is 2, so the loop started at 10 after permission is replaced by
                    // one using packInterval.
                    if (30 != packInterval) {
                        stopRealTimeLoc()
                        startRealTimeLoc(packInterval)
                    }
                }
                // Swaps the start controls for the long-press stop controls.
                llStart.visibility = View.GONE
                llStop.visibility = View.VISIBLE
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT!!.show(message)
            }

        })

    }

    /**
     * Submits the punch id, the displayed duration text and the elapsed seconds. On success it
     * stops tracking, returns result 100 to the caller, closes this screen and opens the summary
     * for the punch. On error it shows a toast and the ride keeps running.
     */
    fun getClockComplete(id: String, duration: String, time: String) {
        showLoadingProgress("")
        mRoadModel.getClockComplete(id, duration, time, object : BaseCallback<BaseResponse<String?>> {
            override fun onSuccess(result: BaseResponse<String?>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT!!.show(result.msg)
                setResult(100)
                endTime = TimeUtils.getCurrentDate().time
                cHandler.removeCallbacks(cRunable)
                if (trackApp!!.isGatherStarted) {
                    trackApp!!.mClient.stopGather(traceListener)
                    trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
                    stopRealTimeLoc()
                }
                // This screen is closed before the summary is opened, so the summary does not
                // return here.
                ActivityStackManager.instances?.finish()
                val bundle = Bundle()
                bundle.putString("clockId", id)
                openActivity(PunchSummarizeActivity::class.java, bundle)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT!!.show(message)
            }

        })
    }

    /**
     * 初始化
     */
    private fun initLotion() {
        // Called only after every permission is granted; it starts the LocationClient that drives
        // checkpoints and arrival, and the orientation sensor that drives the arrow.
        format = DecimalFormat("0.00")
        mBaiduMap?.mapType = BaiduMap.MAP_TYPE_NORMAL
        // 初始化定位
        initLocation()
        val mapOptions = BaiduMapOptions()
        mapOptions.rotateGesturesEnabled(true) //开启旋转手势
        mapOptions.compassEnabled(true) //显示指南针
        // 初始化方向传感器
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (mSensorManager != null) {
            // SENSOR_DELAY_UI paces orientation updates to the UI rate; onDestroy unregisters the
            // listener.
            mSensorManager!!.registerListener(this, mSensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * Follow mode keeps the map centred on the rider. Fixes arrive every 1000 ms in bd09ll
     * coordinates, the same system the route points and DistanceUtil measurements here are
     * compared in.
     */
    fun initLocation() {
        // 开启定位图层
        mBaiduMap!!.isMyLocationEnabled = true
        mBaiduMap?.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                true, null))
        // 定位初始化
        mLocClient = LocationClient(this)
        // 设置定位的相关配置
        mLocClient?.registerLocationListener(object : BDLocationListener {

            override fun onReceiveLocation(location: BDLocation?) {
                // The map layer is updated on every fix, but checkpoints and arrival are evaluated
                // only after the first fix and only while a punch runs.
                if (location == null || mapView == null) {
                    return
                }
                val locData = MyLocationData.Builder().accuracy(location.radius)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.direction)
                        .latitude(location.latitude)
                        .longitude(location.longitude).build()
                // Kept for onSensorChanged, which rebuilds the location data with a new direction
                // between fixes.
                mCurrentAccracy = location.radius
                mCurrentLat = location.latitude
                mCurrentLon = location.longitude
                mBaiduMap?.setMyLocationData(locData)
                // The first fix also tests checkpoint 1, since the rider may already be near it;
                // the other checkpoints are tested only once riding.
                if (isFirst) {
                    latLngNew = LatLng(location.latitude, location.longitude)
                    if (latLng1 != null && DistanceUtil.getDistance(latLngNew, latLng1) < 300) {
                        ok1 = true
                    }
                    latLngOld = LatLng(location.latitude, location.longitude)
                    points.add(latLngNew!!)
                    val builder = MapStatus.Builder()
                    builder.target(latLngNew).zoom(18.0f)
                    mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                    Log.e("mapjson", "${location.latitude}==${location.longitude}")
                    val distanceStart = DistanceUtil.getDistance(latLngNew, startLatLng)
                    // Markers follow the same nearer-end rule as ivStart: the nearer end gets the
                    // start icon and the farther end the end icon.
                    if (DistanceUtil.getDistance(latLngNew, endLatLng) > distanceStart) {
                        addStartMarker(startLatLng)
                        addEndMarker(endLatLng)
                    } else {
                        addStartMarker(endLatLng)
                        addEndMarker(startLatLng)
                    }
                    isFirst = false
                } else {
                    // latLngNew is refreshed on every fix, even before the punch starts, so
                    // ivStart measures from the latest position.
                    latLngNew = LatLng(location.latitude, location.longitude)
                    if (isQiXing) {
                        // Each fix during a ride sends a mileage query, roughly once a second at
                        // the 1000 ms scan span.
                        getMileage()
                        // Checkpoints may be reached in any order; a flag, once set, stays set for
                        // the rest of the ride.
                        if (latLng1 != null && DistanceUtil.getDistance(latLngNew, latLng1) < 300) {
                            ok1 = true
                        }
                        if (latLng2 != null && DistanceUtil.getDistance(latLngNew, latLng2) < 300) {
                            ok2 = true
                        }
                        if (latLng3 != null && DistanceUtil.getDistance(latLngNew, latLng3) < 300) {
                            ok3 = true
                        }
                        if (latLng4 != null && DistanceUtil.getDistance(latLngNew, latLng4) < 300) {
                            ok4 = true
                        }
                        if (latLng5 != null && DistanceUtil.getDistance(latLngNew, latLng5) < 300) {
                            ok5 = true
                        }
                        if (latLng6 != null && DistanceUtil.getDistance(latLngNew, latLng6) < 300) {
                            ok6 = true
                        }
                        if (latLng7 != null && DistanceUtil.getDistance(latLngNew, latLng7) < 300) {
                            ok7 = true
                        }
                        if (latLng8 != null && DistanceUtil.getDistance(latLngNew, latLng8) < 300) {
                            ok8 = true
                        }
                        if (latLng9 != null && DistanceUtil.getDistance(latLngNew, latLng9) < 300) {
                            ok9 = true
                        }
                        points.add(latLngNew!!)
                        // Meters from the previous fix converted to kilometres. For example, a 12
                        // m step gives 0.012 and logs as 0.01.
                        dis = DistanceUtil.getDistance(latLngOld, latLngNew) / 1000.0//         米转公里
                        Log.e("mapjson1", "${location.latitude}==${location.longitude}")
                        Log.e("mapjson2", "${format!!.format(dis)}")
                        Log.e("zhejson", "${points.size}")
                        val distanceP = DistanceUtil.getDistance(latLngOld, latLngNew)
                        // Holds the larger of this step and the previous step, not a running
                        // maximum over the ride. For example, steps of 12 then 8 m give 12, and a
                        // next step of 5 m gives 8.
                        highestDp = if (distanceP > distanceOld) {
                            distanceP
                        } else {
                            distanceOld
                        }
                        if (location.locType == BDLocation.TypeGpsLocation) {
                            Log.e("zhejson", "TypeGpsLocation")
                            if (location.speed > 0) {
                                val speedK = location.speed.toDouble()
                                // Same pattern for GPS speed: highestSdOld is overwritten with the
                                // latest reading, so highestSd is the larger of the last two
                                // positive speeds.
                                highestSd = when (speedK > highestSdOld) {
                                    true -> speedK
                                    else -> highestSdOld
                                }
                                highestSdOld = speedK
                                format!!.format(speedK)
                            }
                        } else {
                            if (highestDp > 0) {
                                format!!.format(highestDp.times(30.0).times(60.0).div(1000.0))
                            }
                        }
                        distanceOld = distanceP
                        latLngOld = latLngNew

                        // Automatic finish, checked on every fix within 50 m of finishLatLng. The
                        // shared debounce makes fixes within 500 ms of the last start tap or last
                        // check return early.
                        if (DistanceUtil.getDistance(latLngNew, finishLatLng) < 50) {
                            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                                return
                            }
                            lastClickTime = System.currentTimeMillis()

                            // All checkpoints reached: tracking stops and completion is submitted
                            // once, guarded by isLoading. Both speed branches below lead to the
                            // same submission.
                            if (ok1 and ok2 and ok3 and ok4 and ok5 and ok6 and ok7 and ok8 and ok9) {
                                endTime = TimeUtils.getCurrentDate().time
                                cHandler.removeCallbacks(cRunable)

                                if (trackApp!!.isGatherStarted) {
                                    trackApp!!.mClient.stopGather(traceListener)
                                    trackApp!!.mClient.stopTrace(trackApp!!.mTrace, traceListener)
                                    stopRealTimeLoc()
                                }
                                if (highestSd > 0) {
                                    if (isLoading) {
                                        isLoading = false
                                        format!!.format(highestSd)
                                        showDialog("打卡已结束确定完成吗？", 2)
                                    }
                                } else {
                                    if (isLoading) {
                                        isLoading = false
                                        format!!.format(highestDp.times(30.0).times(60.0).div(1000.0))
                                        showDialog("打卡已结束确定完成吗？", 2)
                                    }
                                }
                            } else {
                                // Missing checkpoints at the finish show dialog type 0 once.
                                // Confirming closes without submitting; cancelling keeps riding.
                                if (isShow) {
                                    isShow = false
                                    showDialog("因本次行程未能有效触发完整计时点，所以行程无效！", 0)
                                }
                            }
                        }
                    }
                }
            }
        })
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy// 定位的所模式为高精度，Battery_Saving为低功耗模式，Device_Sensors为仅使用设备
        option.isOpenGps = true//打开GPS
        option.setCoorType("bd09ll")// 返回定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(1000)//设置发起定位请求的间隔时间为1000ms
        option.setLocationNotify(true)//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true)//是否在stop的时候杀死这个进程
        mLocClient?.setLocOption(option)
        mLocClient?.start()
    }

    /**
     * Adds the start-icon marker 30 px above the point. A point with zero latitude or longitude is
     * treated as unset and skipped.
     */
    fun addStartMarker(latLng: LatLng?) {
        if (latLng?.latitude == 0.0 || latLng?.longitude == 0.0) {
            return
        }
        //定义MarkerOptions,用于生成一个图层的icon
        val options = MarkerOptions().position(latLng)
        options.yOffset(30)
                .icon(bitmapA).draggable(true) //设置用户在地图上可拖动
        //创建覆盖物
        mMarker = mBaiduMap?.addOverlay(options) as Marker
    }

    /**
     * Same as addStartMarker with the end icon; mMarker keeps only the latest marker added.
     */
    fun addEndMarker(latLng: LatLng?) {
        if (latLng?.latitude == 0.0 || latLng?.longitude == 0.0) {
            return
        }
        //定义MarkerOptions,用于生成一个图层的icon
        val options = MarkerOptions().position(latLng)
        options.yOffset(30)
                .icon(bitmapB).draggable(true) //设置用户在地图上可拖动
        //创建覆盖物
        mMarker = mBaiduMap?.addOverlay(options) as Marker
    }

    /**
     * 发起路径规划。
     */
    private fun routePlanToNavi(bundle: Bundle?, latLng: LatLng?, endLatLng: LatLng?) {
        // Plans from the rider's position to the given end, with riding vehicle type 1 in extras;
        // the bundle argument is not read.
        val extras = Bundle()
        extras.putInt("calc_route_vehicle_type", 1)
        val list = ArrayList<BNRoutePlanNode>()
        list.add(getStartNode(latLng!!))
        list.add(getEndNode(endLatLng!!))
        // A running cruise is stopped before planning a new route.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted) {
            //是否处于巡航状态，即巡航发起的算路操作，停止巡航
            BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        }
        // Progress and result messages go to handler, whose message 8000 opens MotorGuideActivity
        // toward the near end.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(list, 1, extras, handler)
    }

    /**
     * Builds a plan node from the point's coordinates; getEndNode builds the same kind of node.
     */
    fun getStartNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder().longitude(latLng.longitude)
                .latitude(latLng.latitude).build()
    }

    fun getEndNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder().longitude(latLng.longitude)
                .latitude(latLng.latitude).build()
    }

    /**
     * Event type 90001 starts the punch through the same path as a direct start or a return from
     * guidance.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90001 -> {
                getRouteClock()
            }
        }
    }

    /**
     * Request 200 is the guidance screen opened from handler; result 200 means the rider reached
     * the start, so the punch begins.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 200 && requestCode == 200) {
            getRouteClock()
        }
    }

    /***
     * Android6.0之后需要动态申请权限
     */
    private fun requestPermissions() {
        // RxPermissions emits one boolean for the whole request, true only when all four
        // permissions are granted.
        RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) { // Always true pre-M
                        // Listener setup, tracking and map initialisation happen only once every
                        // requested permission is granted. Otherwise the map only shows the route.
                        // Any exception during setup is shown as a toast instead of crashing.
                        try {
                            // initListener must run first: startRealTimeLoc and initLotion hand
                            // listeners that would otherwise still be null to the trace client.
                            this.initListener()
                            //开启轨迹服务
                            trackApp = applicationContext as App
                            // Interval 10 gives a query every 1000 ms under RealTimeLocRunnable's
                            // interval * 100.
                            startRealTimeLoc(10)
                            powerManager = trackApp!!.getSystemService(Context.POWER_SERVICE) as PowerManager
                            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            //初始化地图
                            initLotion()

                        } catch (e: Exception) {
                            EasyToast.DEFAULT!!.show(e.toString())
                        }

                    } else {
                        EasyToast.DEFAULT!!.show("请允许全部权限！") // Oups permission denied
                    }
                }
    }

    /**
     * 检查悬浮窗权限是否开启
     * @param context
     * @return
     */
    private fun checkFloatPermission(context: Context): Boolean {
        // Before Android 4.4 there is no app-op for overlays, so the permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true
        }
        // On 4.4 to 5.1 the overlay op is checked through reflection on Context and AppOpsManager;
        // any reflection failure counts as not granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                val clazz = Class.forName("android.content.Context")
                var fileds: Field
                val field = clazz.getDeclaredField("APP_OPS_SERVICE")
                field.isAccessible = true
                fileds = field
                // The static field is read with the class object as receiver; a non-string value
                // returns false.
                val svrName = fileds.get(clazz) as? String ?: return false
                val appOps = clazz.getMethod("getSystemService", String::class.java).invoke(context, svrName)
                val cls = Class.forName("android.app.AppOpsManager")
                fileds = cls.getDeclaredField("MODE_ALLOWED")
                fileds.isAccessible = true
                val checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String::class.java)
                val result = checkOp.invoke(appOps, 24, Binder.getCallingUid(), context.packageName)//24  OP_SYSTEM_ALERT_WINDOW
                // Granted only when the op's mode equals AppOpsManager.MODE_ALLOWED, read through
                // reflection as well.
                return result as Int == fileds.getInt(cls)

            } catch (e: Exception) {
                return false
            }

        } else {
            // Android 6.0 to 7.1 use Settings.canDrawOverlays; from 8.0 the op is checked by name
            // with checkOpNoThrow, which returns a mode instead of throwing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return Settings.canDrawOverlays(context)
            } else {
                val appOpsMgr = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                        ?: return false
                val mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", Process.myUid(), context.packageName)
                return mode == AppOpsManager.MODE_ALLOWED
            }

        }

    }

    /**
     * Back is consumed only for its first key-down event; auto-repeat events fall through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (isQiXing) {
                showDialog("确定退出吗？", 0)
            } else {
                ActivityStackManager.instances?.finish()
                stopRealTimeLoc()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Uses the first orientation value as the compass heading and keeps the last fix's position
     * and accuracy, so only the arrow's direction changes.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent) {
        val x = sensorEvent.values[SensorManager.DATA_X].toDouble()
        // A change of more than one degree from the previous event redraws the arrow, which avoids
        // redrawing on sensor jitter.
        if (abs(x - lastX) > 1.0) {
            mCurrentDirection = x.toInt()
            val locData = MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection.toFloat()).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build()
            myLocationData = locData
            mBaiduMap?.setMyLocationData(locData)
        }
        lastX = x
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * 按间隔周期查询当前位置
     */
    inner class RealTimeLocRunnable(private var interval: Int) : Runnable {

        /**
         * Queries the current position through App with the entity and track listeners, then
         * re-posts itself while isRealTimeRunning is true.
         */
        override fun run() {
            if (isRealTimeRunning) {
                if (trackApp != null) {
                    trackApp!!.getCurrentLocation(entityListener, trackListener)
                }
                // The delay is interval * 100 ms: 10 gives 1000 ms and packInterval 2 gives 200
                // ms.
                realTimeHandler.postDelayed(this, (interval * 100).toLong())
            }
        }

    }

    /**
     * Carries no message handling; it serves only as the queue for RealTimeLocRunnable.
     */
    class RealTimeHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

        }
    }

    /**
     * Asks the trace service for the distance ridden since the punch started, with denoising and
     * map matching in riding mode, and updates the remaining and ridden labels when the answer
     * arrives.
     */
    fun getMileage() {

        // The trace service takes seconds, so both ends of the window are divided from
        // milliseconds.
        val endTime = System.currentTimeMillis() / 1000
        // 里程查询请求
        val request = DistanceRequest(2, trackApp?.serviceId!!,
                trackApp?.entityName)
        // startTime is set in getRouteClock; the window therefore covers only the current punch.
        request.startTime = startTime / 1000
        request.endTime = endTime
        request.isProcessed = true
        // 里程纠偏配置
        val processOption = ProcessOption()
        // Riding transport and supplement modes make the corrected track follow roads suited to
        // riding.
        processOption.setNeedDenoise(true)
        processOption.setNeedMapMatch(true)
        processOption.transportMode = TransportMode.riding
        request.processOption = processOption
        request.supplementMode = SupplementMode.riding
        // 里程查询回调
        trackApp?.mClient?.queryDistance(request, object : OnTrackListener() {

            // distance is in meters; it replaces the previous answer, so late answers can
            // overwrite newer ones.
            override fun onDistanceCallback(distanceResponse: DistanceResponse) {
                // 里程（单位：米）
                distance = distanceResponse.distance
                // The route length extra is in kilometres and must be present and numeric, or this
                // throws.
                val routeKm = intent.getStringExtra("distance")!!.toDouble()
                // Remaining distance is the route length minus the ridden distance in kilometres.
                // For example, a 12.5 km route with 3260 m ridden gives 12.5 − 3.26 before
                // rounding to one place.
                val remainingKm = Arith.round(Arith.sub(routeKm, Arith.div(distance, 1000.0)), 1)
                tvBend.text = "${remainingKm}km"
                // Formatted to one decimal: 3260 m shows as 3.3km.
                tvMileage.text = "${String.format("%.1f", distance / 1000)}km"
            }
        })
    }
}
