/*
 * Shows a saved road-segment draft on a Baidu map and lets the user edit and resubmit its details.
 * initData takes the map, requests the draft by the "id" intent extra and only then asks for
 * location permission. The draft response draws the route, plays it as an animated trace, and
 * fills the form, the four selection ids, the photo URL and the confirmed flag. The pickers
 * replace those ids, and the photo flow uploads an image and keeps its URL in imgShop. The save
 * button checks confirmed and the required fields before getRouteEdit sends everything and closes
 * the screen.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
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
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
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
import kotlinx.android.synthetic.main.activity_road_review.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoadReviewActivity : BaseAppActivity() {

    /**
     * Toggled by ivEnlarge; true means rlMap is stretched to nearly the screen height, false means
     * it is kept square at the screen width.
     */
    var isEnlarge: Boolean = false //判断路段详情是否放大
    var mBaiduMap: BaiduMap? = null
    /**
     * Latest trace drawn by setAnimationTraceOverlay; the replay button removes it before drawing
     * a new one, and upDataMapStatus reads its bounds.
     */
    private var mTraceOverlay: TraceOverlay? = null

    /**
     * The four i* fields hold the server id, as a string, of each selection. They are set from the
     * draft in getDraftInfo or from a picker choice, and save requires all but iSpecial to be
     * non-empty.
     */
    var iType: String = "" //路线类型
    var iDifficulty: String = "" //骑行难度
    var iTrafficFlow: String = "" //车流量
    var iSpecial: String = "" //特殊标注

    var duration: String = "" //轨迹动画时长

    private val mRoadModel = RoadModel();
    /**
     * Only "0" lets the save button submit. It starts as "1", so saving is blocked until a draft
     * response sets it from its edit field.
     */
    var confirmed: String = "1" //是否已经审核通过，0不是

    /**
     * URL of the uploaded or loaded segment photo; getRouteEdit sends it with the other fields.
     */
    var imgShop: String = ""

    override fun initView(): Int {
        return R.layout.activity_road_review
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "保存路段"
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val surfaceWidth = dm.widthPixels //获取屏幕的宽度
        val surfaceHeight = dm.heightPixels //获取屏幕的高度

        val mParams = rlMap.layoutParams as RelativeLayout.LayoutParams
        // The map area starts square: its height is set to the screen width, in pixels.
        mParams.height = surfaceWidth
        rlMap.layoutParams = mParams

        ivEnlarge.setOnClickListener {
            isEnlarge = !isEnlarge
            if (isEnlarge) {
                ivEnlarge.setImageResource(R.mipmap.icon_zoomout)
                val mParams = rlMap.layoutParams as RelativeLayout.LayoutParams
                // Enlarged height is the screen height minus 150 px; collapsing restores the
                // square size.
                mParams.height = surfaceHeight - 150//是放大
                rlMap.layoutParams = mParams
            } else {
                ivEnlarge.setImageResource(R.mipmap.icon_quanping)
                val mParams = rlMap.layoutParams as RelativeLayout.LayoutParams
                mParams.height = surfaceWidth
                rlMap.layoutParams = mParams
            }
        }

        tvType.setOnClickListener { getRouteType() }
        tvDifficulty.setOnClickListener { getRouteDifficulty() }
        tvTrafficFlow.setOnClickListener { getRouteTraffic() }
        tvSpecial.setOnClickListener { getRouteSpecial() }

        // Each rating bar mirrors its current value into its label, so 3.5 stars shows as "3.5".
        rbAll.setOnRatingBarChangeListener { ratingBar, rating, fromUser -> tvAll.text = rating.toString() }
        rBend.setOnRatingBarChangeListener { ratingBar, rating, fromUser -> tvRBend.text = rating.toString() }
        rbViewStar.setOnRatingBarChangeListener { ratingBar, rating, fromUser -> tvViewStar.text = rating.toString() }
        rbQualityStar.setOnRatingBarChangeListener { ratingBar, rating, fromUser -> tvQualityStar.text = rating.toString() }
        ivImgShop.setOnClickListener { selectImg(0) }

        tvSave.setOnClickListener {
            // The checks run in order and stop at the first failure, showing one toast each: name,
            // then type, then difficulty, then traffic. The special mark and the description may
            // stay empty.
            if (confirmed == "0") {
                val name = etRoadName.text.toString()
                val info = etInfo.text.toString()
                if (TextUtils.isEmpty(name)) {
                    EasyToast.DEFAULT.show("请输入路段名称")
                } else {
                    if (TextUtils.isEmpty(iType)) {
                        EasyToast.DEFAULT.show("请选择路段类型")
                    } else {
                        if (TextUtils.isEmpty(iDifficulty)) {
                            EasyToast.DEFAULT.show("请选择骑行难度")
                        } else {
                            if (TextUtils.isEmpty(iTrafficFlow)) {
                                EasyToast.DEFAULT.show("请选择车流量")
                            } else {
                                // Ratings are sent as the Float's string form, for example 4.0f
                                // becomes "4.0".
                                val star = rbAll.rating.toString()//综合评价
                                val bendStar = rBend.rating.toString()//弯道评价
                                val viewStar = rbViewStar.rating.toString()//风景评价
                                val qualityStar = rbQualityStar.rating.toString()//路面质量评价

                                // A missing id extra is sent as an empty string.
                                val routeId: String = intent.getStringExtra("id") ?: ""
                                // The description text goes into getRouteEdit's special parameter
                                // and iSpecial into its info parameter, matching how getDraftInfo
                                // loads etInfo from data.special and iSpecial from data.info.
                                getRouteEdit(
                                    name,
                                    iType,
                                    iDifficulty,
                                    iTrafficFlow,
                                    info,
                                    routeId,
                                    star,
                                    bendStar,
                                    viewStar,
                                    qualityStar,
                                    iSpecial
                                )
                            }
                        }
                    }
                }
            } else {
                EasyToast.DEFAULT.show("正在审核中")
            }
        }
    }

    override fun initData() {
        val mapContainer = findViewById<MapContainer>(R.id.mapContainer)
        mapContainer.setScrollView(findViewById<NestedScrollView>(R.id.scrollView))
        // The draft is requested before location permission, so the map is taken here, with the
        // view: a response that arrives first is still drawn.
        mBaiduMap = mMapView.map
        // The map is taken and cleared before the draft request, so whichever of the draft
        // response and the permission result arrives first finds mBaiduMap set.
        mBaiduMap!!.clear()
        val draftId = intent.getStringExtra("id") ?: "" //路段id
        getDraftInfo(draftId)
        requestPermissions()
    }

    //申请相机权限
    fun selectImg(type: Int) {
        // Two-step gate: camera permission first, then storage permission in requestRwPermission,
        // then the gallery. The type value is passed through unchanged to getUploadFile.
        requestPermission(
            this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            onPermissionGranted = {
                requestRwPermission(type)
            }, onPermissionDenied = {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            }
        )
    }

    private fun requestRwPermission(type: Int) {
        requestPermission(this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onPermissionGranted = {
                //选择照片
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine()) //异步view加载图片
                    .maxSelectNum(1)
                    .minSelectNum(4) //打开相册时选中的数量---1
                    .imageSpanCount(4)
                    .selectionMode(3) //将选择模式设置为多选还是单选——SINGLE / MULTIPLE
                    .isCamera(true) //是否显示拍摄按钮。true or false
                    .isCompress(true) //是否压缩。TRUE or false
                    .isZoomAnim(true) //是否开启动画。TRUE or false
                    .enableCrop(true) //是否裁剪。true or false
                    .withAspectRatio(16, 9) //裁剪比例16:9
                    .isGif(false) //是否显示GIF。true or false  加载图片加载引擎不支持GIF展示
                    .previewVideo(true) //是否可预览视频。true or false
                    .enablePreviewAudio(true) //是否可播放音频。true or false
                    .videoQuality(0) //录制视频质量。0 or 1——>0表示低质量——1表示高清质量
                    .recordVideoSecond(60) //录制最大时长
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        // Both branches take the cropped path (cutPath) of the first result and
                        // upload it under a name built from the current time in milliseconds, such
                        // as "1700000000000.jpg". If the result or its cut path is null, nothing
                        // is uploaded.
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(
                                        it,
                                        "${System.currentTimeMillis()}.jpg",
                                        type
                                    )
                                }
                            } else {
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(
                                        it,
                                        "${System.currentTimeMillis()}.jpg",
                                        type
                                    )
                                }
                            }
                        }

                        override fun onCancel() {}
                    })
            }, onPermissionDenied = {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            }
        )
    }


    /**
     *        oss上传
     *  @param filePath 文件路径
     *  @param fileName 文件名称
     *  @param type 图片类型，0为门店照片
     */
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        // The upload runs in a Main-dispatcher coroutine, so the ImageView and imgShop are updated
        // on the UI thread once upload returns.
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            // Only type 0, the shop photo, is handled: its URL replaces imgShop and is shown in
            // ivImgShop.
            when (type) {
                0 -> {
                    try {
                        val shopUrl = OssManagerKt.instance.upload(
                            this@RoadReviewActivity,
                            filePath = filePath
                        )
                        imgShop = shopUrl
                        cancelLoadingProgress()
                        Glide.with(mContext)
                            .load(Utils.normalizeUrl(imgShop))
                            .apply(RequestOptions().error(R.mipmap.icon_zwc).dontAnimate())
                            .into(ivImgShop)
                    } catch (e: Exception) {
                        // On any exception the loading dialog is closed and imgShop keeps its
                        // previous value.
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("上传图片失败")
                    }
                }
            }
        }
    }

    /**
     * 获取路段类型
     */
    fun getRouteType() {
        // Loads the route types and opens a single-column picker; choosing an entry sets both the
        // visible text and iType.
        showLoadingProgress("")
        mRoadModel.getRouteType(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(baseResponse: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()

                // Entries with a null name are left out of the picker, so picker index and data
                // index can differ.
                val mItems: ArrayList<String> = ArrayList()
                baseResponse.data!!.forEach {
                    it.name?.let { name -> mItems.add(name) }
                }
                //条件选择器
                val pvOptions =
                    OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        tvType.text = mItems[options1]
                        // mItems skips entries with a null name, so the id is read from the
                        // named entries at the same index.
                        iType = baseResponse.data!!.filter { it.name != null }[options1].id.toString()
                    })
                        .build<String>()
                // The picker is built anew on every tap, so it always reflects the latest server
                // list.
                pvOptions.setPicker(mItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /**
     * 获取路段难易
     */
    fun getRouteDifficulty() {
        // Same flow as getRouteType, for riding difficulty into tvDifficulty and iDifficulty.
        showLoadingProgress("")
        mRoadModel.getRouteDifficulty(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(baseResponse: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                val mItems: ArrayList<String> = ArrayList()
                baseResponse.data!!.forEach {
                    it.name?.let { name -> mItems.add(name) }
                }
                //条件选择器
                val pvOptions =
                    OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        tvDifficulty.text = mItems[options1]
                        // The id is taken from the named entries only. For example, with data [A
                        // id 3, unnamed id 4, B id 5], the picker shows [A, B], and choosing index
                        // 1 gives B and iDifficulty "5".
                        iDifficulty = baseResponse.data!!.filter { it.name != null }[options1].id.toString()
                    })
                        .build<String>()
                pvOptions.setPicker(mItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 获取车流量
     */
    fun getRouteTraffic() {
        // Same flow as getRouteType, for traffic flow into tvTrafficFlow and iTrafficFlow.
        showLoadingProgress("")
        mRoadModel.getRouteTraffic(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(baseResponse: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                val mItems: ArrayList<String> = ArrayList()
                baseResponse.data!!.forEach {
                    it.name?.let { name -> mItems.add(name) }
                }
                //条件选择器
                val pvOptions =
                    OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        tvTrafficFlow.text = mItems[options1]
                        iTrafficFlow = baseResponse.data!!.filter { it.name != null }[options1].id.toString()
                    })
                        .build<String>()
                pvOptions.setPicker(mItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 获取路段属性
     */
    fun getRouteSpecial() {
        // Same flow as getRouteType, for the special mark into tvSpecial and iSpecial; save does
        // not require this one.
        showLoadingProgress("")
        mRoadModel.getRouteSpecial(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(baseResponse: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()

                val mItems: ArrayList<String> = ArrayList()
                baseResponse.data!!.forEach {
                    it.name?.let { name -> mItems.add(name) }
                }
                //条件选择器
                val pvOptions =
                    OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        tvSpecial.text = mItems[options1]
                        iSpecial = baseResponse.data!!.filter { it.name != null }[options1].id.toString()
                    })
                        .build<String>()

                pvOptions.setPicker(mItems)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Location permission gates the rest of the map setup: map type, listener and zoom controls
     * happen only once it is granted.
     */
    private fun requestPermissions() {
        // Both location permissions are requested together. The callback gets true only when every
        // one of them is granted, and nothing is set up on refusal.
        val rxPermission = RxPermissions(this)
        rxPermission.request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { granted ->
            if (granted) {
                // mBaiduMap was taken in initData, so a trace drawn before the grant stays.
                mBaiduMap!!.setOnMapStatusChangeListener(object :
                    BaiduMap.OnMapStatusChangeListener {
                    override fun onMapStatusChangeStart(status: MapStatus?) {
                    }

                    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                    }

                    override fun onMapStatusChange(status: MapStatus?) {
                    }

                    override fun onMapStatusChangeFinish(status: MapStatus?) {
                    }
                })
                // Zoom controls are hidden so the custom location, play and enlarge buttons handle
                // the view.
                mMapView.showZoomControls(false)
                mMapView.removeViewAt(1) //去掉百度logo

                //地图类型可选MAP_TYPE_NONE、MAP_TYPE_NORMAL、MAP_TYPE_SATELLITE、MAP_TYPE_TERRAIN
                mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_NORMAL

                val builder = BaiduMapOptions()
                builder.rotateGesturesEnabled(true)
//        地图类型可选MAP_TYPE_NONE、MAP_TYPE_NORMAL、MAP_TYPE_SATELLITE、MAP_TYPE_TERRAIN
                builder.mapType(BaiduMap.MAP_TYPE_SATELLITE) //卫星图
            }
        }
    }


    /**
     * Fetches the draft with the stored device longitude and latitude, then draws its track and
     * fills every form field from the same response.
     */
    fun getDraftInfo(routeId: String) {
        showLoadingProgress("")
        mRoadModel.getRouteInfo(
            routeId,
            AppManager.longitude,
            AppManager.latitude,
            object : BaseCallback<BaseResponse<RouteBean>> {
                override fun onSuccess(baseResponse: BaseResponse<RouteBean>) {
                    cancelLoadingProgress()
                    val pointsDraw: ArrayList<LatLng> = ArrayList<LatLng>()
                    val point = baseResponse.data?.point
                    point!!.forEach {
                        // Each point is a "longitude,latitude" string, so index 1 becomes the
                        // latitude and index 0 the longitude; for example, "116.4,39.9" gives
                        // LatLng(39.9, 116.4).
                        val strings = it.split(",").toTypedArray()

                        pointsDraw.add(
                            LatLng(
                                strings[1].toDouble(),
                                strings[0].toDouble()
                            )
                        )
                    }

                    // Map centering and the trace are only set up when at least one point exists,
                    // which keeps setMapLocation from indexing an empty list.
                    if (pointsDraw.size > 0) {
                        setMapLocation(pointsDraw)

                        ivLocation.setOnClickListener {
                            //点击定位按钮
                            setMapLocation(pointsDraw)
                        }
                        // The animation length is the route length times 1000 ms, with a floor of
                        // 5. A missing length counts as 5.0, so 3.2 km gives 5000 ms and 12 km
                        // gives 12000 ms.
                        val length = baseResponse.data?.length?.toDouble() ?: 5.0
                        var lengthNew = length
                        if (length < 5) {
                            lengthNew = 5.0
                        }
                        val animationTime = Arith.mul(lengthNew, 1000.0)


                        // Replay removes the previous overlay, recenters on the route and draws a
                        // fresh animated trace.
                        ivPlay.setOnClickListener {
                            if (this@RoadReviewActivity.mTraceOverlay != null) {
                                this@RoadReviewActivity.mTraceOverlay?.remove()
                            }
                            setMapLocation(pointsDraw)
                            setAnimationTraceOverlay(animationTime, pointsDraw)
                        }
                        setAnimationTraceOverlay(animationTime, pointsDraw)

                    }

                    // The stats labels use the raw values, so a null field shows as "nullkm" and
                    // similar.
                    tvMileage.text = "${baseResponse.data?.length}km"
                    tvBend.text = "${baseResponse.data?.bend}km/h"
                    tvAltitudeG.text = "${baseResponse.data?.alt_max}m"
                    tvAltitudeD.text = "${baseResponse.data?.alt_min}m"
                    etRoadName.setText(baseResponse.data?.title.toString())
                    tvType.text = baseResponse.data?.type_text.toString()
                    tvDifficulty.text = baseResponse.data?.difficulty_text.toString()
                    tvTrafficFlow.text = baseResponse.data?.traffic_text.toString()
                    etInfo.setText(baseResponse.data?.special ?: "")

                    // imgShop is taken from the draft so that a save without a new upload resends
                    // the existing photo.
                    this@RoadReviewActivity.imgShop = baseResponse.data?.images ?: ""

                    Glide.with(mContext)
                        .load(Utils.normalizeUrl(imgShop))
                        .apply(RequestOptions().error(R.mipmap.icon_zwc).dontAnimate())
                        .into(ivImgShop)

                    // Restoring the ids lets a save pass validation without choosing in the
                    // pickers again; a null id becomes an empty string and blocks the save.
                    iType = baseResponse.data?.type ?: ""  //路线类型
                    iDifficulty = baseResponse.data?.difficulty ?: ""  //骑行难度
                    iTrafficFlow = baseResponse.data?.traffic ?: ""  //车流量
                    tvSpecial.text = baseResponse.data?.info_text.toString()//特殊标注
                    iSpecial = baseResponse.data?.info ?: ""//特殊标注


                    rbAll.rating = (baseResponse.data?.star?.toFloat()) ?: 0f
                    rBend.rating = (baseResponse.data?.bend_star?.toFloat()) ?: 0f
                    rbViewStar.rating = (baseResponse.data?.view_star?.toFloat()) ?: 0f
                    rbQualityStar.rating = (baseResponse.data?.quality_star?.toFloat()) ?: 0f
                    // A missing edit flag counts as "1", so such a draft cannot be saved.
                    confirmed = baseResponse.data?.edit ?: "1"

                    // The button background only signals the state; the click handler still checks
                    // confirmed itself.
                    if (confirmed == "1") {
                        tvSave.setBackgroundResource(R.drawable.shape_gray_90)//审核通过了就不可以编辑了
                    } else {
                        tvSave.setBackgroundResource(R.drawable.shape_orange_jb)
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }


    //设置地图定位
    fun setMapLocation(pointsDraw: List<LatLng>) {
        // Centers on the middle point of the list, at index size / 2. With 7 points that is index
        // 3, and with 2 points it is index 1. The list must not be empty.
        val msu: MapStatusUpdate
        val sb = MapStatus.Builder()
        val locationData = MyLocationData.Builder()
            .latitude(pointsDraw[pointsDraw.size / 2].latitude)
            .longitude(pointsDraw[pointsDraw.size / 2].longitude)
            .build()
        // That middle point is also set as the my-location data, so the location marker sits on
        // the route rather than on the device position.
        mBaiduMap?.setMyLocationData(locationData)

        sb.target(pointsDraw[pointsDraw.size / 2])
            .zoom(16.0f)
        msu = MapStatusUpdateFactory.newMapStatus(sb.build())
        mBaiduMap?.animateMapStatus(msu)
    }

    //开启轨迹动画的方法
    fun setAnimationTraceOverlay(duration: Double, pointsDraw: List<LatLng>) {

        val traceOptions = TraceOptions()
        traceOptions.animationTime(duration.toInt())
        traceOptions.animate(true) //设置轨迹动画
        traceOptions.animationType(TraceOptions.TraceAnimateType.TraceOverlayAnimationEasingCurveLinear)
        traceOptions.color(0xAA00CD00.toInt()) //设置轨迹线的颜色
        traceOptions.width(10)
        traceOptions.points(pointsDraw) //为形成轨迹的点
        // Track move is turned on together with the linear animation, with the trace width fixed
        // at 10.
        traceOptions.setTrackMove(true)


        mTraceOverlay = mBaiduMap?.addTraceOverlay(traceOptions, object : TraceAnimationListener {
            override fun onTraceAnimationFinish() {
                // When the animation ends, the view is fitted to the whole trace.
                upDataMapStatus()
            }

            override fun onTraceAnimationUpdate(percent: Int) {}
            override fun onTraceUpdatePosition(position: LatLng?) {

            }

        })
    }


    //更新视角
    private fun upDataMapStatus() {
        // Nothing happens until an overlay has been added and the map has been taken; then the map
        // jumps, without animation, to the overlay's bounds.
        if (mTraceOverlay != null) {
            if (mBaiduMap != null) {
                // The view zooms to the bounds of the current overlay, once one has been added.
                val bounds: LatLngBounds = mTraceOverlay!!.getLatLngBounds()
                mBaiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds))
            }
        }
    }

    /**
     * 路段更新编辑
     */
    fun getRouteEdit(
        title: String,
        type: String,
        difficulty: String,
        traffic: String,
        special: String,
        routeId: String,
        star: String,
        bendStar: String,
        viewStar: String,
        qualityStar: String,
        info: String
    ) {
        // Submits every field together with imgShop; on success the screen is closed through the
        // activity stack, and on error the message is shown and the form stays as it is.
        showLoadingProgress("")
        mRoadModel.getRouteEdit(
            title,
            type,
            difficulty,
            traffic,
            special,
            routeId,
            star,
            bendStar,
            viewStar,
            qualityStar,
            imgShop,
            info,
            object : BaseCallback<BaseResponse<String>> {
                override fun onSuccess(baseResponse: BaseResponse<String>) {
                    cancelLoadingProgress()

                    ActivityStackManager.instances.finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * MapView needs the activity lifecycle passed on to it, so destroy, resume and pause are
     * forwarded after the base class call.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }
}
