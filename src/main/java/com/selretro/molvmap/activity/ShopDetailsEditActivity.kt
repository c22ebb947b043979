/*
 * Edits an existing shop record. initData loads the shop by the "id" intent extra and fills the
 * form, along with the owner flag, the coordinates, the image keys and the editable flag. The user
 * then changes fields, picks a type, picks an address through another screen, and uploads images,
 * which store the returned keys in fields and lists. Saving joins the two gallery key lists with
 * commas and sends everything in one edit request, but only when confirmed is "0" and a shop photo
 * key exists. Each gallery keeps a display list and a raw-key list, which must stay the same
 * length and order.
 */
package com.selretro.molvmap.activity

import com.selretro.molvmap.client.serverAddress
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.NewsAlbumAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.ShopDetailsBean
import com.selretro.molvmap.bean.ShopTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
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

class ShopDetailsEditActivity : BaseAppActivity() {

    /**
     * One model instance serves all three requests made here: the type list, the details load and
     * the edit submit.
     */
    val mRoadModel = RoadModel()

    //上传图
    var imgShop: String = ""

    //身份证正反面
    var imgIdCardz: String = ""
    /**
     * The back-side image key, set by the details load or by an upload of type 2. It is sent as
     * the carf argument of the edit request.
     */
    var imgIdCardf: String = ""
    /**
     * Set first from the loaded details, then replaced by the picker's choice. It is sent as it
     * stands, even when empty.
     */
    var typeId: String = ""
    /**
     * Only onActivityResult assigns this. getShopInfo never sets it, so the request carries ""
     * unless an address was picked in this session.
     */
    var city: String = ""
    /**
     * On save this is overwritten with the etAddress text, so the field's current text is what
     * gets sent.
     */
    var address: String = ""
    /**
     * The coordinates are kept as strings. A load with no value gives "0.0", while a picked
     * address gives the raw endlng/endlat extras.
     */
    var lng: String = ""
    var lat: String = ""
    /**
     * Holds "1" or "0" to mirror the switch. It is sent as the isOwner argument, not the owner
     * argument.
     */
    var owner: String = ""
    /**
     * These are the display URLs, each being the serverAddress(...) prefix plus a key. images_b
     * holds the bare keys in the same order, and only those keys are submitted.
     */
    private var images = ArrayList<String>()
    private var images_b = ArrayList<String>()
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter

    /**
     * These are the business-license counterparts of images and images_b, kept in step the same
     * way.
     */
    private var images_business = ArrayList<String>()
    private var images_business_b = ArrayList<String>()
    private lateinit var mBusinessAdapter: NewsAlbumAdapter

    /**
     * "1" blocks saving until getShopInfo stores the server's getEdit value. For example, a
     * response of "0" enables save, while a missing value stays "1".
     */
    var confirmed: String = "1"

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Closes the screen through the stack manager without saving anything.
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "编辑门店"
        // Each tap requests the type list again and opens a fresh picker built from it.
        findViewById<TextView>(R.id.tvShopTYpe).setOnClickListener {
            getShopType()
        }

        //上传图片
        findViewById<ImageView>(R.id.ivImgShop).setOnClickListener {
            // The codes 0, 1 and 2 pass through both permission prompts to getUploadFile, which
            // uses them to choose which field and ImageView get the uploaded key.
            selectImg(0)
        }

        //上传正面
        findViewById<ImageView>(R.id.idCardZ).setOnClickListener {
            selectImg(1)
        }

        //上传反面
        findViewById<ImageView>(R.id.idCardF).setOnClickListener {
            selectImg(2)
        }

        //是否本人
        findViewById<ShSwitchView>(R.id.svShop).setOnSwitchStateChangeListener { isOn ->
            if (isOn) {
                // Turning the switch on shows the llShop section, and turning it off hides it.
                // getShopInfo applies the same mapping after it sets the switch state.
                owner = "1"
                findViewById<LinearLayout>(R.id.llShop).visibility = View.VISIBLE
            } else {
                owner = "0"
                findViewById<LinearLayout>(R.id.llShop).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tvSelectAddress).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "1")
            // Request code 200 must match the check in onActivityResult, or the picked address is
            // ignored.
            openActivity(SelectAddressActivity::class.java, bundle, 200)
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // These start empty so that an empty gallery is sent as "".
                var infoImages = ""
                var businessImages = ""
                val name = findViewById<EditText>(R.id.etShopName).text.toString()
                val un_name = findViewById<EditText>(R.id.etUserName).text.toString()
                val phone = findViewById<EditText>(R.id.etPhone).text.toString()
                val user_information = findViewById<EditText>(R.id.etMainService).text.toString()
                val consume_information =
                    findViewById<EditText>(R.id.etConsumption).text.toString()
                val welfare_information = findViewById<EditText>(R.id.etWelfare).text.toString()
                val etFullReduction =
                    findViewById<EditText>(R.id.etFullReduction).text.toString()
                val etDiscount =
                    findViewById<EditText>(R.id.etDiscount).text.toString()
                val etGiveAway =
                    findViewById<EditText>(R.id.etGiveAway).text.toString()


                val user_information1 = findViewById<EditText>(R.id.etMainService1).text.toString()
                val user_information2 = findViewById<EditText>(R.id.etMainService2).text.toString()
                val user_information3 = findViewById<EditText>(R.id.etMainService3).text.toString()

                val welfare_information1 = findViewById<EditText>(R.id.etWelfare1).text.toString()
                val welfare_information2 = findViewById<EditText>(R.id.etWelfare2).text.toString()
                val welfare_information3 = findViewById<EditText>(R.id.etWelfare3).text.toString()

                // Reading the field here means manual edits override the address the picker stored
                // earlier.
                address = findViewById<EditText>(R.id.etAddress).text.toString()

                // Only "0" allows a submit. Any other value, including the default "1" before
                // loading finishes, just shows a toast.
                if (confirmed=="0") {
                    if (TextUtils.isEmpty(imgShop)) {
                        EasyToast.DEFAULT.show("请上传门店照片")
                    } else {
                        // The keys are joined with a trailing comma. For example,
                        // ["a.jpg","b.jpg"] gives "a.jpg,b.jpg,", which is trimmed below to
                        // "a.jpg,b.jpg".
                        images_b.forEach {
                            infoImages = infoImages + it + ","
                        }
                        images_business_b.forEach {
                            businessImages = businessImages + it + ","
                        }

                        // This removes only the final comma. An empty list leaves "" unchanged.
                        if (infoImages != "" && infoImages.contains(",")) {
                            infoImages = infoImages.substring(0, infoImages.length - 1)
                        }
                        if (businessImages != "" && businessImages.contains(",")) {
                            businessImages = businessImages.substring(0, businessImages.length - 1)
                        }

                        // Arguments are matched by position. un_name goes to the owner parameter
                        // and owner goes to isOwner. A change to the parameter order must be
                        // mirrored here.
                        getShopEdit(
                            name,
                            typeId,
                            city,
                            address,
                            lng,
                            lat,
                            un_name,
                            phone,
                            imgShop,
                            owner,
                            consume_information,
                            user_information,
                            infoImages,
                            welfare_information,
                            businessImages,
                            imgIdCardz,
                            imgIdCardf,
                            user_information1,
                            user_information2,
                            user_information3,
                            welfare_information1,
                            welfare_information2,
                            welfare_information3
                        )

                    }
                } else {
                    EasyToast.DEFAULT.show("正在审核中")
                }
        }

        //门店图片
        mNewsAlbumAdapter =
            NewsAlbumAdapter(mContext, NewsAlbumAdapter.AdapterEvent { position ->
                images.removeAt(position)
                // Both lists lose the same index, which keeps keys and display URLs aligned. Only
                // the display list is handed back to the adapter.
                images_b.removeAt(position)
                mNewsAlbumAdapter.update(images)
            })
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter
        // A tap opens the picker only when it lands on the grid's last child and the list has
        // fewer than 9 entries. The current size is passed in so the picker allows only the
        // remaining slots.
        findViewById<NoSlideGridView>(R.id.albumResult).setOnItemClickListener { parent, _, position, _ ->
            if (position == parent.childCount - 1 && images.size != 9) {
                // For example, with 6 images this call lets the picker choose at most 3.
                selectDouImg(0, images.size)
            }
        }
        mBusinessAdapter =
            NewsAlbumAdapter(mContext, NewsAlbumAdapter.AdapterEvent { position ->
                images_business.removeAt(position)
                images_business_b.removeAt(position)
                mBusinessAdapter.update(images_business)
            })
        findViewById<NoSlideGridView>(R.id.ngvBusinessLicense).adapter = mBusinessAdapter
        // This is the same add-cell rule for the license grid. It sends type 1, so the uploads
        // land in images_business_b and images_business.
        findViewById<NoSlideGridView>(R.id.ngvBusinessLicense).setOnItemClickListener { parent, _, position, _ ->
            if (position == parent.childCount - 1 && images_business.size != 9) {
                selectDouImg(1, images_business.size)
            }
        }

    }

    override fun initData() {
        // A missing "id" extra becomes "", which is also reused by getShopEdit. The current
        // coordinates from AppManager go with the details request.
        getShopInfo(intent.getStringExtra("id") ?: "", AppManager.longitude, AppManager.latitude)
        // Pan mode keeps a focused field visible above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }


    override fun initView(): Int {
        return R.layout.activity_shop_details_edit
    }


    //获取门店类型
    fun getShopType() {
        // The loading dialog is closed in both callbacks, on success and on error.
        showLoadingProgress("")
        mRoadModel.getShopType(object : BaseCallback<BaseResponse<List<ShopTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<ShopTypeBean>>) {
                cancelLoadingProgress()
                val arraylist = ArrayList<String>()
                // The picker shows only the types that have a name, and a selection is looked up
                // by the same index among those named types.
                result.getData()!!.forEach {
                    it.getName()?.let { name -> arraylist.add(name) }
                }

                // options1 is an index into arraylist, the names-only list built above.
                val pvOptions: OptionsPickerView<String> =
                    OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, _, _, _ ->
                        findViewById<TextView>(R.id.tvShopTYpe).text = arraylist[options1]
                        typeId = result.getData()!!.filter { it.getName() != null }[options1].getId().toString()
                    })
                        .build()
                // Only the first level of the picker is used. Its other option indexes are ignored
                // in the listener.
                pvOptions.setPicker(arraylist)
                pvOptions.setTitleText("请选择")
                pvOptions.show()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    //获取门店详情接口
    fun getShopInfo(shopId: String, lngs: Double, lats: Double) {
        // Loads the record once and fills every form field, the flags and both galleries from the
        // response.
        showLoadingProgress("")
        mRoadModel.getShopInfo(shopId, lngs, lats, object : BaseCallback<BaseResponse<ShopDetailsBean>> {
            override fun onSuccess(result: BaseResponse<ShopDetailsBean>) {
                cancelLoadingProgress()
                findViewById<EditText>(R.id.etAddress).setText(result.getData()?.getAddress() ?: "")

                findViewById<TextView>(R.id.tvShopTYpe).text =
                    result.getData()?.getType_name() ?: ""
                typeId = result.getData()?.getType_id() ?: ""
                findViewById<EditText>(R.id.etShopName).setText(result.getData()?.getName() ?: "")
                // For example, a missing latitude is stored as "0.0" and sent back unchanged on
                // save unless an address is picked.
                lat = (result.getData()?.getLat() ?: 0.0).toString()
                lng = (result.getData()?.getLng() ?: 0.0).toString()
                // Only the exact string "1" turns the switch on. null or any other value turns it
                // off.
                findViewById<ShSwitchView>(R.id.svShop).setOn(result.getData()?.is_owner()==("1"))
                if (findViewById<ShSwitchView>(R.id.svShop).isOn) {
                    owner = "1"
                    findViewById<LinearLayout>(R.id.llShop).visibility = View.VISIBLE
                } else {
                    owner = "0"
                    findViewById<LinearLayout>(R.id.llShop).visibility = View.GONE
                }

                findViewById<EditText>(R.id.etUserName).setText(result.getData()?.getOwner() ?: "")
                findViewById<EditText>(R.id.etPhone).setText(result.getData()?.getTel() ?: "")
                findViewById<EditText>(R.id.etMainService).setText(result.getData()?.getInfo())
                findViewById<EditText>(R.id.etMainService1).setText(result.getData()?.getInfo2())
                findViewById<EditText>(R.id.etMainService2).setText(result.getData()?.getInfo3())
                findViewById<EditText>(R.id.etMainService3).setText(result.getData()?.getInfo4())
                findViewById<EditText>(R.id.etConsumption).setText(result.getData()?.getConsumption())
                findViewById<EditText>(R.id.etWelfare).setText(result.getData()?.getGiving())
                findViewById<EditText>(R.id.etWelfare1).setText(result.getData()?.getGiving2())
                findViewById<EditText>(R.id.etWelfare2).setText(result.getData()?.getGiving3())
                findViewById<EditText>(R.id.etWelfare3).setText(result.getData()?.getGiving4())
                // The stored key is submitted again unchanged unless the user uploads a new shop
                // photo.
                imgShop = result.getData()?.getShop_image() ?: ""
                Glide.with(mContext)
                    .load(Utils.normalizeUrl(imgShop))
                    .apply(RequestOptions().error(R.mipmap.icon_zwc).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivImgShop))

                //门店图片
                images_b = result.getData()?.info_images_arr as ArrayList<String>
                // The display list is rebuilt from the keys, entry by entry, so both lists start
                // out the same length.
                images.clear()
                for (i in images_b) {
                    images.add(serverAddress("https://images.example") + i)
                }
                // The adapter shows the prefixed URLs, not the raw keys.
                mNewsAlbumAdapter.update(images)

                //营业执照
                images_business_b = result.getData()?.business_image_arr as ArrayList<String>
                // This rebuilds the license display list from its keys, keeping it aligned the
                // same way.
                images_business.clear()
                for (i in images_business_b) {
                    images_business.add(serverAddress("https://images.example") + i)
                }
                mBusinessAdapter.update(images_business)

                //owner_card_image
                imgIdCardz = result.getData()?.getOwner_card_image() ?: ""
                // The error placeholder is shown when the key fails to load, for example when it
                // is empty.
                Glide.with(mContext)
                    .load(Utils.normalizeUrl(imgIdCardz))
                    .apply(RequestOptions().error(R.mipmap.icon_zfzzm).dontAnimate())
                    .into(findViewById<ImageView>(R.id.idCardZ))
                //owner_card_image_back
                imgIdCardf = result.getData()?.getOwner_card_image_back() ?: ""
                Glide.with(mContext)
                    .load(Utils.normalizeUrl(imgIdCardf))
                    .apply(RequestOptions().error(R.mipmap.icon_sfzbm).dontAnimate())
                    .into(findViewById<ImageView>(R.id.idCardF))

                //0 可修改   1不可修改
                confirmed=result.getData()?.getEdit()?:"1"
                // The gray or orange background only reflects the state. The save handler checks
                // confirmed itself.
                if (confirmed=="1"){
                    findViewById<TextView>(R.id.tvSave).setBackgroundResource(R.drawable.shape_gray_90)
                }else{
                    findViewById<TextView>(R.id.tvSave).setBackgroundResource(R.drawable.shape_orange_jb)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //门店上传正反面
    fun selectImg(type: Int) {
        // Camera permission must be granted first, then storage permission, before the
        // single-image picker opens. A denial at either step only shows a toast.
        requestPermission(
            this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            { requestRwPermission(type) },
            {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            })
    }

    /**
     * This overload takes one argument and handles single-image uploads. The two-argument overload
     * below serves the galleries.
     */
    private fun requestRwPermission(type: Int) {
        requestPermission(
            this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // The picker crops to 16:9 and compresses the image, and it allows one selection.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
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
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Only the first result's crop output path is uploaded. If it is
                                // null, nothing is uploaded and the fields keep their old values.
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(
                                        it, System.currentTimeMillis().toString() + ".jpg", type
                                    )
                                }
                            } else {
                                result?.get(0)?.cutPath?.let {
                                    getUploadFile(
                                        it, System.currentTimeMillis().toString() + ".jpg", type
                                    )
                                }
                            }
                        }

                        // Cancelling leaves every field and image unchanged.
                        override fun onCancel() {}
                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            })
    }


    //门店多图
    fun selectDouImg(type: Int, num: Int) {
        // type is 0 for the shop gallery and 1 for the business license. num is that gallery's
        // current size.
        requestPermission(
            this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            { requestRwPermission(type, num) },
            {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            })
    }

    /**
     * This has the same two-step permission flow as the single-image version, but it hands every
     * selected image to getUploadMore.
     */
    private fun requestRwPermission(type: Int, num: Int) {
        requestPermission(
            this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // maxSelectNum(9 - num) caps each gallery at 9 entries in total, counting images
                // already present.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(9 - num)
                    .minSelectNum(4)
                    .imageSpanCount(4)
                    .selectionMode(3)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .isCompress(true)
                    .enableCrop(true)
                    .withAspectRatio(16, 9)
                    .isGif(false)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .videoQuality(0)
                    .recordVideoSecond(60)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                var path = ArrayList<String>()
                                // Paths are collected in selection order, and the uploads keep
                                // that order.
                                result!!.forEach {
                                    path.add(it!!.cutPath)
                                }
                                getUploadMore(path, type)
                            } else {
                                var path = ArrayList<String>()
                                result!!.forEach {
                                    path.add(it!!.cutPath)
                                }
                                getUploadMore(path, type)
                            }
                        }

                        override fun onCancel() {}
                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            })
    }


    //type: 0 门店照片, 1 身份证正面, 2 身份证反面
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        // The upload suspends on the main dispatcher and returns the stored key. That key replaces
        // the field chosen by type and is shown in the matching ImageView.
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = OssManagerKt.instance.upload(
                        this@ShopDetailsEditActivity,
                        requestCode = 0,
                        filePath = filePath
                    )
                cancelLoadingProgress()
                // A type other than 0, 1 or 2 discards the uploaded key.
                if (type == 0) {
                    imgShop = result
                    Glide.with(mContext)
                        .load(Utils.normalizeUrl(imgShop))
                        .apply(RequestOptions().error(R.mipmap.icon_zwc).dontAnimate())
                        .into(findViewById<ImageView>(R.id.ivImgShop))
                } else if (type == 1) {
                    imgIdCardz = result
                    Glide.with(mContext)
                        .load(Utils.normalizeUrl(imgIdCardz))
                        .apply(RequestOptions().error(R.mipmap.icon_zfzzm).dontAnimate())
                        .into(findViewById<ImageView>(R.id.idCardZ))
                } else if (type == 2) {
                    imgIdCardf = result
                    Glide.with(mContext)
                        .load(Utils.normalizeUrl(imgIdCardf))
                        .apply(RequestOptions().error(R.mipmap.icon_sfzbm).dontAnimate())
                        .into(findViewById<ImageView>(R.id.idCardF))
                }
            } catch (e: Exception) {
                // On any exception the old key and image stay in place.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("图片上传失败")
            }
        }
    }

    //多张图上传
    fun getUploadMore(filePath: List<String>, type: Int) {
        // Files are uploaded one after another. Each success appends its key and display URL as a
        // pair, which keeps the two lists aligned.
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            filePath.forEach {
                try {
                    // For example, if three files are picked and the second fails, the user sees
                    // one toast and the gallery gains two entries.
                    val result = OssManagerKt.instance.upload(
                            this@ShopDetailsEditActivity,
                            requestCode = 0,
                            filePath = it
                        )
                    // type 0 goes to the shop gallery and type 1 to the license gallery. Any other
                    // value uploads the file but keeps nothing.
                    if (type == 0) {
                        images_b.add(result)
                        images.add(serverAddress("https://images.example") + result)
                    }
                    if (type == 1) {
                        images_business_b.add(result)
                        images_business.add(serverAddress("https://images.example") + result)
                    }
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("上传失败")
                }

            }
            // The loading dialog closes, and both grids are refreshed, after the whole batch,
            // whichever type was uploaded.
            cancelLoadingProgress()
            mNewsAlbumAdapter.update(images)
            mBusinessAdapter.update(images_business)
        }
    }

    /*门店编辑申请*/
    fun getShopEdit(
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
        // The shop id comes from the same intent extra used for loading. On success the server's
        // message is shown and the screen closes. On error the form stays as it is, so the user
        // can retry.
        showLoadingProgress("")
        mRoadModel.getShopEdit(
            intent.getStringExtra("id") ?: "",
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
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.getMsg())
                    ActivityStackManager.instances.finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * Only a result with both the request code and the result code equal to 200 is used. Any other
     * result leaves the stored location unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 200 && requestCode == 200 && data != null) {
            findViewById<EditText>(R.id.etName).setText(data.getStringExtra("name"))
            findViewById<EditText>(R.id.etAddress).setText(data.getStringExtra("address"))
            // The three extras are concatenated with no separator. For example, "A", "B" and "C"
            // give "ABC".
            city = "" + data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra(
                "area"
            )
            // This value is overwritten on save by the etAddress text, which the line above set to
            // the same extra.
            address = data.getStringExtra("address").toString()
            // The end coordinates are stored as strings and are sent as-is as lat and lng in the
            // edit request.
            lat = data.getStringExtra("endlat").toString()
            lng = data.getStringExtra("endlng").toString()
        }
    }

}
