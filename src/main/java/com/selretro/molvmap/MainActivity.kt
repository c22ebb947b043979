/*
 * Hosts the app's main screen: a four-tab radio group swaps fragments, and a map button opens a
 * dialog that launches one of three editor activities. bindEvent records privacy consent and
 * initializes the Baidu map, trace and navigation SDKs, then starts the tracking setup held by the
 * App instance. Navigation setup is asynchronous. Only its success callback starts text-to-speech
 * and broadcasts "com.navi.ready". onDestroy reads the App's trace preferences to decide whether
 * to stop a running trace or just clear the trace client.
 */
package com.selretro.molvmap

import android.app.Notification
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBaiduNaviManager
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig
import com.baidu.trace.LBSTraceClient
import com.baidu.trace.api.entity.LocRequest
import com.selretro.molvmap.activity.AddNavigationActivity
import com.selretro.molvmap.activity.LoginActivity
import com.selretro.molvmap.activity.LogoActivity
import com.selretro.molvmap.activity.RoadMarkActivity
import com.selretro.molvmap.activity.StoreEditorActivity
import com.selretro.molvmap.base.BaseAppChildActivity
import com.selretro.molvmap.dialog.AddNavigationDialog
import com.selretro.molvmap.fragment.HomeFragment
import com.selretro.molvmap.fragment.MapFragment
import com.selretro.molvmap.fragment.MyFragament
import com.selretro.molvmap.fragment.RouteLibraryFragament
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.utils.DoubleExitUtil
import com.selretro.molvmap.view.CaiNiaoRadioGroup
import com.selretro.molvmap.yingyan.utils.BNDemoUtils
import java.util.concurrent.atomic.AtomicInteger

class MainActivity : BaseAppChildActivity() {

    val TAG = "BNSDKSimpleDemo"

    val APP_FOLDER_NAME = "BNSDKSimpleDemo"

    var mLocClient: LocationClient? = null


    private val mDoubleExitUtil: DoubleExitUtil by lazy { DoubleExitUtil(this) }

    override fun getContentId(): Int {
        return R.id.frame
    }

    override fun initView(): Int {
        return R.layout.activity_main
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Consent is recorded before initialize is called, and the trace client gets its own
        // consent call further down.
        SDKInitializer.setAgreePrivacy(application, true)
        SDKInitializer.initialize(application)
        // Map coordinates are BD09LL, while the location client in goLocation asks for gcj02, so
        // the two sources do not share a coordinate system.
        SDKInitializer.setCoordType(CoordType.BD09LL)
        LBSTraceClient.setAgreePrivacy(application, true)
        initNavi()
        // The application object must be the App class, otherwise this cast throws
        // ClassCastException.
        trackApp = applicationContext as App
        // A failure in the tracking setup is only printed, so the screen still opens with trackApp
        // already assigned.
        try {
            trackApp?.initYingYan()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Splash and login screens are closed so that back from here cannot return to them.
        ActivityStackManager.instances.finish(LogoActivity::class.java)
        ActivityStackManager.instances.finish(LoginActivity::class.java)
        findViewById<CaiNiaoRadioGroup>(R.id.mRadioGroup).setOnCheckedChangeListener(object : CaiNiaoRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: CaiNiaoRadioGroup?, checkedId: Int) {
                // A checked id outside these four cases leaves the current fragment in place.
                when (checkedId) {
                    R.id.rbHome -> toggleFragment(MapFragment::class.java)
                    R.id.rbShop -> toggleFragment(HomeFragment::class.java)
                    R.id.rbKu -> toggleFragment(RouteLibraryFragament::class.java)
                    R.id.rbMy -> toggleFragment(MyFragament::class.java)
                }
            }
        })
        findViewById<ImageView>(R.id.ivMap).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showAddNavigationDialog()
            }
        })
    }

    /**
     * The map tab's fragment is shown first, matching the rbHome case above.
     */
    override fun initData() {
        toggleFragment(MapFragment::class.java)
    }

    /**
     * Every non-null fix overwrites province, city, longitude and latitude in the shared
     * AppManager. A null fix is skipped and leaves the previous values.
     */
    private fun goLocation() {

        mLocClient = LocationClient(mContext)
        //声明LocationClient类
        mLocClient!!.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location == null) {
                    return
                }
                // 省份
                AppManager.province = location.getProvince()
                // 市
                AppManager.city = location.getCity()

                AppManager.longitude = location.getLongitude()

                AppManager.latitude = location.getLatitude()

            }
        })

        val option = LocationClientOption()


        option.setOpenGps(true) // 打开gps
        option.setIsNeedLocationPoiList(true)
        // The coordinates stored in AppManager are therefore gcj02, not the BD09LL set for the
        // map.
        option.setCoorType("gcj02") // 设置坐标类型
        option.setAddrType("all")
        mLocClient!!.setLocOption(option)
        mLocClient!!.start()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount == 0 ignores auto-repeats from a held key. The first press is consumed
        // without leaving, and only when DoubleExitUtil reports a confirming press are all tracked
        // activities finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (mDoubleExitUtil.onKeyDown(keyCode)) {
                ActivityStackManager.instances.finishAll()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private var notification: Notification? = null
    /**
     * The trace is stopped only when the "is_trace_started" key exists and holds true. In every
     * other case the client is cleared instead. The listener is detached before stopTrace so no
     * trace callbacks reach this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mLocClient != null) mLocClient!!.stop()
        // 轨迹已开启则停止轨迹，否则清理轨迹客户端
        if (trackApp?.trackConf!!.contains("is_trace_started")
                && trackApp?.trackConf!!.getBoolean("is_trace_started", true)
        ) {
            trackApp?.mClient?.setOnTraceListener(null)
            trackApp?.mClient?.stopTrace(trackApp?.mTrace, null)
        } else {
            trackApp?.mClient?.clear()
        }
    }

    var trackApp: App? = null
    var trackConf: SharedPreferences? = null

    private var locRequest: LocRequest? = null

    /**
     * The dialog is built once and reused. Each call passes new callbacks that map the three
     * choices to AddNavigationActivity, StoreEditorActivity and RoadMarkActivity.
     */
    fun showAddNavigationDialog() {
        if (mAddNavigationDialog == null) {
            mAddNavigationDialog = AddNavigationDialog(mContext)
        }
        mAddNavigationDialog!!.showView(object : AddNavigationDialog.DialogEvent {
            override fun onDhd() {
                openActivity(AddNavigationActivity::class.java)
            }

            override fun onShop() {
                openActivity(StoreEditorActivity::class.java)
            }

            override fun onRoad() {
                openActivity(RoadMarkActivity::class.java)
            }

        })
    }

    private var mAddNavigationDialog: AddNavigationDialog? = null

    private val mSequenceGenerator = AtomicInteger()
    private fun initNavi() {
        // These three flags are written on every call, before the isInited check, so they are set
        // even when the navigator is already running.
        BNDemoUtils.setBoolean(this, "gb_routeSort", true)
        BNDemoUtils.setBoolean(this, "gb_routeSearch", true)
        BNDemoUtils.setBoolean(this, "gb_moreSettings", true)
        // Skips a second init when the activity is recreated while the navigation manager is still
        // initialized.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) return
        // The navigator's storage path comes from getExternalFilesDir(null), which must be
        // non-null here.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this, getExternalFilesDir(null)!!.path,
                "MoLvBaiDu", object : IBaiduNaviManager.INaviInitListener {
            override fun onAuthResult(status: Int, msg: String) {
                // Status 0 is treated as a successful key check. Any other value logs the SDK's
                // message.
                val result = if (status == 0) "key校验成功!" else "key校验失败, $msg"
                Log.e(TAG, result)
            }

            override fun initStart() {
                Log.e(TAG, "initStart")
            }

            override fun initSuccess() {
                Log.e(TAG, "initSuccess")
                BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(true)
                var cuid = BaiduNaviManagerFactory.getBaiduNaviManager().cuid
                Log.e(TAG, "cuid = $cuid")
                // TTS depends on a ready navigator, so it starts here and not in initNavi. The
                // broadcast tells listening components that navigation can be used.
                initTTS()
                sendBroadcast(Intent("com.navi.ready"))
            }

            override fun initFailed(errorCode: Int) {
                Log.e(TAG, "initFailed-$errorCode")
            }
        })

    }

    private fun initTTS() {
        // The files root for the TTS engine comes from getSdcardDir, so it follows the same
        // version split.
        val config = BNTTsInitConfig.Builder().context(applicationContext)
                .sdcardRootPath(getSdcardDir())
                .appFolderName("摩旅地图")
                .appId("YOUR_TTS_APP_ID")
                .appKey("YOUR_TTS_APP_KEY")
                .secretKey("YOUR_TTS_SECRET_KEY")
                .build()
        BaiduNaviManagerFactory.getTTSManager().initTTS(config)
    }

    private fun getSdcardDir(): String {
        // From Android Q on, the app-specific external directory is used, with a fallback to
        // internal filesDir when that directory is missing. Older versions use the shared external
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val pathFile = getExternalFilesDir(null)
            if (pathFile != null && pathFile.exists()) {
                return pathFile.path
            }
            return filesDir.path
        }
        return Environment.getExternalStorageDirectory().absolutePath
    }
}
