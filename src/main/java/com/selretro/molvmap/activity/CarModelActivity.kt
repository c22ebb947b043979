/*
 * Lets the user register a car by picking a brand, type and model from three chained picker
 * dialogs, attaching a driving-license photo and a car photo, and submitting them to the server.
 * Each picker loads its options from MyModel, and each later picker needs the id chosen in the one
 * before it. Choosing an entry stores its id and clears the labels and ids of every level below
 * it. A photo is taken through a camera-permission request, then a storage-permission request,
 * then the gallery, then an OSS upload in a main-thread coroutine, and is shown with Glide once
 * the upload returns. Saving calls the create request only when the model id and both image paths
 * are set, and a successful create finishes the screen.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.CarBeandBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.fragment.CameraPermissionDeniedToast
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.oss.OssManagerKt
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

class CarModelActivity: BaseAppActivity()  {

    /**
     * Serves the brand, type, model and create requests. Each request reports back through a
     * BaseCallback.
     */
    val mMyModel = MyModel()
    val mRoadModel = RoadModel()

    /**
     * Holds the string returned by the upload. It stays empty until an upload succeeds, and the
     * save handler treats empty as not yet uploaded.
     */
    var imgDrivingLicense = ""
    var imgCar = ""
    /**
     * Ids of the chosen brand, type and model, taken from the picked item's id via toString(). An
     * empty string means nothing is chosen, and a new choice at a higher level resets the lower
     * ids to empty.
     */
    var brandId = ""
    var carTypeId = ""
    var carModelId = ""

    override fun initView(): Int {
        return R.layout.activity_car_model
    }

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "车型认证"

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            // Back hands the closing of the screen to ActivityStackManager instead of calling
            // finish() on this activity.
            ActivityStackManager.instances.finish()
        }

        findViewById<ImageView>(R.id.ivDrivingLicense).setOnClickListener {
            // The type value, 0 here and 1 for the car photo, travels through both permission
            // requests, the gallery callback and the upload. It decides which field and which
            // ImageView receive the result.
            selectImg(0)
        }

        findViewById<ImageView>(R.id.ivCar).setOnClickListener {
            selectImg(1)
        }

        findViewById<TextView>(R.id.tvBrand).setOnClickListener {
            getCarBrand()
        }

        findViewById<TextView>(R.id.tvCarType).setOnClickListener {
            // A car type list is fetched by brand, so the button only shows a toast until a brand
            // id exists.
            if(brandId.isNullOrEmpty()){
                EasyToast.DEFAULT.show("请先选择品牌")
            }else{
                getCarType(brandId)
            }
        }

        findViewById<TextView>(R.id.tvCarModel).setOnClickListener {
            // A model list is fetched by car type, so a type must be chosen first.
            if(carTypeId.isNullOrEmpty()){
                EasyToast.DEFAULT.show("请先选择类别")
            }else{
                getCarModel(carTypeId)
            }
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // The checks run in order: model, then license photo, then car photo. Only the first
            // missing item is reported, and the request is sent only when all three are non-empty.
            if(carModelId.isNullOrEmpty()){
                EasyToast.DEFAULT.show("请先选择类别")
            }else if(imgDrivingLicense.isNullOrEmpty()){
                EasyToast.DEFAULT.show("请上传行驶证")
            }else if(imgCar.isNullOrEmpty()){
                EasyToast.DEFAULT.show("请上传爱车照片")
            }else{
                getCarCreate(carModelId,imgDrivingLicense,imgCar)
            }
        }

    }

    /**
     * The camera permission is requested first. Once it is granted, the flow chains to the
     * storage-permission request. If it is denied, CameraPermissionDeniedToast handles the
     * feedback and no gallery opens.
     */
    fun selectImg(type: Int){
        requestPermission(
            this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            { requestRwPermission(type) },
            CameraPermissionDeniedToast
        )
    }

    /**
     * Opens the gallery only after read access is granted, with cropping at a 16:9 ratio and
     * compression turned on. If access is refused, a toast is shown instead.
     */
    private fun requestRwPermission(type: Int) {
        requestPermission(
            this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // 进入相册
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .minSelectNum(4)// 最小选择数量 int
                    .isCompress(true)// 是否压缩 true or false
                    .imageSpanCount(4)// 每行显示个数 int
                    .enableCrop(true)// 是否裁剪 true or false
                    .selectionMode(3)
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .withAspectRatio(16, 9)// int 裁剪比例
                    .isGif(false)// 是否显示gif图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .enablePreviewAudio(true) // 是否可播放音频 true or false
                    .videoQuality(0)// 视频录制质量 0 or 1 int
                    .recordVideoSecond(60)//视频秒数录制 int
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        // Only the first selected item is used, through its cropped path
                        // (cutPath). The file name comes from the current time in milliseconds, so
                        // a time of 1234 gives "1234.jpg". A null result list or a null cutPath
                        // ends the flow with no upload.
                        override fun onResult(result: List<LocalMedia?>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result?.get(0)?.cutPath?.let { getUploadFile(it,System.currentTimeMillis().toString() + ".jpg", type) }
                            } else {
                                result?.get(0)?.cutPath?.let { getUploadFile(it,System.currentTimeMillis().toString() + ".jpg", type) }
                            }
                        }
                        // Cancelling the gallery leaves the stored image paths and the ImageViews
                        // unchanged.
                        override fun onCancel() {}
                    })
            },
            { EasyToast.DEFAULT.show("未授予权限，相册功能无法使用") }
        )
    }

    /**
     * Shows a loading dialog, then suspends on the OSS upload inside a Main-dispatcher coroutine.
     * This way the field assignment and the Glide calls that follow run on the UI thread.
     */
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = OssManagerKt.instance.upload(this@CarModelActivity, 0, filePath)
                // The progress dialog is dismissed before the type is examined. It is therefore
                // cleared for every type value, and the catch block clears it as well on failure.
                cancelLoadingProgress()

                // A type that is neither 0 nor 1 still uploads, but the returned string is neither
                // stored nor displayed.
                if(type == 0){
                    imgDrivingLicense = result
                    // Passes the stored value through Utils.normalizeUrl before loading it. If the
                    // image cannot be loaded, the view shows a placeholder.
                    Glide.with(mContext)
                        .load(Utils.normalizeUrl(imgDrivingLicense))
                        .apply(
                            RequestOptions()
                                .error(R.mipmap.icon_zwc)
                                .dontAnimate()
                        )
                        .into(findViewById<ImageView>(R.id.ivDrivingLicense))
                }

                if(type == 1){
                    imgCar = result
                    Glide.with(mContext)
                        .load(Utils.normalizeUrl(imgCar))
                        .apply(
                            RequestOptions()
                                .error(R.mipmap.icon_zfzzm)
                                .dontAnimate()
                        )
                        .into(findViewById<ImageView>(R.id.ivCar))
                }
            } catch (e: Exception) {
                // Any exception from the upload or the display code ends up here. The loading
                // dialog is closed, a failure toast is shown, and the previously stored path is
                // kept.
                println("Failed to upload image: ${e.message}")
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("图片上传失败")
            }
        }
    }

    /**
     * Fetches all brands and opens a single-column picker of their names. An empty name list shows
     * a toast instead of the picker.
     */
    fun getCarBrand() {
        showLoadingProgress("")
        mMyModel.getCarBrand(object :
            BaseCallback<BaseResponse<List<CarBeandBean>?>> {
            override fun onSuccess(result: BaseResponse<List<CarBeandBean>?>) {
                cancelLoadingProgress()
                val list = mutableListOf<String>()
                // Items whose name is null are skipped, so the picker shows only named entries.
                result.data!!.forEach { item ->
                    item.name?.let{
                        list.add(it)
                    }
                }
                if(list.size > 0){
                    val pvOptions = OptionsPickerBuilder(mContext
                    ) { options1, option2, options3, v ->
                        findViewById<TextView>(R.id.tvBrand).text = list.get(options1)
                        // The picked position is looked up in result.data to get the brand id. The
                        // type and model selections are cleared because they belonged to the
                        // previous brand.
                        brandId = result.data!!.get(options1).id.toString()
                        findViewById<TextView>(R.id.tvCarType).text = ""
                        carTypeId = ""
                        findViewById<TextView>(R.id.tvCarModel).text = ""
                        carModelId = ""
                    }.build<String>()

                    pvOptions.setPicker(list)
                    pvOptions.setTitleText("选择品牌")
                    pvOptions.show()
                }else{
                    EasyToast.DEFAULT.show("暂无品牌")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Fetches the car types for the given brand id and opens a picker of their names. If none come
     * back, a toast is shown.
     */
    fun getCarType(brandId: String) {
        showLoadingProgress("")
        mMyModel.getCarType(
            brandId,
            object :
                BaseCallback<BaseResponse<List<CarBeandBean>?>> {
                override fun onSuccess(result: BaseResponse<List<CarBeandBean>?>) {
                    cancelLoadingProgress()
                    val list = mutableListOf<String>()
                    result.data!!.forEach { item ->
                        item.name?.let{
                            list.add(it)
                        }
                    }
                    if(list.size > 0){
                        val pvOptions = OptionsPickerBuilder(mContext
                        ) { options1, option2, options3, v ->
                            findViewById<TextView>(R.id.tvCarType).text = list.get(options1)
                            // Picking a new type stores its id and clears the model, since models
                            // are listed per type.
                            carTypeId = result.data!!.get(options1).id.toString()
                            findViewById<TextView>(R.id.tvCarModel).text = ""
                            carModelId = ""
                        }.build<String>()

                        pvOptions.setPicker(list)
                        pvOptions.setTitleText("选择类型")
                        pvOptions.show()
                    }else{
                        EasyToast.DEFAULT.show("暂无类型")
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * Fetches the models for the given type id and opens a picker. Choosing one sets carModelId,
     * which the save button requires.
     */
    fun getCarModel(typeId: String) {
        showLoadingProgress("")
        mMyModel.getCarModel(
            typeId,
            object :
                BaseCallback<BaseResponse<List<CarBeandBean>?>> {
                override fun onSuccess(result: BaseResponse<List<CarBeandBean>?>) {
                    cancelLoadingProgress()
                    val list = mutableListOf<String>()
                    result.data!!.forEach { item ->
                        item.name?.let{
                            list.add(it)
                        }
                    }
                    if(list.size > 0){
                        val pvOptions = OptionsPickerBuilder(mContext
                        ) { options1, option2, options3, v ->
                            findViewById<TextView>(R.id.tvCarModel).text = list.get(options1)
                            carModelId = result.data!!.get(options1).id.toString()
                        }.build<String>()

                        pvOptions.setPicker(list)
                        pvOptions.setTitleText("选择车型")
                        pvOptions.show()
                    }else{
                        EasyToast.DEFAULT.show("暂无车型")
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * Sends the model id and both uploaded image paths to the server in one request.
     */
    fun getCarCreate(modelId: String,cardImage: String,carImage: String) {
        showLoadingProgress("")
        mMyModel.getCarCreate(
            modelId,cardImage,carImage,listener = object : BaseCallback<BaseResponse<String?>> {
                override fun onSuccess(result: BaseResponse<String?>) {
                    cancelLoadingProgress()
                    // Shows the message returned by the server, then closes the screen through
                    // ActivityStackManager.
                    EasyToast.DEFAULT.show(result.msg)
                    ActivityStackManager.instances.finish()
                }

                // On error the screen stays open with all selections and images kept, so the user
                // can submit again.
                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

}
