/*
 * Lets the user score a road section on four star bars, attach up to nine uploaded photos with an
 * optional description, and submit the review. Each rating bar mirrors its value into a paired
 * text view, and the save handler reads the scores back from those views. Photos pass through a
 * camera-permission check, then a storage-permission check, the gallery picker and a coroutine
 * upload. Each successful upload appends to two index-aligned lists. On save, the uploaded values
 * are joined with commas and sent through RoadModel with the route id from the intent extra "id";
 * success sets result code 2000 and finishes the screen.
 */
package com.selretro.molvmap.activity

import com.selretro.molvmap.client.serverAddress
import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.NewsAlbumAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.LaseCommentBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.oss.OssManagerKt
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.requestPermission
import com.selretro.molvmap.utils.GlideEngine
import com.selretro.molvmap.view.NoSlideGridView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoadEvaluationActivity : BaseAppActivity() {

    /**
     * Full display addresses bound to the album grid; index i here always corresponds to index i
     * in images_b, because uploads add to both and deletes remove from both.
     */
    private var images = arrayListOf<String>()
    /**
     * Holds the raw values returned by the upload call, which are what gets submitted; must stay
     * the same length and order as images.
     */
    private var images_b = arrayListOf<String>()//上传的图片地址

    val mRoadModel = RoadModel()
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter

    override fun initView(): Int = R.layout.activity_road_evalutation

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "路段评价"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        // Each bar writes its value as text into its paired view, so 3.5 stars becomes "3.5";
        // these texts are the only source the save handler and getRouteComment read scores from.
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

        // Removes the same position from both lists to keep them aligned, then rebinds the grid
        // with the display list.
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            override fun onDelete(position: Int) {
                images.removeAt(position)
                images_b.removeAt(position)

                mNewsAlbumAdapter.update(images)
            }

        })

        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter

        // Only a tap on the last visible child of the grid can open the picker; taps on other
        // cells do nothing here.
        findViewById<NoSlideGridView>(R.id.albumResult).setOnItemClickListener { parent, view, position, id ->
            if (position == parent.childCount - 1) {
                // Nine is the photo cap; the picker below is limited to 9 - images.size, so with 6
                // held at most 3 more can be picked.
                if (images.size != 9) {
                    selectImg()
                }
            }
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val description = findViewById<EditText>(R.id.etContent).text.toString()
            val all = findViewById<TextView>(R.id.tvAll).text.toString().toDouble()
            val rbend = findViewById<TextView>(R.id.tvRBend).text.toString().toDouble()
            val view = findViewById<TextView>(R.id.tvViewStar).text.toString().toDouble()
            val quality = findViewById<TextView>(R.id.tvQualityStar).text.toString().toDouble()

            // A score of zero means the bar was never set; the four checks run in order, and the
            // first failing one shows its toast and aborts the save.
            if (all <= 0) {
                EasyToast.DEFAULT.show("请对路段评分！")
                return@setOnClickListener
            }

            if (rbend <= 0) {
                EasyToast.DEFAULT.show("请对弯道乐趣评分！")
                return@setOnClickListener
            }

            if (view <= 0) {
                EasyToast.DEFAULT.show("请对路段风景评分！")
                return@setOnClickListener
            }

            if (quality <= 0) {
                EasyToast.DEFAULT.show("请对路面质量评分！")
                return@setOnClickListener
            }
            //图片
            var comment_images = ""
            // Builds a comma-separated list, e.g. ["a","b"] gives "a,b," and the trim below gives
            // "a,b"; with no photos the string stays empty and no trim happens.
            images_b.forEach {
                comment_images += "$it,"
            }
            if (comment_images != "" && comment_images.contains(",")) {
                comment_images = comment_images.substring(0, comment_images.length - 1)
            }
            getRouteComment(description, comment_images)
        }
    }

    override fun initData() {
    }

    /**
     * 拍摄照片
     */
    fun selectImg() {
        // Storage permission is requested only after camera permission is granted; a denial at
        // either step shows a toast and no picker opens.
        requestPermission(this, "申请相机权限", "用于标记打卡点/门店/路段/头像上传等等功能", R.mipmap.ic_cd_camera, Manifest.permission.CAMERA, {
            requestRwPermission()
        }, {
            EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
        })
    }

    /**
     * 申请读写权限
     */
    @SuppressLint("WrongConstant")
    private fun requestRwPermission() {
        requestPermission(this, "申请读写权限", "用于访问相册图片，上传打卡点", R.mipmap.ic_cd_rw, Manifest.permission.READ_EXTERNAL_STORAGE, {
            // Picker opens on images only, with compression and a 16:9 crop, and each result's
            // cropped path is what gets uploaded.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(9 - images.size)
                .minSelectNum(4)
                .isCompress(true)
                .imageSpanCount(4)
                .selectionMode(3)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .withAspectRatio(16, 9)
                .isGif(false)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .videoQuality(0)
                .recordVideoSecond(60)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Both SDK branches do the same thing: they collect every selected item's
                    // cropped path and hand the whole batch to getUploadMore.
                    override fun onResult(result: List<LocalMedia>?) {
                        //成功获取到图片
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val filePath = arrayListOf<String>()
                            for (media in result!!) {
                                filePath.add(media.cutPath)
                            }
                            getUploadMore(filePath)
                        } else {
                            val filePath = arrayListOf<String>()
                            for (media in result!!) {
                                filePath.add(media.cutPath)
                            }
                            getUploadMore(filePath)
                        }
                    }

                    override fun onCancel() {}
                })
        }, {
            EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
        })
    }

    /**
     * 批量上传图片
     */
    fun getUploadMore(filePath: List<String>) {
        showLoadingProgress("")
        // Files are uploaded one after another inside a coroutine on the main dispatcher, so list
        // changes and toasts happen on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            filePath.forEach {
                // A failed file shows a toast and is skipped, so both lists grow only for
                // successful uploads and stay aligned.
                try {
                    val upload = OssManagerKt.instance.upload(this@RoadEvaluationActivity, 0, it)
                    images_b.add(upload)
                    // The display address is the serverAddress result with the uploaded value
                    // appended; only the raw value goes into images_b.
                    images.add(serverAddress("https://bucket.example") + upload)
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("上传失败")
                }
            }

            // The loading dialog closes and the grid is refreshed once, after every file has been
            // tried.
            cancelLoadingProgress()
            mNewsAlbumAdapter.update(images)
        }
    }

    /**
     * Prefills the four rating bars from the last stored comment for the route, with any missing
     * score set to 0. Setting a rating also fires the change listeners above, which updates the
     * text views that the save handler reads.
     */
    fun getLastComment(routeId: String) {
        mRoadModel.getLastComment(routeId, object : BaseCallback<BaseResponse<LaseCommentBean>> {
            override fun onSuccess(result: BaseResponse<LaseCommentBean>) {
                findViewById<RatingBar>(R.id.rbAll).rating = result.data?.star ?: 0f//总体评分
                findViewById<RatingBar>(R.id.rBend).rating = result.data?.bend_star ?: 0f//曲线度
                findViewById<RatingBar>(R.id.rbViewStar).rating = result.data?.view_star ?: 0f//风景
                findViewById<RatingBar>(R.id.rbQualityStar).rating = result.data?.quality_star ?: 0f//路面质量
            }

            // On failure the server message is shown and the bars keep their current values.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 路段评价
     */
    fun getRouteComment(info: String, images: String) {
        showLoadingProgress("正在评价")
        // A missing "id" extra is sent as an empty route id rather than stopping the request.
        val route_id = intent.getStringExtra("id") ?: ""
        // Scores are sent as the raw text from the views, e.g. "4.0", not as the doubles the save
        // handler parsed for validation.
        val star = findViewById<TextView>(R.id.tvAll).text.toString()//总体评分
        val bend_star = findViewById<TextView>(R.id.tvRBend).text.toString()
        val view_star = findViewById<TextView>(R.id.tvViewStar).text.toString()
        val quality_star = findViewById<TextView>(R.id.tvQualityStar).text.toString()
        mRoadModel.getRouteComment(
            route_id,
            star,
            bend_star,
            view_star,
            quality_star,
            info,
            images,
            object : BaseCallback<BaseResponse<String>> {
                // Result code 2000 tells the calling screen that the review was saved before this
                // screen is finished through the stack manager.
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    setResult(2000)
                    ActivityStackManager.instances.finish()
                }

                // The screen stays open on error, so the entered scores, text and photos remain
                // available for another attempt.
                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
    }
}
