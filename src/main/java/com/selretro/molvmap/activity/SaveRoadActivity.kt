/*
 * Collects a recorded ride into a saved road segment: intent extras supply the trip numbers, and
 * getBehavior fetches the track points, which are drawn as an animated trace once location
 * permission gives the activity a map. The type, difficulty, traffic and special pickers each load
 * their options from RoadModel and store the chosen id in a string field. One photo goes through
 * camera and storage permission, the gallery with crop, and an OSS upload into imgShop. tvSave
 * checks the required fields and passes everything to getCreateDraft. The track response and the
 * permission grant can arrive in either order, and the ivPlay listener, set only once a non-empty
 * track has arrived, is what joins the two.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.map.track.TraceAnimationListener
import com.baidu.mapapi.map.track.TraceOptions
import com.baidu.mapapi.map.track.TraceOverlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.BehaviorBean
import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.oss.OssManagerKt
import com.selretro.molvmap.tools.Arith
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.requestPermission
import com.selretro.molvmap.utils.GlideEngine
import com.selretro.molvmap.utils.Utils
import com.selretro.molvmap.view.MapContainer
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
* 保存路段
* */
class SaveRoadActivity : BaseAppActivity() {
    /**
     * The trace currently on the map, kept so a replay can remove it before adding a new one and
     * so upDataMapStatus can read its bounds; stays null while mBaiduMap is null.
     */
    private var mTraceOverlay: TraceOverlay? = null
    /**
     * Assigned only inside the granted branch of requestPermissions; every other map call uses ?.
     * so it is a no-op until then.
     */
    var mBaiduMap: BaiduMap? = null
    val mRoadModel = RoadModel()
    /**
     * false means the map area is square (height = screen width); true means it is stretched to
     * nearly full screen height.
     */
    var isEnlarge = false
    /**
     * These four hold the server id of the picked option as a string; an empty string means
     * nothing was picked, and tvSave requires the first three but not iSpecial.
     */
    var iType = ""
    var iDifficulty = ""
    var iTrafficFlow = ""
    var iSpecial = ""
    /**
     * Filled from the behavior response; it stays empty if the response has no duration or if save
     * is pressed before the response arrives.
     */
    var duration = ""
    /**
     * Remote URL of the uploaded photo, set only by getUploadFile with type 0; getCreateDraft
     * reads this field directly rather than taking it as a parameter.
     */
    var imgShop = ""
    /**
     * Wires listeners only; the trip numbers sent on save are read from the intent again at click
     * time, not cached here.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "保存路段"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        val dm = DisplayMetrics()
        // Metrics are read once and the two pixel sizes are captured by the enlarge listener, so a
        // later rotation does not update them.
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels

        val layoutParams0 = findViewById<RelativeLayout>(R.id.rlMap).layoutParams as RelativeLayout.LayoutParams
        // Makes the map square, e.g. on a 1080 × 2340 px screen the map is 1080 px tall.
        layoutParams0.height = screenWidth
        findViewById<RelativeLayout>(R.id.rlMap).layoutParams = layoutParams0

        findViewById<ImageView>(R.id.ivEnlarge).setOnClickListener {
            // Each tap flips the state and swaps the icon to match the new state; the layout
            // params must be set back for the new height to take effect.
            isEnlarge=!isEnlarge
            if (isEnlarge){
                findViewById<ImageView>(R.id.ivEnlarge).setImageResource(R.mipmap.icon_zoomout)
                val layoutParams = findViewById<RelativeLayout>(R.id.rlMap).layoutParams as RelativeLayout.LayoutParams
                // With the example screen this gives 2340 − 150 = 2190 px; 150 is raw pixels, not
                // dp, so the leftover gap varies with density.
                layoutParams.height = screenHeight-150
                findViewById<RelativeLayout>(R.id.rlMap).layoutParams = layoutParams
            }else{
                findViewById<ImageView>(R.id.ivEnlarge).setImageResource(R.mipmap.icon_quanping)
                val layoutParams = findViewById<RelativeLayout>(R.id.rlMap).layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = screenWidth
                findViewById<RelativeLayout>(R.id.rlMap).layoutParams = layoutParams
            }
        }

        // Each tap runs a new network request for the options, so the list is never cached between
        // taps.
        findViewById<TextView>(R.id.tvType).setOnClickListener {
            getRouteType()
        }
        findViewById<TextView>(R.id.tvDifficulty).setOnClickListener {
            getRouteDifficulty()
        }
        findViewById<TextView>(R.id.tvTrafficFlow).setOnClickListener {
            getRouteTraffic()
        }
        findViewById<TextView>(R.id.tvSpecial).setOnClickListener {
            getRouteSpecial()
        }
        // The labels only echo the star value; the value sent on save is read from each RatingBar
        // itself, so the labels do not affect the request.
        findViewById<RatingBar>(R.id.rbAll).onRatingBarChangeListener = object :
            RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                findViewById<TextView>(R.id.tvAll).text = rating.toString()
            }
        }
        findViewById<RatingBar>(R.id.rBend).onRatingBarChangeListener = object :
            RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                findViewById<TextView>(R.id.tvRBend).text = rating.toString()
            }
        }
        findViewById<RatingBar>(R.id.rbViewStar).onRatingBarChangeListener = object :
            RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                findViewById<TextView>(R.id.tvViewStar).text = rating.toString()
            }
        }
        findViewById<RatingBar>(R.id.rbQualityStar).onRatingBarChangeListener = object :
            RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                findViewById<TextView>(R.id.tvQualityStar).text = rating.toString()
            }
        }
        // 0 is the only type code getUploadFile acts on, and it routes the URL into imgShop and
        // this ImageView.
        findViewById<ImageView>(R.id.ivImgShop).setOnClickListener {
            selectImg(0)
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val routeName = findViewById<EditText>(R.id.etRoadName).text.toString()
            // Divides the distance extra by 1000 and keeps one decimal, e.g. 12345.0 becomes
            // "12.3"; a missing extra gives "0.0".
            val mileage = String.format("%.1f",intent.getDoubleExtra("distance", 0.0)/1000)
            // A missing trackId becomes an empty string; missing numeric extras below default to
            // 0.0 or 0 and are sent as "0.0" or "0".
            val tId = intent.getStringExtra("trackId")?:""
            val bend = intent.getDoubleExtra("bendNum", 0.0).toString()
            val gAltitude = intent.getDoubleExtra("gAltitude", 0.0).toString()
            val dAltitude = intent.getDoubleExtra("dAltitude", 0.0).toString()
            val startTime = intent.getLongExtra("startTime", 0L).toString()
            val info = findViewById<EditText>(R.id.etInfo).text.toString()

            // Checks run in this order and only the first empty field is reported; iSpecial and
            // the info text are not checked.
            when {
                TextUtils.isEmpty(routeName) -> {
                    EasyToast.DEFAULT.show("请输入路段名称")
                }
                TextUtils.isEmpty(iType) -> {
                    EasyToast.DEFAULT.show("请选择路段类型")
                }
                TextUtils.isEmpty(iDifficulty) -> {
                    EasyToast.DEFAULT.show("请选择骑行难度")
                }
                TextUtils.isEmpty(iTrafficFlow) -> {
                    EasyToast.DEFAULT.show("请选择车流量")
                }
                TextUtils.isEmpty(imgShop) -> {
                    EasyToast.DEFAULT.show("请上传图片")
                }
                else -> {
                    // angle and speed are always sent empty; each rating goes as Float.toString,
                    // e.g. 3.5 stars becomes "3.5".
                    getCreateDraft(
                        tId,
                        mileage,
                        bend,
                        gAltitude,
                        dAltitude,
                        duration,
                        "",
                        "",
                        startTime,
                        routeName,
                        iType,
                        iDifficulty,
                        iTrafficFlow,
                        info,
                        findViewById<RatingBar>(R.id.rbAll).rating.toString(),
                        findViewById<RatingBar>(R.id.rBend).rating.toString(),
                        findViewById<RatingBar>(R.id.rbViewStar).rating.toString(),
                        findViewById<RatingBar>(R.id.rbQualityStar).rating.toString(),
                        iSpecial
                    )
                }
            }

        }
    }

    /**
     * Starts the track request and the permission request back to back; both finish
     * asynchronously, and the ivPlay callOnClick in requestPermissions covers the case where the
     * track arrives first.
     */
    override fun initData() {
        val trackId = intent.getStringExtra("trackId")?:""
        getBehavior(trackId)
        // Uses the same one-decimal kilometre formatting as the value tvSave sends, so what is
        // shown matches what is saved.
        findViewById<TextView>(R.id.tvMileage).text = String.format("%.1f",intent.getDoubleExtra("distance", 0.0)/1000)+"km"
        findViewById<TextView>(R.id.tvBend).text = intent.getDoubleExtra("bendNum", 0.0).toString()+"km/h"
        findViewById<TextView>(R.id.tvAltitudeG).text = intent.getDoubleExtra("gAltitude", 0.0).toString()+"m"
        findViewById<TextView>(R.id.tvAltitudeD).text = intent.getDoubleExtra("dAltitude", 0.0).toString()+"m"
        findViewById<MapContainer>(R.id.mapContainer).setScrollView(findViewById<NestedScrollView>(R.id.scrollView))
        requestPermissions()
    }

    /**
     * The Disposable returned by subscribe is not kept, which is the lint check this annotation
     * silences.
     */
    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        // RxPermissions' request emits one Boolean that is true only when every listed permission
        // is granted.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { granted: Boolean ->
            if (granted) {
                // The map is only bound when both location permissions are granted. Otherwise
                // mBaiduMap stays null and the ?. calls elsewhere do nothing.
                mBaiduMap = findViewById<TextureMapView>(R.id.mMapView).map
                //改变地图状态变化监听
                mBaiduMap!!.setOnMapStatusChangeListener(object :
                    BaiduMap.OnMapStatusChangeListener {
                    override fun onMapStatusChangeStart(status: MapStatus?) {//在地图开始改变时触发
                    }

                    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                    }

                    override fun onMapStatusChangeFinish(status: MapStatus?) {//在地图状态改变完成后触发
                    }

                    override fun onMapStatusChange(status: MapStatus?) {//在地图状态改变过程中触发
                    }
                })
                findViewById<TextureMapView>(R.id.mMapView).showZoomControls(false)
                findViewById<TextureMapView>(R.id.mMapView).removeViewAt(1)
                // Normal map type is set here; the BaiduMapOptions built just below is not passed
                // to any map.
                mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_NORMAL//普通地图

                // Clears any overlays before the trace is replayed through ivPlay.
                mBaiduMap!!.clear()
                val baiduMapOptions = BaiduMapOptions()
                baiduMapOptions.rotateGesturesEnabled(true)
                baiduMapOptions.mapType(BaiduMap.MAP_TYPE_SATELLITE) //卫星地图
                // A trace that arrived before the map (ivPlay is set with it) is shown now.
                findViewById<ImageView>(R.id.ivPlay).callOnClick()
            }
        }
    }

    /**
     * 获取用户骑行行为数据
     */
    fun getBehavior(trid: String) {
        // Each callback path cancels the loading dialog before doing anything else, so an
        // exception later in onSuccess still leaves it closed.
        showLoadingProgress("")
        mRoadModel.getBehavior(trid, object : BaseCallback<BaseResponse<BehaviorBean>> {
            override fun onSuccess(result: BaseResponse<BehaviorBean>) {
                cancelLoadingProgress()
                // Empty string when data or duration is null.
                duration = result.data?.duration?:""
               //路线轨迹
                val pointsDraw = ArrayList<LatLng>()
                if (result.data?.point != null) {
                    result.data?.point?.forEach {
                        // Each point is a "longitude,latitude" string, so index 1 becomes
                        // latitude, e.g. "116.40,39.91" becomes LatLng(39.91, 116.40).
                        val latLng = it.split(",").toTypedArray()
                        pointsDraw.add(LatLng(latLng[1].toDouble(), latLng[0].toDouble()))
                    }
                }


                // With no points nothing is drawn and ivPlay never gets a listener, so the
                // callOnClick in requestPermissions does nothing.
                if (pointsDraw.isNotEmpty()) {

                    setMapLocation(pointsDraw)

                    //初始化浏览
                    findViewById<ImageView>(R.id.ivLocation).setOnClickListener {
                        setMapLocation(pointsDraw)
                    }
                    // Null length falls back to 5.0 and anything below 5 is raised to 5, so the
                    // animation lasts at least 5000 ms; a length of 12 gives 12 × 1000.00 = 12000
                    // ms.
                    var length = result.data?.length?.toDouble() ?: 5.0
                    if (length < 5) {
                        length = 5.0
                    }
                    val animationTime = Arith.mul(length, 1000.00)
                    //播放轨迹
                    findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
                        // Removing the old overlay first keeps replays from stacking traces on top
                        // of each other.
                        if (mTraceOverlay != null) {
                            mTraceOverlay?.remove()
                        }
                        setMapLocation(pointsDraw)
                        setAnimationTraceOverlay(animationTime, pointsDraw)//轨迹
                    }
                    // First playback runs at once; if the map is not yet bound this adds nothing
                    // and mTraceOverlay stays null until ivPlay is clicked after the grant.
                    setAnimationTraceOverlay(animationTime, pointsDraw)//轨迹

                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The camera permission must be granted before the storage request starts; a denial at either
     * step shows a toast and stops the chain.
     */
    fun selectImg(type: Int) {
        requestPermission(
            this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            {
                requestRwPermission(type)
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            })
    }

    /**
     * 读写权限申请
     */
    private fun requestRwPermission(type: Int) {
        requestPermission(
            this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // The gallery is limited to one image, offers a camera entry, compresses, and
                // crops to 16:9, so the result carries a crop path.
                PictureSelector.create(this@SaveRoadActivity)
                    .openGallery(
                        PictureMimeType.ofImage()
                    ).loadImageEngine(
                        GlideEngine.createGlideEngine()
                    )
                    .maxSelectNum(1)
                    .minSelectNum(4)
                    .imageSpanCount(4)
                    .selectionMode(3)
                    .isCamera(true)
                    .isCompress(true)
                    .isZoomAnim(true)
                    .enableCrop(true)
                    .withAspectRatio(16, 9)
                    .isGif(false)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .videoQuality(0)
                    .recordVideoSecond(60)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        // Only the first item's cutPath, the cropped file, is uploaded; if it is
                        // null nothing happens and no loading dialog appears.
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(
                                        it,
                                        System.currentTimeMillis().toString() + ".jpg",
                                        type
                                    )
                                }
                            } else {
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(
                                        it,
                                        System.currentTimeMillis().toString() + ".jpg",
                                        type
                                    )
                                }
                            }
                        }

                        override fun onCancel() {}
                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            })
    }

    /*
    * 获取直接上传图片接口返回的值
    * */
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        // Runs on the main dispatcher so the UI updates after the upload call happen on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val url = OssManagerKt.instance.upload(
                    this@SaveRoadActivity,
                    filePath = filePath
                )
                cancelLoadingProgress()
                // Any type other than 0 uploads the file but changes no field or view.
                when (type) {
                    0 -> {
                        // The raw URL is stored for saving, and the normalized form is only used
                        // for display.
                        imgShop = url
                        Glide.with(mContext)
                            .load(Utils.normalizeUrl(imgShop))
                            .apply(
                                RequestOptions()
                                    .error(R.mipmap.icon_zwc)
                                    .dontAnimate()
                            )
                            .into(findViewById<ImageView>(R.id.ivImgShop))
                    }
                }
            } catch (ex: Exception) {
                // On failure imgShop keeps its old value, so a first upload that fails still
                // blocks saving with the image prompt.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("图片上传失败")
            }
        }
    }


    /*
    * 路段类型
    * */
    fun getRouteType() {
        showLoadingProgress("")
        mRoadModel.getRouteType(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                val optionsItems = ArrayList<String>()
                for (data in result.data!!) {
                    if (data.name != null) {
                        // The outer null check is repeated by ?.let; either one alone would keep
                        // null names out.
                        data.name?.let { optionsItems.add(it) }
                    }
                }
                val pvOptions =
                    OptionsPickerBuilder(mContext, object : OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            val tx = optionsItems[options1]
                            findViewById<TextView>(R.id.tvType).text = tx
                            // Re-filtering with the same null-name rule keeps picker indices
                            // aligned with entries, e.g. data [A, unnamed, B] gives items [A, B],
                            // and choosing index 1 picks B's id.
                            iType = result.data!!.filter { it.name != null }[options1].id.toString()
                        }
                    }).build<String>()
                pvOptions.setPicker(optionsItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*
    * 骑行难度
    * */
    fun getRouteDifficulty() {
        showLoadingProgress("")
        mRoadModel.getRouteDifficulty(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                val optionsItems = ArrayList<String>()
                for (data in result.data!!) {
                    if (data.name != null) {
                        data.name?.let { optionsItems.add(it) }
                    }
                }
                val pvOptions =
                    OptionsPickerBuilder(mContext, object : OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            val tx = optionsItems[options1]
                            findViewById<TextView>(R.id.tvDifficulty).text = tx
                            // The same filter is used to keep the picker index aligned with the
                            // non-null-named entries.
                            iDifficulty = result.data!!.filter { it.name != null }[options1].id.toString()
                        }
                    }).build<String>()
                pvOptions.setPicker(optionsItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*
    * 车流量
    * */
    fun getRouteTraffic() {
        showLoadingProgress("")
        mRoadModel.getRouteTraffic(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                val optionsItems = ArrayList<String>()
                for (data in result.data!!) {
                    if (data.name != null) {
                        data.name?.let { optionsItems.add(it) }
                    }
                }
                val pvOptions =
                    OptionsPickerBuilder(mContext, object : OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            val tx = optionsItems[options1]
                            findViewById<TextView>(R.id.tvTrafficFlow).text = tx
                            iTrafficFlow = result.data!!.filter { it.name != null }[options1].id.toString()
                        }
                    }).build<String>()
                pvOptions.setPicker(optionsItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*
    * 路段特色
    * */
    fun getRouteSpecial() {
        showLoadingProgress("")
        mRoadModel.getRouteSpecial(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                val optionsItems = ArrayList<String>()
                for (data in result.data!!) {
                    if (data.name != null) {
                        data.name?.let { optionsItems.add(it) }
                    }
                }
                val pvOptions =
                    OptionsPickerBuilder(mContext, object : OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            val tx = optionsItems[options1]
                            findViewById<TextView>(R.id.tvSpecial).text = tx
                            iSpecial = result.data!!.filter { it.name != null }[options1].id.toString()
                        }
                    }).build<String>()
                pvOptions.setPicker(optionsItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*
    * 保存路段
    * */
    fun getCreateDraft(
        trid: String,
        length:String,
        bend: String,
        alt_max: String,
        alt_min: String,
        duration: String,
        angle: String,
        speed: String,
        start_time: String,
        name: String,
        type: String,
        difficulty: String,
        traffic: String,
        special: String,
        star: String,
        bendStar: String,
        viewStar: String,
        qualityStar: String,
        info: String,
    ) {
        showLoadingProgress("")
        mRoadModel.getCreateDraft(
            trid,length,  bend ,alt_max ,alt_min ,duration,angle,speed,start_time,name,type,difficulty,traffic,special,star,bendStar,viewStar,qualityStar,imgShop,info
            , object : BaseCallback<BaseResponse<String>> {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    // Closes RoadMarkActivity first, then the no-argument finish that the back
                    // arrow also uses, and only then shows the server message.
                    ActivityStackManager.instances.finish(RoadMarkActivity::class.java)
                    ActivityStackManager.instances.finish()
                    EasyToast.DEFAULT.show(result.msg)
                }

                // On failure the activity stays open with every entry kept, so the user can press
                // save again.
                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * The list must not be empty. The map, set only after location permission is granted, centres
     * on the middle point, index size / 2; before that this does nothing. Both 4 and 5 points pick
     * index 2.
     */
    fun setMapLocation(pointsDraw: List<LatLng>) {
        val builder = MapStatus.Builder()
        // The location dot and the camera target both use the same middle point.
        val locData = MyLocationData.Builder()
            .latitude(pointsDraw[pointsDraw.size / 2].latitude).longitude(
                pointsDraw[pointsDraw.size / 2].longitude
            ).build()
        mBaiduMap?.setMyLocationData(locData)
        // Zoom 16 is fixed, so a long track may extend past the visible area until the animation
        // end fits its bounds.
        builder.target(pointsDraw[pointsDraw.size / 2]).zoom(16.0f)
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    /**
     * 配置移动动画
     */
    fun setAnimationTraceOverlay(animationTime: Double, pointsDraw: List<LatLng>) {
        val traceOptions = TraceOptions()
            .animationTime(animationTime.toInt()) // 动画时间， 单位ms
            .animate(true)
            .animationType(TraceOptions.TraceAnimateType.TraceOverlayAnimationEasingCurveLinear)
            .color(0xAA00CD00.toInt())
            .width(10)
            .points(pointsDraw)
            .setTrackMove(true)
        // 添加轨迹
        mTraceOverlay = mBaiduMap?.addTraceOverlay(traceOptions, object : TraceAnimationListener {
            override fun onTraceAnimationFinish() {
                // When playback ends the view zooms out to the whole trace.
                upDataMapStatus()
            }

            override fun onTraceUpdatePosition(latLng: LatLng) {

            }

            override fun onTraceAnimationUpdate(percent: Int) {
            }
        })
    }

    /**
     * 更新地图视野状态
     */
    private fun upDataMapStatus() {
        // Returns early unless both the overlay and the map exist, e.g. when the animation
        // finishes after the activity lost its map.
        if (mTraceOverlay == null || mBaiduMap == null) {
            return
        }
        var latLngBounds: LatLngBounds? = null
        if (mTraceOverlay != null) {
            latLngBounds = mTraceOverlay!!.latLngBounds
        }
        // Fits the camera to the rectangle that encloses every point of the trace.
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds))
    }

    /**
     * The map view's lifecycle calls follow the activity's own, after the super call in each case.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<TextureMapView>(R.id.mMapView).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.mMapView).onPause()
    }

    /**
     * Layout id for the base activity to inflate.
     */
    override fun initView(): Int {
        return R.layout.activity_save_road
    }
}
