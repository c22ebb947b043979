/*
 * Drives a form for marking a shop: the user picks a shop type, a location, photos and text
 * fields, and the save button sends everything to RoadModel to create the shop. bindEvent wires
 * each view to handlers that fill the activity's fields asynchronously, and the save handler reads
 * those fields at click time. Image picking always goes camera permission, then storage
 * permission, then the gallery picker, then an OssManagerKt upload. A single upload stores one key
 * chosen by a type code, and a batch upload appends to paired lists. A location comes back from
 * SelectAddressActivity, with reverse geocoding used when its address or province is empty.
 */
package com.selretro.molvmap.activity

import com.selretro.molvmap.client.serverAddress
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.selretro.molvmap.adapter.NewsAlbumAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.ShopTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.oss.OssManagerKt
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.requestPermission
import com.selretro.molvmap.utils.GlideEngine
import com.selretro.molvmap.utils.Utils
import com.selretro.molvmap.view.NoSlideGridView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sevenheaven.iosswitch.ShSwitchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fields below are the form's state, filled in by the upload, picker, switch and location
 * callbacks in whatever order the user triggers them.
 */
class StoreEditorActivity : BaseAppActivity() {

    /**
     * Source of the shop type list and of the create request, both answered through BaseCallback.
     */
    val mRoadModel = RoadModel()

    /**
     * Shows the shop photo grid from images; the business licence grid below is backed by
     * images_business.
     */
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter
    private lateinit var mBusinessAdapter: NewsAlbumAdapter

    /**
     * Set only by a successful single upload with type 0, so the save check on it fails until that
     * upload completes.
     */
    var imgShop = ""//门头照
    var imgIdCardz = "" //身份证照片 正面
    var imgIdCardf = "" //身份证照片 反面
    /**
     * Set by the shop type picker to the id of the chosen type; save refuses to proceed while it
     * is empty.
     */
    var typeId = ""
    /**
     * Built by concatenating province, city and area (or district from the geocoder), with no
     * separator.
     */
    var city = ""
    var address = ""
    /**
     * Kept as strings as received from the address selector; they are parsed to Double only when a
     * reverse geocode is needed.
     */
    var lng = ""
    var lat = ""
    /**
     * Becomes "1" or "0" only when the switch changes, so while untouched it stays empty, the
     * owner-only checks are skipped and an empty flag is sent.
     */
    var owner = ""

    private var isFirst = true
    /**
     * Created in initData and destroyed in onDestroy; reverse geocoding is skipped if it is null.
     */
    private var geoCoder: GeoCoder? = null
    /**
     * images holds display URLs and images_b holds the raw upload keys at the same indices; the
     * business pair works the same way. Each pair must keep equal length and order because deletes
     * remove the same position from both lists.
     */
    private var images = ArrayList<String>()
    private var images_b = ArrayList<String>()
    private var images_business = ArrayList<String>()
    private var images_business_b = ArrayList<String>()

    override fun initView() = R.layout.activity_store_editor

    @SuppressLint("WrongConstant")
    override fun initData() {
        // Pans the window so a focused text field stays above the keyboard instead of resizing the
        // layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The geocoder and its listener must exist before onActivityResult can ask for a reverse
        // geocode.
        initGeoCoder()
    }

    @SuppressLint("CutPasteId", "SetTextI18n")
    override fun bindEvent(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "标记门店"

        // The codes 0, 1 and 2 pass through selectImg and requestRwPermission to getUploadFile,
        // which uses them to choose the field and ImageView to update.
        findViewById<ImageView>(R.id.ivImgShop).setOnClickListener { selectImg(0) }
        findViewById<ImageView>(R.id.idCardZ).setOnClickListener { selectImg(1) }
        findViewById<ImageView>(R.id.idCardF).setOnClickListener { selectImg(2) }

//      门店照片
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            // Removes the entry from both lists of the pair so display URLs and keys stay aligned,
            // then redraws the grid from the display list.
            override fun onDelete(position: Int) {
                images.removeAt(position)
                images_b.removeAt(position)
                mNewsAlbumAdapter.update(images)
            }
        })
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter
        // The last cell acts as the add button; it opens the picker only while fewer than 9 photos
        // exist and passes the current count so the picker limit becomes 9 minus that count, e.g.
        // 3 photos allow up to 6 more.
        findViewById<NoSlideGridView>(R.id.albumResult).setOnItemClickListener { parent, _, position, _ ->
            if (position == parent!!.childCount - 1 && images.size != 9) {
                // 选择图片
                selectDouImg(0, images.size)
            }
        }

        // Same delete behaviour as the shop photo grid, for the business licence pair.
        mBusinessAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            override fun onDelete(position: Int) {
                images_business.removeAt(position)
                images_business_b.removeAt(position)
                mBusinessAdapter.update(images_business)
            }
        })
        findViewById<NoSlideGridView>(R.id.ngvBusinessLicense).adapter = mBusinessAdapter
        // Uses type 1 so getUploadMore appends the uploads to the licence pair instead of the shop
        // photo pair.
        findViewById<NoSlideGridView>(R.id.ngvBusinessLicense).setOnItemClickListener { parent, _, position, _ ->
            if (position == parent!!.childCount - 1 && images_business.size != 9) {
                selectDouImg(1, images_business.size)
            }
        }

        findViewById<TextView>(R.id.tvShopTYpe).setOnClickListener { getShopType() }

        // Turning the switch on marks the user as the owner and shows the owner-only section;
        // turning it off hides that section and relaxes the save checks.
        findViewById<ShSwitchView>(R.id.svShop).setOnSwitchStateChangeListener {
            if(it){
                owner = "1"
                findViewById<LinearLayout>(R.id.llShop).visibility = LinearLayout.VISIBLE
            }else{
                owner = "0"
                findViewById<LinearLayout>(R.id.llShop).visibility = LinearLayout.GONE
            }
        }

        // Request code 200 is the one onActivityResult checks before reading the chosen location.
        findViewById<TextView>(R.id.tvSelectAddress).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "1")
            openActivity(SelectAddressActivity::class.java, bundle, 200)
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {

            val name = findViewById<EditText>(R.id.etShopName).text.toString()
            val username = findViewById<EditText>(R.id.etUserName).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val info = findViewById<EditText>(R.id.etMainService).text.toString()
            val consumption = findViewById<EditText>(R.id.etConsumption).text.toString()
            val giving = findViewById<EditText>(R.id.etWelfare).text.toString()
            val Discount1 = findViewById<EditText>(R.id.etDiscount).text.toString()
            val Discount2 = findViewById<EditText>(R.id.etGiveAway).text.toString()
            val Discount3 = findViewById<EditText>(R.id.etFullReduction).text.toString()
            val info1 = findViewById<EditText>(R.id.etMainService1).text.toString()
            val info2 = findViewById<EditText>(R.id.etMainService2).text.toString()
            val info3 = findViewById<EditText>(R.id.etMainService3).text.toString()
            val giving1 = findViewById<EditText>(R.id.etWelfare1).text.toString()
            val giving2 = findViewById<EditText>(R.id.etWelfare2).text.toString()
            val giving3 = findViewById<EditText>(R.id.etWelfare3).text.toString()
            // Reading the field here means manual edits replace any address set earlier by the
            // selector or the geocoder.
            address = findViewById<EditText>(R.id.etAddress).text.toString()

            // Checks run in a fixed order (type, name, address, owner contact name and phone,
            // front photo, owner shop photos and licence); the first failure shows a prompt and
            // stops the save.
            if (TextUtils.isEmpty(typeId)) {
                EasyToast.DEFAULT.show("请选择店铺类型")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(name)) {
                EasyToast.DEFAULT.show("请输入店铺名称")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(address)) {
                EasyToast.DEFAULT.show("请选择地址")
                return@setOnClickListener
            }
            if(owner=="1"){
                if (TextUtils.isEmpty(username)) {
                    EasyToast.DEFAULT.show("请输入联系人姓名")
                    return@setOnClickListener
                }

                if (TextUtils.isEmpty(phone)) {
                    EasyToast.DEFAULT.show("请输入联系电话")
                    return@setOnClickListener
                }
            }

            if (TextUtils.isEmpty(imgShop)) {
                EasyToast.DEFAULT.show("请上传门脸照片")
                return@setOnClickListener
            }
            if(owner=="1"){
                if (images_b.size <= 0) {
                    EasyToast.DEFAULT.show("请上传门店照片")
                    return@setOnClickListener
                }
                if (images_business.size <= 0) {
                    EasyToast.DEFAULT.show("请上传营业执照")
                    return@setOnClickListener
                }
            }

            // Keys are joined with a trailing comma that is then cut off, e.g. ["a","b"] gives
            // "a,b," and then "a,b"; an empty list stays an empty string.
            var infoImage = ""
            for (item in images_b) {
                infoImage = infoImage + item + ","
            }
            var businessImage = ""
            for (item in images_business_b) {
                businessImage = businessImage + item + ","
            }

            if (infoImage != "" && infoImage.contains(",")) {
                infoImage = infoImage.substring(0, infoImage.length - 1)
            }
            if (businessImage != "" && businessImage.contains(",")) {
                businessImage = businessImage.substring(0, businessImage.length - 1)
            }

            // Arguments follow getShopCreate's parameter order, so username fills its owner
            // parameter, phone fills tel and the owner flag fills isOwner.
            getShopCreate(
                name,
                typeId,
                city,
                address,
                lng,
                lat,
                username,
                phone,
                imgShop,
                owner,
                consumption,
                info,
                infoImage,
                giving,
                businessImage,
                imgIdCardz,
                imgIdCardf,
                info1,
                info2,
                info3,
                giving1,
                giving2,
                giving3
            )
        }
    }


    //获取门店类型
    private fun getShopType() {
        // The loading dialog is shown before the request and closed in both the success and error
        // callbacks.
        showLoadingProgress("")
        mRoadModel.getShopType(object :
            BaseCallback<BaseResponse<List<ShopTypeBean>>> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(result: BaseResponse<List<ShopTypeBean>>) {
                cancelLoadingProgress()
                // Types with a null name are left out, so the picker's index refers to this
                // filtered list rather than to result.data.
                val list = arrayListOf<String>()
                for (item in result.data!!) {
                    if (null != item.name) {
                        list.add(item.name!!)
                    }
                }

                val pvOptions = OptionsPickerBuilder(mContext,
                    OnOptionsSelectListener { options1, _, _, _ ->
                        findViewById<TextView>(R.id.tvShopTYpe).text = list[options1]
                        // The picker index is used again to read the id from the named types in
                        // result.data, the ones the picker lists. typeId must be non-empty before the
                        // save can proceed.
                        typeId = result.data!!.filter { null != it.name }[options1].id.toString()
                    }).build<String>()
                // Only one picker level is set, so only options1 is meaningful in the listener.
                pvOptions.setPicker(list)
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
     * Each step runs only after the previous permission is granted; a denial at either step shows
     * a prompt and the gallery never opens.
     */
    fun selectImg(type: Int) {
        requestPermission(this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            {requestRwPermission(type)},
            {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            }
        )
    }

    /**
     * Opens the gallery for one image cropped to 16:9 and uploads the cropped file under a name
     * made from the current time in milliseconds plus .jpg.
     */
    private fun requestRwPermission(type: Int) {
        requestPermission(this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1) // 最大图片选择数量
                    .minSelectNum(4)
                    .imageSpanCount(4) // 每行显示个数
                    .selectionMode(3)
                    .isCamera(true) // 是否显示拍照按钮
                    .isCompress(true) // 是否压缩
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .enableCrop(true) // 是否裁剪
                    .withAspectRatio(16, 9) //裁剪比例
                    .isGif(false) // 是否显示gif图片
                    .previewVideo(true) // 是否可预览视频
                    .enablePreviewAudio(true) // 是否可播放音频
                    .videoQuality(0) // 视频录制质量 0 or 1
                    .recordVideoSecond(60) //视频秒数录制
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // At every SDK level the first result's cutPath is uploaded only when it
                        // is not null; otherwise nothing happens.
                        override fun onResult(result: List<LocalMedia>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (null != result?.get(0)?.cutPath) {
                                    val filePath = result[0].cutPath
                                    getUploadFile(filePath, "${System.currentTimeMillis()}.jpg", type)
                                }
                            } else {
                                if (null != result?.get(0)?.cutPath) {
                                    val filePath = result[0].cutPath
                                    getUploadFile(filePath, "${System.currentTimeMillis()}.jpg", type)
                                }
                            }

                        }

                        // Cancelling keeps the previous image and field unchanged.
                        override fun onCancel() {

                        }
                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            }
        )
    }

    /**
     * Same permission chain as selectImg, but it carries the current photo count on to the
     * multi-image picker.
     */
    private fun selectDouImg(type: Int,num:Int) {
        requestPermission(this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            {requestRwPermission(type,num)},
            {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            }
        )
    }

    /**
     * The picker limit of 9 minus num keeps each grid at 9 images or fewer.
     */
    private fun requestRwPermission(type: Int,num:Int) {
        requestPermission(this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(9-num) // 最大图片选择数量
                    .minSelectNum(4)
                    .imageSpanCount(4) // 每行显示个数
                    .selectionMode(3)
                    .isCamera(true) // 是否显示拍照按钮
                    .isCompress(true) // 是否压缩
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .enableCrop(true) // 是否裁剪
                    .withAspectRatio(16, 9) //裁剪比例
                    .isGif(false) // 是否显示gif图片
                    .previewVideo(true) // 是否可预览视频
                    .enablePreviewAudio(true) // 是否可播放音频
                    .videoQuality(0) // 视频录制质量 0 or 1
                    .recordVideoSecond(60) //视频秒数录制
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // Collects the cropped path of every selected image and hands them all to
                        // getUploadMore as one batch.
                        override fun onResult(result: List<LocalMedia>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val arrayList:ArrayList<String> = arrayListOf()
                                for (item in result!!) {
                                    arrayList.add(item.cutPath)
                                }
                                getUploadMore(arrayList, type)

                            } else {
                                val arrayList:ArrayList<String> = arrayListOf()
                                for (item in result!!) {
                                    arrayList.add(item.cutPath)
                                }
                                getUploadMore(arrayList, type)
                            }

                        }

                        override fun onCancel() {

                        }
                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            }
        )
    }

    //上传单个文件
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val src = OssManagerKt.instance.upload(this@StoreEditorActivity, 0, filePath)
                cancelLoadingProgress()
                when (type) {
                    0 -> {
                        imgShop = src
                        Glide.with(mContext)
                            .load(Utils.normalizeUrl(imgShop))
                            .apply(RequestOptions().error(R.mipmap.icon_zwc).dontAnimate())
                            .into(findViewById<ImageView>(R.id.ivImgShop))
                    }
                    1 -> {
                        imgIdCardz = src
                        Glide.with(mContext)
                            .load(Utils.normalizeUrl(imgIdCardz))
                            .apply(RequestOptions().error(R.mipmap.icon_zfzzm).dontAnimate())
                            .into(findViewById<ImageView>(R.id.idCardZ))
                    }
                    2 -> {
                        imgIdCardf = src
                        Glide.with(mContext)
                            .load(Utils.normalizeUrl(imgIdCardf))
                            .apply(RequestOptions().error(R.mipmap.icon_sfzbm).dontAnimate())
                            .into(findViewById<ImageView>(R.id.idCardF))
                    }
                }
            } catch (e: Exception) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("图片上传失败")
            }
        }
    }

    //上传多个文件
    fun getUploadMore(filePath: List<String>, type: Int) {
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            for (item in filePath) {
                try {
                    val src = OssManagerKt.instance.upload(this@StoreEditorActivity, 0, item)
                    // Both adds happen after the upload returns, so a failure never leaves one
                    // list of a pair longer than the other.
                    if (type == 0) {
                        images_b.add(src)
                        images.add(serverAddress("https://storage-bucket.example") + src)
                    }
                    if (type == 1) {
                        images_business_b.add(src)
                        images_business.add(serverAddress("https://storage-bucket.example") + src)
                    }
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("上传失败")
                }
            }
            // The loading dialog closes, and both adapters are refreshed whatever the type, once
            // the whole batch has finished.
            cancelLoadingProgress()
            mNewsAlbumAdapter.update(images)
            mBusinessAdapter.update(images_business)
        }
    }


    //创建店铺
    fun getShopCreate(
        name: String,
        typeId: String,
        city: String,
        address: String,
        lng: String,
        lat: String,
        owner: String,
        tel: String,
        shopImage: String,
        isOwner: String,
        consumption: String,
        info: String,
        infoImages: String,
        giving: String,
        businessImage: String,
        cardz: String,
        carf: String,
        info1: String,
        info2: String,
        info3: String,
        giving1: String,
        giving2: String,
        giving3: String
    ) {
        showLoadingProgress("")
        mRoadModel.getShopCreate(
            name,
            typeId,
            city,
            address,
            lng,
            lat,
            owner,
            tel,
            shopImage,
            isOwner,
            consumption,
            info,
            infoImages,
            giving,
            businessImage,
            cardz,
            carf,
            info1,
            info2,
            info3,
            giving1,
            giving2,
            giving3,
            object : BaseCallback<BaseResponse<String>> {
                @SuppressLint("SetTextI18n")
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


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the address selector's reply is handled: both the request and result codes must be
        // 200 and extras must be present.
        if (resultCode == 200 && requestCode == 200 && data != null) {
            findViewById<EditText>(R.id.etName).setText(data.getStringExtra("name"))
            findViewById<EditText>(R.id.etAddress).setText(data.getStringExtra("address"))

            // The location is taken from the name, address, province, city, area, endlat and
            // endlng extras.
            city = data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("area")
            address = data.getStringExtra("address").toString()
            lat = data.getStringExtra("endlat").toString()
            lng = data.getStringExtra("endlng").toString()
            // When the address or province is empty, coordinates are turned back into an address
            // within 500 m; the answer arrives later in the listener set up by initGeoCoder and
            // overwrites address, city and both fields.
            if (TextUtils.isEmpty(data.getStringExtra("address")) || TextUtils.isEmpty(data.getStringExtra("province"))) {// 位置编码
                if (geoCoder != null) {
                    geoCoder!!.reverseGeoCode(
                        ReverseGeoCodeOption().location(LatLng(lat.toDouble(), lng.toDouble()))
                            .newVersion(1).radius(500))
                }
            }
        }
    }

    // 创建一个GeoCoder对象
    private fun initGeoCoder() {
        // The listener is registered once here; forward geocode results are ignored and only
        // reverse results update the form.
        geoCoder = GeoCoder.newInstance()
        if (geoCoder != null) {
            geoCoder!!.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
                override fun onGetGeoCodeResult(result: GeoCodeResult?) {
                }

                @SuppressLint("SetTextI18n")
                override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {

                    // Fields are updated only for a non-null result with no error; the address
                    // becomes the street address followed by the semantic description.
                    if (!(result == null || result.error != SearchResult.ERRORNO.NO_ERROR)) {
                        Log.e("获取到地址:", result.address)
                        address = result.address + result.sematicDescription
                        city = result.addressDetail.province + result.addressDetail.city + result.addressDetail.district
                        findViewById<EditText>(R.id.etName).setText(result.sematicDescription)
                        findViewById<EditText>(R.id.etAddress).setText(result.address + result.sematicDescription)

                    }
                }

            })
        }
    }

    override fun onDestroy() {
        // The GeoCoder, whose listener holds this screen, is released with the screen.
        geoCoder?.destroy()
        super.onDestroy()
    }

}
