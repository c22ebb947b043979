/*
 * Shows a saved road draft, identified by the "id" intent extra, and lets the user finish and
 * submit it. getDraftInfo fetches the draft and parses its track points into LatLng values. It
 * animates them as a trace on a Baidu map and fills the form from the same response. The four
 * picker methods load option lists from RoadModel and store the chosen ids in iType, iDifficulty,
 * iTrafficFlow and iSpecial. The image flow checks permissions, opens the gallery, uploads the
 * picked file to OSS and keeps its path in imgShop. showDialog validates these shared fields and
 * hands them to getRoutecreate. Map calls go through mBaiduMap, which is bound only after location
 * permission is granted, so track drawing does nothing until that happens.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.BtnDialog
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

/**
 * The fields ending in "i" hold option ids as strings, not the text shown. They start empty and
 * are filled either by getDraftInfo or by a picker selection.
 */
class RoadDraftActivity : BaseAppActivity() {
    /**
     * Chooses between the two map heights: the screen width when false, which gives a square map,
     * and screen height minus 150 when true.
     */
    var isEnlarge = false
    /**
     * Stays null until location permission is granted in requestPermissions. Later map calls use
     * safe calls, so before that point they have no effect.
     */
    var mBaiduMap: BaiduMap? = null
    private var mBtnDialog: BtnDialog? = null
    var iType = ""
    var iDifficulty = ""
    var iTrafficFlow = ""
    var iSpecial = ""
    var duration: String = ""
    /**
     * Copies the draft's "edit" field and defaults to "0". Only "0" lets the save button open the
     * confirmation dialog; any other value shows an under-review toast instead.
     */
    var confirmed = "0"
    private val mRoadModel = RoadModel()
    /**
     * Holds the image path returned by the OSS upload or the draft's stored images. It is sent
     * with the route and must be non-empty before submitting.
     */
    var imgShop = ""
    override fun initView(): Int {
        return R.layout.activity_road_dragt
    }

    /**
     * Wires the header, the map-size toggle, the four picker fields, the rating labels, the image
     * slot and the save button.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "保存路段"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        // The screen size is read once here. For example, on a 1080x2340 screen the map is 1080
        // tall normally and 2190 tall when enlarged.
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val w = outMetrics.widthPixels
        val h = outMetrics.heightPixels


        // Assigning layoutParams back to the view, rather than only mutating the object, makes the
        // view request a new layout with the new height.
        findViewById<RelativeLayout>(R.id.rlMap).layoutParams =
            (findViewById<RelativeLayout>(R.id.rlMap).layoutParams as RelativeLayout.LayoutParams).also {
                it.height = w
            }


        // Each tap flips isEnlarge, then swaps the icon and the height together so they stay
        // consistent.
        findViewById<ImageView>(R.id.ivEnlarge).setOnClickListener {
            isEnlarge = !isEnlarge
            if (isEnlarge) {
                findViewById<ImageView>(R.id.ivEnlarge).setImageResource(R.mipmap.icon_zoomout)

                findViewById<RelativeLayout>(R.id.rlMap).layoutParams =
                    (findViewById<RelativeLayout>(R.id.rlMap).layoutParams as RelativeLayout.LayoutParams).also {
                        it.height = h - 150
                    }
            } else {
                findViewById<ImageView>(R.id.ivEnlarge).setImageResource(R.mipmap.icon_quanping)
                findViewById<RelativeLayout>(R.id.rlMap).layoutParams =
                    (findViewById<RelativeLayout>(R.id.rlMap).layoutParams as RelativeLayout.LayoutParams).also {
                        it.height = w
                    }
            }

        }

        // Each tap fetches the option list from the server again before the picker opens. Nothing
        // is cached between taps.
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

        // Each rating listener mirrors the bar's value into its label, for example 3.5 becomes
        // "3.5". It also fires when getDraftInfo sets the rating in code.
        findViewById<RatingBar>(R.id.rbAll).setOnRatingBarChangeListener { ratingBar, v, b ->
            findViewById<TextView>(R.id.tvAll).text = v.toString()
        }

        findViewById<RatingBar>(R.id.rBend).setOnRatingBarChangeListener { ratingBar, v, b ->
            findViewById<TextView>(R.id.tvRBend).text = v.toString()
        }

        findViewById<RatingBar>(R.id.rbViewStar).setOnRatingBarChangeListener { ratingBar, v, b ->
            findViewById<TextView>(R.id.tvViewStar).text = v.toString()
        }

        findViewById<RatingBar>(R.id.rbQualityStar).setOnRatingBarChangeListener { ratingBar, v, b ->
            findViewById<TextView>(R.id.tvQualityStar).text = v.toString()
        }

        // Type 0 is the only case getUploadFile handles. It routes the uploaded path into imgShop
        // and this image view.
        findViewById<ImageView>(R.id.ivImgShop).setOnClickListener {
            selectImg(0)
        }

        // The save action is gated by confirmed, which the draft response sets.
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            if (confirmed == "0") {
                showDialog("确认路段起点终点无误？\n确认GPS信号完整？")
            } else {
                EasyToast.DEFAULT.show("正在审核中...")
            }
        }

    }

    /**
     * Tells the MapContainer which scroll view it sits in, then loads the draft. A missing "id"
     * extra becomes an empty string. The same extra is read again in showDialog and
     * onActivityResult.
     */
    override fun initData() {
        findViewById<MapContainer>(R.id.mapContainer).setScrollView(findViewById(R.id.scrollView))
        val id = intent.getStringExtra("id") ?: ""
        getDraftInfo(id)

        requestPermissions()
    }

    /**
     * Camera permission is requested first. Only when it is granted does the storage request
     * follow, and type is passed through unchanged to getUploadFile.
     */
    fun selectImg(type: Int) {
        requestPermission(this,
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
     * Once storage permission is granted, the gallery opens with a 16:9 crop and compression
     * enabled. The result callback reads only the cropped path of the first item.
     */
    private fun requestRwPermission(type: Int) {
        requestPermission(this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE, {
                // 进入相册
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1)
                    .minSelectNum(4)
                    .imageSpanCount(4)
                    .isCompress(true)
                    .selectionMode(3)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(true)// 是否裁剪
                    .withAspectRatio(16, 9)
                    .isGif(false)
                    .previewVideo(true)//是否可预览视频
                    .enablePreviewAudio(true) //是否可播放音频
                    .videoQuality(0)//视频录制质量
                    .recordVideoSecond(60)//视频秒数录制
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // Both branches do the same thing. If the list or the first item is null,
                        // or the crop path is null, nothing is uploaded and no loading indicator
                        // is shown. The file name is the current epoch milliseconds plus ".jpg".
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result?.let {
                                    it[0]?.let {
                                        it.cutPath?.let {
                                            getUploadFile(it, System.currentTimeMillis().toString() + ".jpg", type)
                                        }
                                    }
                                }
                            } else {
                                result?.let {
                                    it[0]?.let {
                                        it.cutPath?.let {
                                            getUploadFile(it, System.currentTimeMillis().toString() + ".jpg", type)
                                        }
                                    }
                                }
                            }
                        }

                        // Cancelling the gallery leaves imgShop and the displayed image as they
                        // were.
                        override fun onCancel() {

                        }
                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            })
    }

    /**
     * Shows the loading indicator, then runs the upload in a coroutine on the main dispatcher. Any
     * exception clears the indicator and shows a failure toast. A type other than 0 just clears
     * the indicator.
     */
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                when (type) {
                    0 -> {
                        // imgShop is reassigned only after upload returns without throwing. A
                        // failed upload therefore keeps the previous image and its path.
                        imgShop = OssManagerKt.getInstance()
                            .upload(this@RoadDraftActivity, filePath = filePath)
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
                cancelLoadingProgress()

            } catch (e: Exception) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("上传图片失败")
            }

        }
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        val rxPermissions = RxPermissions(this)
        // 必须申请的权限
        rxPermissions.request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { granted ->
            if (granted) { // 已经获取权限
                // 百度地图设置
                mBaiduMap = findViewById<TextureMapView>(R.id.mMapView).map
                mBaiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                    override fun onMapStatusChangeStart(status: MapStatus?) {

                    }

                    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {

                    }

                    override fun onMapStatusChange(status: MapStatus?) {

                    }

                    override fun onMapStatusChangeFinish(status: MapStatus?) {

                    }

                })
                // 不显示缩放控件
                findViewById<TextureMapView>(R.id.mMapView).showZoomControls(false)
                // Called after showZoomControls, on the map view's child at index 1.
                findViewById<TextureMapView>(R.id.mMapView).removeViewAt(1)
                // 百度地图
                mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_NORMAL
                // Clears any overlays on the newly bound map before a trace is drawn through it.
                mBaiduMap!!.clear()
                val options = BaiduMapOptions()
                options.rotateGesturesEnabled(true)
                options.mapType(BaiduMap.MAP_TYPE_SATELLITE)
            }
        }
    }

    /**
     * Pattern shared by all four picker methods. Only non-null names go into mData, and the picked
     * index is mapped back through the same non-null filter to find the id. For example, with data
     * [A id 1, unnamed id 2, B id 3], mData is [A, B], and choosing index 1 sets the label to B
     * and iType to "3".
     */
    fun getRouteType() {
        showLoadingProgress("")
        mRoadModel.getRouteType(object : BaseCallback<BaseResponse<List<RouteTypeBean>?>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>?>) {
                cancelLoadingProgress()
                var mData = mutableListOf<String>()
                // data is asserted non-null, so a response without a list throws here instead of
                // opening an empty picker.
                for (bean in result.data!!) {
                    bean.name?.let { mData.add(it) }
                }
                val mOptionsPicker = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->
                    findViewById<TextView>(R.id.tvType).text = mData[options1]
                    // Filtering again keeps the indices aligned with mData. Indexing result.data
                    // directly would point at the wrong entry whenever an earlier name is null.
                    iType = result.data!!.filter { it.name != null }[options1].id.toString()
                }).build<String>()
                mOptionsPicker.setPicker(mData)
                mOptionsPicker.setTitleText("请选择")
                mOptionsPicker.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Same fetch, pick and map-back flow as getRouteType, writing to tvDifficulty and iDifficulty.
     */
    fun getRouteDifficulty() {
        showLoadingProgress("")
        mRoadModel.getRouteDifficulty(object : BaseCallback<BaseResponse<List<RouteTypeBean>?>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>?>) {
                cancelLoadingProgress()
                var mData = mutableListOf<String>()
                for (bean in result.data!!) {
                    bean.name?.let { mData.add(it) }
                }
                val mOptionsPicker = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->
                    findViewById<TextView>(R.id.tvDifficulty).text = mData[options1]
                    iDifficulty = result.data!!.filter { it.name != null }[options1].id.toString()
                }).build<String>()
                mOptionsPicker.setPicker(mData)
                mOptionsPicker.setTitleText("请选择")
                mOptionsPicker.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Same flow as getRouteType, writing to tvTrafficFlow and iTrafficFlow.
     */
    fun getRouteTraffic() {
        showLoadingProgress("")
        mRoadModel.getRouteTraffic(object : BaseCallback<BaseResponse<List<RouteTypeBean>?>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>?>) {
                cancelLoadingProgress()
                var mData = mutableListOf<String>()
                for (bean in result.data!!) {
                    bean.name?.let { mData.add(it) }
                }
                val mOptionsPicker = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->
                    findViewById<TextView>(R.id.tvTrafficFlow).text = mData[options1]
                    iTrafficFlow = result.data!!.filter { it.name != null }[options1].id.toString()
                }).build<String>()
                mOptionsPicker.setPicker(mData)
                mOptionsPicker.setTitleText("请选择")
                mOptionsPicker.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Same flow as getRouteType, writing to tvSpecial and iSpecial.
     */
    fun getRouteSpecial() {
        showLoadingProgress("")
        mRoadModel.getRouteSpecial(object : BaseCallback<BaseResponse<List<RouteTypeBean>?>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>?>) {
                cancelLoadingProgress()
                val mData = mutableListOf<String>()
                for (bean in result.data!!) {
                    bean.name?.let { mData.add(it) }
                }
                val mOptionsPicker = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->
                    findViewById<TextView>(R.id.tvSpecial).text = mData[options1]
                    iSpecial = result.data!!.filter { it.name != null }[options1].id.toString()
                }).build<String>()
                mOptionsPicker.setPicker(mData)
                mOptionsPicker.setTitleText("请选择")
                mOptionsPicker.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Loads a draft and applies it to the map and the whole form. It runs on start and again after
     * verification returns, so every field and listener here is overwritten on each reload.
     */
    fun getDraftInfo(draftId: String) {
        showLoadingProgress("")
        mRoadModel.getDraftInfo(draftId, object : BaseCallback<BaseResponse<RouteBean?>> {
            override fun onSuccess(result: BaseResponse<RouteBean?>) {
                cancelLoadingProgress()
                val list = mutableListOf<LatLng>()
                // Each point string is split on commas, with longitude first and latitude second.
                // For example, "116.40,39.91" becomes LatLng(39.91, 116.40). The point list is
                // asserted non-null.
                for (s in result.data?.point!!) {
                    val split = s.split(",")
                    list.add(LatLng(split[1].toDouble(), split[0].toDouble()))
                }

                // The map steps are skipped when there are no points, which keeps setMapLocation
                // from indexing an empty list.
                if (list.size > 0) {
                    // Removes the previous trace so that a reload after verification does not draw
                    // a second track on top.
                    if (mTraceOverlay != null) {
                        mTraceOverlay?.remove()
                    }
                    setMapLocation(list)
                    // The location button re-centres on this response's point list, which the
                    // listener captures.
                    findViewById<ImageView>(R.id.ivLocation).setOnClickListener {
                        setMapLocation(list)
                    }

                    // The track length, floored at 5, is scaled by 1000 to give the animation
                    // time. A null length also gives 5. For example, 12.3 gives 12300 and 2 gives
                    // 5000.
                    var length = if (result.data?.length != null) result.data?.length?.toDouble()
                        ?: 5.0 else 5.0
                    if (length < 5) {
                        length = 5.0
                    }
                    val animationTime = Arith.mul(length, 1000.0)
                    // Replay removes the current trace, re-centres the map and starts a new
                    // animation with the same timing.
                    findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
                        if (mTraceOverlay != null) {
                            mTraceOverlay?.remove()
                        }
                        setMapLocation(list)
                        setAnimationTraceOverlay(animationTime, list)
                    }
                    setAnimationTraceOverlay(animationTime, list)
                }

                // These labels use string templates, so a null field appears as the text "null"
                // followed by its unit.
                findViewById<TextView>(R.id.tvMileage).text = "${result.data?.length}" + "km"
                findViewById<TextView>(R.id.tvBend).text = "${result.data?.bend}" + "km/h"
                findViewById<TextView>(R.id.tvAltitudeG).text = "${result.data?.alt_max}" + "m"
                findViewById<TextView>(R.id.tvAltitudeD).text = "${result.data?.alt_min}" + "m"

                findViewById<EditText>(R.id.etRoadName).setText("${result.data?.title}")

                findViewById<TextView>(R.id.tvType).text = "${result.data?.type_text}"
                findViewById<TextView>(R.id.tvDifficulty).text = "${result.data?.difficulty_text}"
                findViewById<TextView>(R.id.tvTrafficFlow).text = "${result.data?.traffic_text}"

                // Restoring the stored image means a draft that already has one passes the image
                // check without a new upload.
                imgShop = result.data?.images ?: ""
                Glide.with(mContext)
                    .load(Utils.normalizeUrl(imgShop))
                    .apply(
                        RequestOptions()
                            .error(R.mipmap.icon_zwc)
                            .dontAnimate()
                    )
                    .into(findViewById<ImageView>(R.id.ivImgShop))

                // The stored ids are restored alongside their display texts, so saving without
                // opening a picker resends the existing choices.
                iType = result.data?.type ?: ""
                iDifficulty = result.data?.difficulty ?: ""
                iTrafficFlow = result.data?.traffic ?: ""
                findViewById<TextView>(R.id.tvSpecial).text = "${result.data?.info_text}"
                iSpecial = result.data?.info ?: ""
                findViewById<EditText>(R.id.etInfo).setText(result.data?.special ?: "")

                // Setting each rating here also updates its text label through the listener bound
                // in bindEvent. A null star value gives 0.
                findViewById<RatingBar>(R.id.rbAll).rating = result.data?.star?.toFloat() ?: 0f
                findViewById<RatingBar>(R.id.rBend).rating = result.data?.bend_star?.toFloat() ?: 0f
                findViewById<RatingBar>(R.id.rbViewStar).rating = result.data?.view_star?.toFloat() ?: 0f
                findViewById<RatingBar>(R.id.rbQualityStar).rating = result.data?.quality_star?.toFloat()
                    ?: 0f

                // The button colour shows whether saving is allowed, using the same "0" test as
                // the save click.
                confirmed = result.data?.edit ?: "0"
                if (confirmed == "0") {
                    findViewById<TextView>(R.id.tvSave).setBackgroundResource(R.drawable.shape_orange_jb)
                } else {
                    findViewById<TextView>(R.id.tvSave).setBackgroundResource(R.drawable.shape_gray_90)
                }

                // Sends the draft id, both endpoints and the raw point strings to
                // VerifyRoadActivity with request code 100. onActivityResult reloads the draft
                // when it returns.
                findViewById<TextView>(R.id.tvVerify).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("draftId", draftId)
                    bundle.putString("lng", result.data?.lng)
                    bundle.putString("lat", result.data?.lat)
                    bundle.putString("lat2", result.data?.lat2)
                    bundle.putString("lng2", result.data?.lng2)
                    bundle.putStringArrayList("point", result.data?.point)
                    openActivity(VerifyRoadActivity::class.java, bundle, 100)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Passes the form values to RoadModel and adds imgShop from the field. The special parameter
     * carries the etInfo text and info carries the iSpecial id, matching how getDraftInfo filled
     * them. On success the screen closes the same way as the back button.
     */
    fun getRoutecreate(
        title: String,
        type: String,
        difficulty: String,
        traffic: String,
        special: String,
        draftId: String,
        star: String,
        bendStar: String,
        viewStar: String,
        qualityStar: String,
        info: String
    ) {
        showLoadingProgress("")
        mRoadModel.getRoutecreate(
            title,
            type,
            difficulty,
            traffic,
            special,
            draftId,
            star,
            bendStar,
            viewStar,
            qualityStar,
            imgShop,
            info,
            object : BaseCallback<BaseResponse<String?>> {
                override fun onSuccess(result: BaseResponse<String?>) {
                    cancelLoadingProgress()
                    ActivityStackManager.getInstances().finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
    }


    /**
     * Creates the dialog on first use and reuses it afterwards. Confirming checks the fields in
     * order: name, type, difficulty, traffic, then image. The first empty one shows a toast and
     * stops. iSpecial and the info text may be empty.
     */
    fun showDialog(text: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                val info = findViewById<EditText>(R.id.etInfo).text.toString()
                val roadName = findViewById<EditText>(R.id.etRoadName).text.toString()
                if (TextUtils.isEmpty(roadName)) {
                    EasyToast.DEFAULT.show("请输入路段名称")
                } else if (TextUtils.isEmpty(iType)) {
                    EasyToast.DEFAULT.show("请选择路段类型")
                } else if (TextUtils.isEmpty(iDifficulty)) {
                    EasyToast.DEFAULT.show("请选择骑行难度")
                } else if (TextUtils.isEmpty(iTrafficFlow)) {
                    EasyToast.DEFAULT.show("请选择车流量")
                } else if (TextUtils.isEmpty(imgShop)) {
                    EasyToast.DEFAULT.show("请上传图片")
                } else {

                    // Ratings are sent as float strings, for example 4.0 becomes "4.0".
                    val star = findViewById<RatingBar>(R.id.rbAll).rating.toString()
                    val bendStar = findViewById<RatingBar>(R.id.rBend).rating.toString()
                    val viewStar = findViewById<RatingBar>(R.id.rbViewStar).rating.toString()
                    val qualityStar = findViewById<RatingBar>(R.id.rbQualityStar).rating.toString()
                    val id = intent.getStringExtra("id") ?: ""

                    getRoutecreate(
                        roadName,
                        iType,
                        iDifficulty,
                        iTrafficFlow,
                        info, id,
                        star,
                        bendStar,
                        viewStar,
                        qualityStar,
                        iSpecial
                    )
                }
            }

            override fun onCancel() {

            }

        })
    }

    /**
     * Both the request code and the result code must be 100. Only then is the draft fetched again,
     * so points changed during verification are redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 100) {
            val id = intent.getStringExtra("id") ?: ""
            getDraftInfo(id)
        }
    }

    /**
     * 设置中心点坐标
     */
    fun setMapLocation(pointsDraw: MutableList<LatLng>) {
        // 以轨迹中间点为中心做缩放动画
        val builder: MapStatus.Builder = MapStatus.Builder()
        // The middle point is at index size/2. With 7 points that is index 3, and with 1 point it
        // is index 0. It is set as the location marker and as the zoom-16 animation target.
        val locationData: MyLocationData = MyLocationData.Builder()
            .latitude(pointsDraw[pointsDraw.size / 2].latitude)
            .longitude(pointsDraw[pointsDraw.size / 2].longitude)
            .build()
        mBaiduMap?.setMyLocationData(locationData)

        builder.target(pointsDraw[pointsDraw.size / 2]).zoom(16.0f)
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    /**
     * 轨迹动画展示
     */
    var mTraceOverlay: TraceOverlay? = null
    /**
     * Draws the points as a linearly animated trace of width 10 lasting animationTime. When the
     * animation finishes, the map is fitted to the trace.
     */
    fun setAnimationTraceOverlay(animationTime: Double, pointsDraw: MutableList<LatLng>) {
        val traceOptions = TraceOptions()
        traceOptions.animationTime(animationTime.toInt()) //设置轨迹动画的时间
        traceOptions.animate(true)
        traceOptions.animationType(TraceOptions.TraceAnimateType.TraceOverlayAnimationEasingCurveLinear)
        traceOptions.color(0xaa00cd00.toInt()) //设置轨迹颜色
        traceOptions.width(10) // 设置宽度
        traceOptions.points(pointsDraw)// 设置轨迹的点集合
        traceOptions.setTrackMove(true)
        mTraceOverlay = mBaiduMap?.addTraceOverlay(traceOptions,
            object : TraceAnimationListener {
                override fun onTraceAnimationUpdate(percent: Int) {}

                override fun onTraceUpdatePosition(position: LatLng?) {

                }

                override fun onTraceAnimationFinish() {
                    // Runs after the animation ends, replacing the mid-point view with one that
                    // fits the whole trace.
                    upDataMapStatus()
                }
            })
    }

    /**
     * 缩放地图使轨迹完整显示
     */
    private fun upDataMapStatus() {
        // Does nothing if no trace was added or the map was never bound.
        if (null == mTraceOverlay || mBaiduMap == null
        ) {
            return
        }
        val bound: LatLngBounds = mTraceOverlay!!.getLatLngBounds()
        // newLatLngBounds frames the trace's bounding box, so every point is visible at once.
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bound))
    }

    /**
     * Each lifecycle callback is also passed on to the TextureMapView, as the Baidu map view
     * needs.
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
}
