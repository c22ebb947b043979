/*
 * Holds app-wide setup and the Baidu trace client state. onCreate sets up the preferences manager,
 * the toast context, the track_conf preferences and a registered WeChat API. initYingYan must run
 * after that and before mClient, mTrace or getCurrentLocation are used, because those lateinit
 * fields are only assigned there. getCurrentLocation reads the flags that RoadMarkActivity's trace
 * callbacks persist in track_conf, and uses them to choose between a latest-track-point query and
 * a real-time location query.
 */
package com.selretro.molvmap

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.baidu.trace.LBSTraceClient
import com.baidu.trace.Trace
import com.baidu.trace.api.entity.LocRequest
import com.baidu.trace.api.entity.OnEntityListener
import com.baidu.trace.api.track.LatestPointRequest
import com.baidu.trace.api.track.OnTrackListener
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.wxapi.PayConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class App : Application() {

    companion object {
        /**
         * Set once in onCreate and kept in the companion, so other classes can reach the WeChat
         * API without holding an App instance.
         */
        lateinit var wxApi: IWXAPI
    }

    /** 鹰眼轨迹客户端，initYingYan 之后可用 */
    lateinit var mClient: LBSTraceClient
    lateinit var mTrace: Trace
    /**
     * Persists is_trace_started and is_gather_started across restarts; getCurrentLocation reads
     * these rather than the in-memory flags below.
     */
    lateinit var trackConf: SharedPreferences
    /** 鹰眼服务 id（占位） */
    var serviceId: Long = 0
    var entityName: String? = null
    var isTraceStarted = false
    var isGatherStarted = false
    var isRegisterReceiver = false

    override fun onCreate() {
        super.onCreate()
        SharedPreferencesManager.init(this)
        EasyToast.DEFAULT.context = this
        trackConf = getSharedPreferences("track_conf", Context.MODE_PRIVATE)
        wxApi = WXAPIFactory.createWXAPI(this, PayConfig.wxAppId, true)
        wxApi.registerApp(PayConfig.wxAppId)
    }

    /**
     * 初始化鹰眼轨迹（须在 LBSTraceClient.setAgreePrivacy 之后调用）
     */
    fun initYingYan() {
        // The entity name is the prefix plus the stored openId, which defaults to "0", so with
        // nothing stored it is molvmap_0. The same name is sent with every trace query and with
        // RoadMarkActivity's server calls.
        entityName = "molvmap_" + SharedPreferencesManager.loadString("openId", "0")
        mClient = LBSTraceClient(applicationContext)
        mTrace = Trace(serviceId, entityName)
    }

    /**
     * 已开启服务和采集时查询最新轨迹点，否则查询实时位置
     */
    fun getCurrentLocation(entityListener: OnEntityListener?, trackListener: OnTrackListener?) {
        // Both persisted flags must be true; if either is missing or false, a real-time location
        // is requested and the reply goes to entityListener instead of trackListener.
        if (trackConf.getBoolean("is_trace_started", false) && trackConf.getBoolean("is_gather_started", false)) {
            mClient.queryLatestPoint(LatestPointRequest(1, serviceId, entityName), trackListener)
        } else {
            mClient.queryRealTimeLoc(LocRequest(serviceId), entityListener)
        }
    }
}
