/*
 * Collects and submits one new check-in point for a road. The user picks a location on a separate
 * screen (request code 200), and its result fills the name, address and coordinates. Four pickers
 * load option lists from RoadModel and store the chosen ids in iType, iDifficulty, iTrafficFlow
 * and iSpecial. One cropped image is uploaded to get the URL held in imgShop, and four star
 * ratings are read when saving. Location updates keep the highest and lowest positive altitude
 * seen while the screen is in front, registered in onResume and removed in onPause. All of this is
 * sent together by getPointCreate.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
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
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddNavigationActivity : BaseAppActivity() {

    /**
     * Set only in onActivityResult from the "endlat"/"endlng" extras, and sent unchanged on save;
     * they stay empty strings until a location has been picked.
     */
    var endlat: String = ""
    var endlng: String = ""
    /**
     * Lowest positive altitude seen so far; 0.0 means no positive fix has arrived yet, and
     * updateLocation treats it that way. gAltitude below holds the highest, and both are sent as
     * strings on save.
     */
    var dAltitude = 0.0
    var gAltitude = 0.0
    /**
     * Created in initGeoCoder, used for reverse lookups in onActivityResult and destroyed in
     * onDestroy.
     */
    private var geoCoder: GeoCoder? = null

    private var mLocationManager: LocationManager? = null
    /**
     * Chosen once in initLocationService; it stays null when no enabled provider meets the
     * criteria, and then updateLocationService only shows a toast.
     */
    private var mLocationProvider: String? = null
    private val mRoadModel = RoadModel()

    /**
     * These four hold the id, as a string, of the option picked in the matching picker; they are
     * never checked on save, so an unpicked one is sent as an empty string.
     */
    var iType: String = "" //类型
    var iDifficulty: String = "" //难度
    var iTrafficFlow: String = "" //车流
    var iSpecial: String = "" //特色
    var duration: String = "" //耗时
    /**
     * URL returned by the upload in getUploadFile; saving is refused while it is empty.
     */
    var imgShop: String = ""

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).apply {
            text = "标记打卡点"
        }

        // Request code 200 is the one onActivityResult matches to read the picked location back.
        findViewById<TextView>(R.id.tvSelectAddress).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("type", "1")
            openActivity(SelectAddressActivity::class.java, bundle, 200)
        }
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
        // Each rating bar mirrors its value into its label, so 3.5 stars shows as "3.5".
        findViewById<RatingBar>(R.id.rbAll).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            findViewById<TextView>(R.id.tvAll).text = rating.toString()
        }
        findViewById<RatingBar>(R.id.rBend).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            findViewById<TextView>(R.id.tvRBend).text = rating.toString()
        }
        findViewById<RatingBar>(R.id.rbViewStar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            findViewById<TextView>(R.id.tvViewStar).text = rating.toString()
        }
        findViewById<RatingBar>(R.id.rbQualityStar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            findViewById<TextView>(R.id.tvQualityStar).text = rating.toString()
        }

        findViewById<ImageView>(R.id.ivImgShop).setOnClickListener {
            selectImg(0)
        }

        // Checks run in a fixed order (image, name, then overall, bend, view and quality ratings),
        // and the first failure shows a toast and stops. Content, address, info and the four
        // pickers are not checked, so they may be empty.
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            var name = findViewById<EditText>(R.id.etName).text.toString()  //打卡点名称
            var content = findViewById<EditText>(R.id.etContent).text.toString()  //描述
            var address = findViewById<EditText>(R.id.etAddress).text.toString()  //地址
            var info = findViewById<EditText>(R.id.etInfo).text.toString()  //信息
            var rbAll = findViewById<RatingBar>(R.id.rbAll).rating  //整体评分
            var rBend = findViewById<RatingBar>(R.id.rBend).rating  //弯道评分
            var rbViewStar = findViewById<RatingBar>(R.id.rbViewStar).rating  //风景评分
            var rbQualityStar = findViewById<RatingBar>(R.id.rbQualityStar).rating  //路面质量评分
            if (TextUtils.isEmpty(imgShop)) {
                EasyToast.DEFAULT.show("请上传图片")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(name)) {
                EasyToast.DEFAULT.show("请输入打卡点名")
                return@setOnClickListener
            }
            // A rating of 0 means the bar was never touched, so every rating must be above zero
            // before the point can be saved.
            if (rbAll <= 0.0) {
                EasyToast.DEFAULT.show("请整体评分！")
                return@setOnClickListener
            }
            if (rBend <= 0.0) {
                EasyToast.DEFAULT.show("请评分弯道乐趣！")
                return@setOnClickListener
            }
            if (rbViewStar <= 0.0) {
                EasyToast.DEFAULT.show("请评分路段风景！")
                return@setOnClickListener
            }
            if (rbQualityStar <= 0.0) {
                EasyToast.DEFAULT.show("请评分路面质量！")
                return@setOnClickListener
            }

            // Ratings go out as Float strings, so 4.0 stars becomes "4.0".
            getPointCreate(
                name,
                address,
                endlng,
                endlat,
                content,
                iType,
                iDifficulty,
                iTrafficFlow,
                info,
                rbAll.toString(),
                rBend.toString(),
                rbViewStar.toString(),
                rbQualityStar.toString(),
                iSpecial
            )
        }
    }

    /**
     * Order matters: initService must choose mLocationProvider before registerService uses it, or
     * no updates are requested.
     */
    override fun initData() {
        initGeoCoder()
        initService()
        registerService()
    }

    fun initService() {
        initLocationService()
    }

    /**
     * Asks for a fine, high-power provider that can report altitude; getBestProvider with
     * enabledOnly true returns null if no enabled provider fits.
     */
    private fun initLocationService() {
        mLocationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        criteria.isAltitudeRequired = true
        criteria.isBearingRequired = true
        criteria.isCostAllowed = true
        criteria.powerRequirement = Criteria.POWER_HIGH
        mLocationProvider = mLocationManager?.getBestProvider(criteria, true)
        Log.e("Aaron", "mLocationProvider = $mLocationProvider")
    }

    private fun registerService() {
        updateLocationService()
    }

    /**
     * Returns silently when permission is missing and does not ask for it. The last known fix is
     * shown first so an altitude appears at once, and then updates are requested every 2000 ms or
     * 10 m.
     */
    private fun updateLocationService() {
        if (!checkLocationPermission()) {
            return
        }
        if (mLocationProvider != null) {
            if (mLocationManager != null) {
                val location =
                    mLocationManager!!.getLastKnownLocation(mLocationProvider!!)
                if (location != null) {
                    updateLocation(location)
                }
            }
            //高度更新设置的频率
            mLocationManager!!.requestLocationUpdates(
                mLocationProvider!!,
                2000,
                10.0f,
                mLocationListener
            )
        } else {
            EasyToast.DEFAULT.show("未定位到！")
        }
    }

    /**
     * False only on Android 6.0 and later when either the fine or the coarse location permission
     * is missing; below that version, permissions are granted at install, so it returns true.
     */
    private fun checkLocationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            false
        } else {
            true
        }
    }

    /**
     * Shared by updateLocationService, which registers it, and unregister, which removes it, so
     * both must use this same instance.
     */
    private val mLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            //在此保存或者更新位置信息
            updateLocation(location)
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(
            provider: String,
            status: Int,
            extras: Bundle
        ) {
            // OUT_OF_SERVICE only shows a toast. Any other status re-reads the last known fix when
            // permission is held.
            when (status) {
                LocationProvider.OUT_OF_SERVICE -> EasyToast.DEFAULT.show("请开通权限！")
                else -> if (!checkLocationPermission()) {
                    EasyToast.DEFAULT.show("请开通权限！")
                    return
                } else {
                    val location: Location? = mLocationManager!!
                        .getLastKnownLocation(mLocationProvider!!)
                    if (location != null) {
                        updateLocation(location)
                    }
                }
            }
        }
    }

    /**
     * This runs from onPause, so the listener stops receiving fixes while the screen is not in
     * front; onResume registers it again. Without permission, removeUpdates is not attempted.
     */
    private fun unregister() {
        if (mLocationManager != null) {
            if (!checkLocationPermission()) {
                return
            }
            if (mLocationManager != null) {
                mLocationManager!!.removeUpdates(mLocationListener)
            }
        }
    }

    /**
     * Fixes with an altitude of 0 or below are ignored, which also drops fixes that carry no
     * altitude. The comparisons use the raw altitude, but the stored values are rounded by
     * Arith.round. Example with fixes 120.3, 118.1 and 125.0: the label ends at 125.0m, gAltitude
     * is 125.0 and dAltitude is 118.1.
     */
    fun updateLocation(location: Location) {
        Log.e("Aaron获取到了", location.altitude.toString())
        if (location.altitude > 0) {
            findViewById<TextView>(R.id.tvAltitudeD).text =
                Arith.round(location.altitude, 1).toString() + "m"
            if (location.altitude > gAltitude) {
                gAltitude = Arith.round(location.altitude, 1)
            }
            // 0.0 marks that no minimum has been stored, so the first positive fix becomes the
            // minimum and later fixes can only lower it.
            if (dAltitude == 0.0) {
                dAltitude = Arith.round(location.altitude, 1)
            } else {
                if (location.altitude < dAltitude) {
                    dAltitude = Arith.round(location.altitude, 1)
                }
            }
        }
    }

    /**
     * The camera permission is asked for first, and only if it is granted is the storage
     * permission asked for in requestRwPermission. type is passed through to getUploadFile, which
     * acts only on 0.
     */
    fun selectImg(type: Int) {
        this.requestPermission("申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            {
                requestRwPermission(type)
            }, {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
                return@requestPermission
            })

    }

    private fun requestRwPermission(type: Int) {
        this.requestPermission("申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // Opens the gallery for one image, with the camera allowed and cropping fixed at
                // 16:9; the video options have no effect for an image-only gallery.
                PictureSelector.create(this@AddNavigationActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)
                    .maxSelectNum(1)
                    .minSelectNum(4)
                    .imageSpanCount(4)
                    .selectionMode(3)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(true)// 是否裁剪
                    .withAspectRatio(16, 9)
                    .isGif(false)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .videoQuality(0)
                    .recordVideoSecond(60)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        // Only the first item's cutPath, the cropped file, is uploaded, under a
                        // name taken from the current time. If the result is empty or has no crop
                        // path, nothing is uploaded and imgShop keeps its old value.
                        override fun onResult(result: List<LocalMedia?>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(it, "${System.currentTimeMillis()}.jpg", type)
                                }
                            } else {
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(it, "${System.currentTimeMillis()}.jpg", type)
                                }
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }, {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
                return@requestPermission
            })

    }

    /**
     * Shows the loading dialog before launching on the main dispatcher and dismisses it on both
     * the success path and the exception path. On success, the new URL replaces imgShop and is
     * loaded into the image view, with a placeholder shown on load error.
     */
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                if (type == 0) {
                    val imageUrl =
                        OssManagerKt.instance.upload(this@AddNavigationActivity, 0, filePath)
                    imgShop = imageUrl

                    Glide.with(mContext).load(Utils.normalizeUrl(imgShop))
                        .apply(RequestOptions().error(R.mipmap.icon_zwc).dontAnimate())
                        .into(findViewById<ImageView>(R.id.ivImgShop))
                }
                cancelLoadingProgress()

            } catch (e: Exception) {
                println("Failed to upload image: ${e.message}")
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("图片上传失败")
            }
        }
    }

    /**
     * Same pattern in all four pickers: the loading dialog closes when the list arrives, items
     * without a name are left out of the picker, and the chosen name goes to the label while the
     * chosen id goes to the field. A null data list throws at the !! before the picker is built.
     */
    fun getRouteType() {
        showLoadingProgress("")
        mRoadModel.getRouteType(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                var names = ArrayList<String>()
                result.data!!.forEach {
                    it.name?.let { name -> names.add(name) }
                }
                val pvOptions = OptionsPickerBuilder(
                    mContext,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        findViewById<TextView>(R.id.tvType).text = names[options1]
                        // Re-applying the same non-null-name filter keeps options1 aligned with
                        // names. Example: data [A id 1, unnamed id 2, B id 3] gives names [A, B],
                        // and picking index 1 gives B and id "3".
                        iType = result.data!!.filter { it.name != null }[options1].id.toString()
                    }).build<String>()
                pvOptions.setPicker(names)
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
     * Same flow as getRouteType, writing the difficulty label and iDifficulty.
     */
    fun getRouteDifficulty() {
        showLoadingProgress("")
        mRoadModel.getRouteDifficulty(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                var names = ArrayList<String>()
                result.data!!.forEach {
                    it.name?.let { name -> names.add(name) }
                }
                val pvOptions = OptionsPickerBuilder(
                    mContext,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        findViewById<TextView>(R.id.tvDifficulty).text = names[options1]
                        iDifficulty = result.data!!.filter { it.name != null }[options1].id.toString()
                    }).build<String>()
                pvOptions.setPicker(names)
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
     * Same flow as getRouteType, writing the traffic label and iTrafficFlow.
     */
    fun getRouteTraffic() {
        showLoadingProgress("")
        mRoadModel.getRouteTraffic(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                var names = ArrayList<String>()
                result.data!!.forEach {
                    it.name?.let { name -> names.add(name) }
                }
                val pvOptions = OptionsPickerBuilder(
                    mContext,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        findViewById<TextView>(R.id.tvTrafficFlow).text = names[options1]
                        iTrafficFlow = result.data!!.filter { it.name != null }[options1].id.toString()
                    }).build<String>()
                pvOptions.setPicker(names)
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
     * Same flow as getRouteType, writing the special label and iSpecial.
     */
    fun getRouteSpecial() {
        showLoadingProgress("")
        mRoadModel.getRouteSpecial(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                var names = ArrayList<String>()
                result.data!!.forEach {
                    it.name?.let { name -> names.add(name) }
                }
                val pvOptions = OptionsPickerBuilder(
                    mContext,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        findViewById<TextView>(R.id.tvSpecial).text = names[options1]
                        iSpecial = result.data!!.filter { it.name != null }[options1].id.toString()
                    }).build<String>()
                pvOptions.setPicker(names)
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
     * Forwards the form values to RoadModel, adding imgShop and both altitudes as strings. If no
     * positive fix ever arrived, both altitudes are sent as "0.0".
     */
    fun getPointCreate(
        name: String,
        address: String,
        lng: String,
        lat: String,
        intro: String,
        type: String,
        difficulty: String,
        traffic: String,
        special: String,
        star: String,
        bendStar: String,
        viewStar: String,
        qualityStar: String,
        info: String
    ) {
        showLoadingProgress("")
        mRoadModel.getPointCreate(
            name,
            address,
            lng,
            lat,
            intro,
            type,
            difficulty,
            traffic,
            special,
            star,
            bendStar,
            viewStar,
            qualityStar,
            imgShop,
            gAltitude.toString(),
            dAltitude.toString(),
            info,
            object : BaseCallback<BaseResponse<String>> {
                // On success, the server message is shown and the screen closes; on error, the
                // screen stays open with the form intact so saving can be tried again.
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    ActivityStackManager.instances.finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the request code must be 200; any other result, including a
        // cancel, leaves the form unchanged.
        if (resultCode == 200) {
            if (requestCode == 200) {
                data?.let {
                    findViewById<EditText>(R.id.etName).setText(it.getStringExtra("name"))
                    findViewById<EditText>(R.id.etAddress).setText(it.getStringExtra("address"))
                    endlat = it.getStringExtra("endlat").toString()
                    endlng = it.getStringExtra("endlng").toString()
                    // The altitude from the picked location is only displayed here; it does not
                    // change dAltitude or gAltitude, so the next location fix overwrites this
                    // label.
                    findViewById<TextView>(R.id.tvAltitudeD).text =
                        Arith.round(it.getDoubleExtra("altitude", 0.0), 1)
                            .toString() + "m"
                    Log.e(
                        "4获取数据:",
                        it.getDoubleExtra("altitude", 0.1).toString()
                    )

                    // When the picker returns no name or no address, a reverse lookup within 500 m
                    // of the coordinates is started, and its result fills both fields through the
                    // listener set in initGeoCoder.
                    if (TextUtils.isEmpty(it.getStringExtra("name")) || TextUtils.isEmpty(
                            it.getStringExtra("address")
                        )
                    ) {
                        geoCoder?.also {
                            val option = ReverseGeoCodeOption()
                            option.location(LatLng(endlat.toDouble(), endlng.toDouble()))
                                .newVersion(1) //逆地址版本
                                .radius(500)
                            it.reverseGeoCode(option)
                        }
                    }
                }
            }
        }
    }


    /**
     * A null result or an error code leaves the fields as they are. On success, the name field
     * takes the semantic description and the address field takes the formatted address,
     * overwriting anything typed.
     */
    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (result != null) {
                    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                        //详细地址获取失败
                        return
                    } else {
                        findViewById<EditText>(R.id.etName).setText(result.sematicDescription)
                        findViewById<EditText>(R.id.etAddress).setText(result.address)
                    }
                }
            }

            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            }

        })
    }

    /**
     * Paired with onResume, so location updates stop while the screen is not in front.
     */
    override fun onPause() {
        super.onPause()
        unregister()
    }

    /**
     * Registers the listener again on each return to the screen and refreshes the altitude from
     * the last known fix.
     */
    override fun onResume() {
        super.onResume()
        registerService()
    }

    override fun onDestroy() {
        // The GeoCoder, whose listener holds this screen, is released with the screen.
        geoCoder?.destroy()
        super.onDestroy()
    }

    /**
     * Supplies the layout resource for this screen to the base class.
     */
    override fun initView() = R.layout.acitivty_add_navigation


}
