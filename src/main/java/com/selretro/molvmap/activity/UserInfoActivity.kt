/*
 * Shows the signed-in user's profile for editing and sends the edited values back through MyModel.
 * initData parses the bundled area JSON for the city picker and then fetches the profile, which
 * fills the text fields and sets imgAvatar and gender. Changing the avatar is a chain: camera
 * permission, then storage permission, then a single-image gallery pick, then an upload whose
 * returned URL replaces imgAvatar. Saving gathers the on-screen texts together with imgAvatar and
 * gender, and closes the screen once the server accepts them.
 */
package com.selretro.molvmap.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.oss.OssManagerKt
import com.selretro.molvmap.tools.AppJsonFileReader
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.KeyboardHelper
import com.selretro.molvmap.tools.requestPermission
import com.selretro.molvmap.utils.GlideEngine
import com.selretro.molvmap.utils.Utils
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.activity_user_info.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoActivity : BaseAppActivity() {
    val mRoadModel = RoadModel()
    /**
     * Avatar URL that is sent on save: it is filled from the profile fetch, with empty when the
     * server gives none, and is replaced only after an upload succeeds.
     */
    var imgAvatar = ""
    /**
     * Gender code matching the sex picker's index list, where 0 shows 女 and 1 shows 男. Profile
     * loading and the picker both write it.
     */
    var gender = 0
    val mMyModel = MyModel()
    /**
     * Assigned in initData from area.json; opening the city picker before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jsonArea: JsonArea
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        tvTitle.text = "个人资料"
        ivAvatar.setOnClickListener {
            selectImg()
        }
        tvBirthday.setOnClickListener {
            // Each time the picker opens it starts at 1 January 1990 (Calendar months are
            // zero-based, so 0 is January), whatever birthday is already shown.
            val startDate = Calendar.getInstance()
            startDate[Calendar.YEAR] = 1990
            startDate[Calendar.MONTH] = 0
            startDate[Calendar.DAY_OF_MONTH] = 1
            pvEndTime.setDate(startDate)
            pvEndTime.show()
        }
        etAddress.setOnClickListener {
            initCityPicker()
        }
        tvSex.setOnClickListener {
            val list = arrayListOf("女", "男")
            // A new picker is built on every tap; options1 is the list index, so choosing 男 gives
            // gender = 1.
            val pvSex = OptionsPickerBuilder(
                mContext
            ) { options1, option2, options3, v ->
                gender = options1
                tvSex.text = list[options1]
            }.build<String>()
            pvSex.setPicker(list)
            pvSex.setTitleText("请选择")
            pvSex.show()
        }
        tvSave.setOnClickListener {
            val nickName = etNickName.text.toString()
            val phone = etPhone.text.toString()
            val time = tvBirthday.text.toString()
            val address = etAddress.text.toString()
            // realname is always sent empty. Birthday is the displayed text, which is either the
            // server's string or yyyy-MM-dd from the date picker.
            getSetInfo(imgAvatar, nickName, "", gender, phone, address, time)
        }
    }

    override fun initData() {
        // The area data is parsed once here and reused by every city picker opened later.
        val json = AppJsonFileReader.getJson(this, "area.json")
        jsonArea = Gson().fromJson<JsonArea>(json, JsonArea::class.java)
        getUserInfo()
    }

    private fun selectImg() {
        // The storage request runs only after camera permission is granted; denying either one
        // just shows a toast.
        requestPermission(this,
            "申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            android.Manifest.permission.CAMERA,
            {
                requestRwPermission()
            },
            {
                EasyToast.getDEFAULT().show("未授予权限，相机功能无法使用")
            })
    }

    private fun requestRwPermission() {
        requestPermission(
            this,
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // maxSelectNum(1) limits the pick to one image, which is why the result handler
                // reads only index 0.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(4)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .isCompress(true)// 是否压缩
                    .selectionMode(3)// 选择模式
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .withAspectRatio(1, 1)// 裁剪比例
                    .isGif(false)// 是否显示gif图片
                    .enableCrop(true)// 是否裁剪
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(true)// 是否可播放音频
                    .videoQuality(0)// 视频录制质量 0 or 1
                    .recordVideoSecond(60)//视频秒数录制
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            // Cropped results upload cutPath on every version. Uncropped ones use
                            // realPath on Android Q and above and path below it. Each upload gets
                            // a millisecond-timestamp .jpg name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (result?.get(0)?.isCut == true) {
                                    result[0]?.cutPath?.let {
                                        getUploadFile(
                                            it
                                            , System.currentTimeMillis().toString() + ".jpg"
                                        )
                                    }
                                } else {
                                    result?.get(0)?.realPath?.let {
                                        getUploadFile(
                                            it
                                            , System.currentTimeMillis().toString() + ".jpg"
                                        )
                                    }
                                }
                            } else {
                                if (result?.get(0)?.isCut == true) {
                                    result[0]?.cutPath?.let {
                                        getUploadFile(
                                            it
                                            , System.currentTimeMillis().toString() + ".jpg"
                                        )
                                    }
                                } else {
                                    result?.get(0)?.path?.let {
                                        getUploadFile(
                                            it
                                            , System.currentTimeMillis().toString() + ".jpg"
                                        )
                                    }
                                }
                            }
                        }

                        // Cancelling the gallery leaves imgAvatar and the shown avatar unchanged.
                        override fun onCancel() {

                        }
                    })
            },
            {
                EasyToast.getDEFAULT().show("未授予权限，相册功能无法使用")
            }
        )
    }

    fun getUploadFile(filePath: String, fileName: String) {
        showLoadingProgress("")
        // The coroutine runs on the main dispatcher so the Glide load and the toast can touch
        // views directly.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // imgAvatar is overwritten only when upload returns; on an exception the catch
                // keeps the previous value, so a later save still sends the old avatar.
                imgAvatar = OssManagerKt.getInstance()
                    .upload(this@UserInfoActivity, filePath = filePath)
                cancelLoadingProgress()
                // The new avatar is shown circle-cropped, with icon_zwc as the error image.
                Glide.with(mContext).load(Utils.normalizeUrl(imgAvatar))
                    .apply(
                        RequestOptions().error(R.mipmap.icon_zwc).circleCrop()
                            .dontAnimate()
                    ).into(ivAvatar)

            } catch (e: Exception) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show("上传失败")
            }
        }

    }

    fun getSetInfo(
        avatar: String, nickname: String, realname: String, gender: Int, tel: String, city: String, birthday: String
    ) {
        showLoadingProgress("")
        // The response body is not inspected: any onSuccess finishes the screen, and onError keeps
        // it open and shows the server message.
        mMyModel.getSetInfo(avatar, nickname, realname, gender, tel, city, birthday, object : BaseCallback<BaseResponse<String>> {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                ActivityStackManager.getInstances().finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show(message)
            }
        })
    }

    private fun initCityPicker() {
        // Hides the soft keyboard first so it does not sit over the picker popup.
        KeyboardHelper.hideKeyboard(etNickName)
        // The wheels start on the province, city and district given below. Only the province wheel
        // loops, and the data comes from jsonArea.
        val cityPicker = CityPicker.Builder(this@UserInfoActivity)
            .textSize(20)
            .titleTextColor("#333333")
            .backgroundPop(0x9f666667.toInt())
            .province("山东省")
            .city("济南市")
            .district("市中区")
            .textColor(Color.parseColor("#333333"))
            .provinceCyclic(true)
            .cityCyclic(false)
            .districtCyclic(false)
            .visibleItemsCount(5)
            .itemPadding(10)
            .confirTextColor("#333333")
            .build(jsonArea.dataList)

        //底部弹出选择器
        cityPicker.show()
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            override fun onSelected(vararg citySelected: String?) {
                // The first three selected names are joined with no separator into etAddress, and
                // save sends that text as city.
                etAddress!!.setText(citySelected!![0]+citySelected[1]+citySelected[2])
            }

            override fun onCancel() {}
        })
    }

    /**
     * Lazy, so the picker is built on the first birthday tap, once the views exist, and then
     * reused.
     */
    private val pvEndTime: TimePickerView by lazy {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar.set(1950, 0, 1) makes the lower bound 1 January 1950.
        startDate[1950, 0] = 1
        // This sets endDate to its own year, month and day, so the upper bound stays today and
        // future birthdays cannot be chosen.
        endDate[endDate[Calendar.YEAR], endDate[Calendar.MONTH]] = endDate[Calendar.DAY_OF_MONTH]
        TimePickerBuilder(
            this@UserInfoActivity
        ) { date, v ->
            tvBirthday.setText(getTime(date))
            // The picker is dismissed after a confirmed choice, so the next tap shows the same
            // instance again.
            pvEndTime.dismiss()
        }
            .setRangDate(startDate, endDate)
            .setCancelColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            .setSubmitColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            .build()
    }

    fun getTime(date: Date): String {
        // A new formatter is made per call using the default locale; 5 March 1992 becomes
        // "1992-03-05".
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    fun getUserInfo() {
        showLoadingProgress("")
        mMyModel.getUserInfo(object : BaseCallback<BaseResponse<UserIndexBean>> {
            override fun onSuccess(result: BaseResponse<UserIndexBean>) {
                cancelLoadingProgress()
                // A null avatar becomes empty; if the load fails, the color_e color is drawn
                // instead.
                imgAvatar = result.data?.avatar ?: ""
                Glide.with(mContext).load(Utils.normalizeUrl(imgAvatar))
                    .apply(RequestOptions().error(R.color.color_e).circleCrop().dontAnimate())
                    .into(ivAvatar)
                // Every field is filled straight from the nullable data, so a missing value leaves
                // that field empty.
                etNickName.setText(result.data?.nickname)
                tvBirthday.setText(result.data?.birthday)
                etAddress.setText(result.data?.city)
                // A missing gender defaults to 0, and any code other than 0 is shown as 男.
                gender = result.data?.gender ?: 0
                if (gender == 0) {
                    tvSex.text = "女"
                } else {
                    tvSex.text = "男"
                }
                etPhone.setText(result.data?.tel)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show(message)
            }
        })
    }

    /**
     * Layout resource inflated for this screen.
     */
    override fun initView(): Int = R.layout.activity_user_info
}
