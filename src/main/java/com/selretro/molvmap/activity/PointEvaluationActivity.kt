/*
 * Collects a four-part star rating, an optional text review and up to nine uploaded photos for a
 * check-in point, then submits them through RoadModel. Each RatingBar mirrors its value into a
 * paired TextView, and those TextViews, not the bars, are what the save handler validates and
 * sends. Chosen photos are first checked against camera and then storage permission, picked and
 * cropped, then uploaded one by one. Each upload fills two parallel lists, one for display and one
 * for submission. A successful submit sets result code 2000 and closes the screen.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.os.Bundle
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.NewsAlbumAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.LaseCommentBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.client.serverAddress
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
import java.util.ArrayList

/**
 *选择打卡点评价界面
 */

class PointEvaluationActivity : BaseAppActivity() {
    /**
     * Created in bindEvent; its delete callback and the upload coroutine both push the display
     * list into it.
     */
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter
    /**
     * Display URLs for the grid, kept index-aligned with imagePaths so a delete at one position
     * removes the same photo from both.
     */
    private var images: ArrayList<String> = ArrayList()
    /**
     * Paths returned by the upload call, joined with commas when the review is submitted.
     */
    private var imagePaths: ArrayList<String> = ArrayList()
    val mRoadModel= RoadModel()

    override fun initView(): Int {
        return R.layout.activity_road_evalutation
    }

    override fun initData() {
    }

    /**
     * Wires the title, back button, rating mirrors, photo grid and save button.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tvTitle).text = "打卡签到评分"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish() }

        // Each listener copies its bar's rating as text, so rating 3.5 shows "3.5"; the save
        // handler later parses these texts back to numbers.
        findViewById<RatingBar>(R.id.rbAll).setOnRatingBarChangeListener({ _, rating, _ ->
            findViewById<TextView>(R.id.tvAll).text = rating.toString()
        })
        findViewById<RatingBar>(R.id.rBend).setOnRatingBarChangeListener({ _, rating, _ ->
            findViewById<TextView>(R.id.tvRBend).text = rating.toString()
        })
        findViewById<RatingBar>(R.id.rbViewStar).setOnRatingBarChangeListener({ _, rating, _ ->
            findViewById<TextView>(R.id.tvViewStar).text = rating.toString()
        })
        findViewById<RatingBar>(R.id.rbQualityStar).setOnRatingBarChangeListener({ _, rating, _ ->
            findViewById<TextView>(R.id.tvQualityStar).text = rating.toString()
        })

        mNewsAlbumAdapter = NewsAlbumAdapter(mContext,
            object : NewsAlbumAdapter.AdapterEvent {
                // Removes the same index from both lists so display and submission stay paired,
                // then refreshes the grid.
                override fun onDelete(position: Int) {
                    images.removeAt(position)
                    imagePaths.removeAt(position)
                    mNewsAlbumAdapter.update(images)
                }

            })
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter
        findViewById<NoSlideGridView>(R.id.albumResult).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Only a click on the last child of the grid opens the picker, and only while
                    // fewer than nine photos are held.
                    if (position == parent.childCount - 1) {
                        if (!(images.size == 9)) {
                            selectImg()
                        }
                    }

                }
            }

        findViewById<TextView>(R.id.tvSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val etContent = findViewById<EditText>(R.id.etContent)
                val content = etContent.text.toString()
                // Ratings come from the mirrored TextViews, so a bar the user never touched reads
                // whatever text the view already holds.
                val star = findViewById<TextView>(R.id.tvAll).text.toString().toDouble()

                val r_bend = findViewById<TextView>(R.id.tvRBend).text.toString().toDouble()
                val view_star = findViewById<TextView>(R.id.tvViewStar).text.toString().toDouble()
                val quality_star = findViewById<TextView>(R.id.tvQualityStar).text.toString().toDouble()
                // Checks run in a fixed order and only the first rating at or below zero is
                // reported, so a review with two zero ratings shows one message per tap.
                if (star <= 0) {
                    EasyToast.DEFAULT.show("请对路段评分！")

                } else if (r_bend <= 0) {
                    EasyToast.DEFAULT.show("请对弯道乐趣评分！")

                } else if (view_star <= 0) {
                    EasyToast.DEFAULT.show("请对路段风景评分！")

                } else if (quality_star <= 0) {
                    EasyToast.DEFAULT.show("请对路面质量评分！")

                } else {
                    // Joins the submission paths, e.g. ["a","b"] becomes "a,b," and then "a,b"
                    // after the trailing comma is cut; no photos leaves an empty string.
                    var image = ""
                    for (imagePath in imagePaths) {
                        image += "${imagePath},"
                    }
                    if (image != ""&&image.contains(",")){
                        image = image.substring(0,image.length - 1)
                    }

                    getRointComment(content, image)

                }
            }
        })
    }

    /**
     * Asks for camera permission first and goes on to the storage request only if it is granted; a
     * refusal shows a toast and stops.
     */
    fun selectImg() {
        requestPermission(this, "申请相机权限", "用于标记打卡点/门店/路段/头像上传等等功能", R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            {
                requestRwPermission()
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            })
    }

    /**
     * Once storage permission is granted, opens the gallery picker with cropping fixed to 16:9; a
     * refusal shows a toast instead.
     */
    private fun requestRwPermission() {
        requestPermission(this, "申请读写权限", "用于访问相册图片，上传打卡点", R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // The picker cap is the room left under nine, e.g. three photos held allows six
                // more.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(9 - images.size)
                    .minSelectNum(4)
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
                        // Both branches collect each picked item's cropped path and hand the list
                        // to getUploadMore.
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val images: MutableList<String> = mutableListOf()
                                for (media in result!!) {
                                    val path = media.cutPath
                                    images.add(path)
                                }
                                getUploadMore(images)
                            } else {
                                val images: MutableList<String> = mutableListOf()
                                for (media in result!!) {
                                    val path = media.cutPath
                                    images.add(path)
                                }
                                getUploadMore(images)
                            }

                        }

                        // Cancelling the picker leaves the lists and grid unchanged.
                        override fun onCancel() {
                        }

                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            })

    }

    /**
     * Uploads the given files in order on the main dispatcher behind a progress dialog.
     */
    fun getUploadMore(filePath: List<String>) {
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            for (images_src in filePath) {
                // A failed file shows a toast and is added to neither list, so the two lists keep
                // the same length and order.
                try {
                    val imgUrl = OssManagerKt.instance.upload(this@PointEvaluationActivity, 0, images_src)
                    // The bucket-relative path goes to imagePaths for submission, and the same path
                    // with the bucket host in front goes to images for display.
                    imagePaths.add(imgUrl)
                    // The display entry is the returned path prefixed with the storage host and
                    // passed through serverAddress.
                    images.add(serverAddress("https://molvbucket.oss-cn-beijing.aliyuncs.com"+imgUrl))
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("上传失败")
                }
            }
            // The progress dialog closes and the grid refreshes once, after all files have been
            // tried.
            cancelLoadingProgress()
            mNewsAlbumAdapter.update(images)
        }
    }

    /**
     * Fills the four bars from the route's last comment, using 0 for any missing value; setting a
     * bar also fires its listener, so the mirrored TextViews update too.
     */
    fun getLastComment(routeId: String) {
        mRoadModel.getLastComment(routeId, object : BaseCallback<BaseResponse<LaseCommentBean>> {
            override fun onSuccess(result: BaseResponse<LaseCommentBean>) {
                findViewById<RatingBar>(R.id.rbAll).rating = result.data?.star ?: 0f

                findViewById<RatingBar>(R.id.rBend).rating = result.data?.bend_star ?: 0f

                findViewById<RatingBar>(R.id.rbViewStar).rating = result.data?.view_star ?: 0f

                findViewById<RatingBar>(R.id.rbQualityStar).rating = result.data?.quality_star ?: 0f
            }

            // Load errors are only shown as a toast, and the bars keep their current values.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Sends the point id, the four mirrored ratings as strings, the review text and the joined
     * photo paths.
     */
    fun  getRointComment(info: String ,images: String){
        showLoadingProgress("正在评价")
        // The point id comes from the "id" intent extra, or an empty string when that extra is
        // absent.
        var id = intent.getStringExtra("id")?:""
        var star = findViewById<TextView>(R.id.tvAll).text.toString()
        var bend_star = findViewById<TextView>(R.id.tvRBend).text.toString()
        var view_star = findViewById<TextView>(R.id.tvViewStar).text.toString()
        var quality_star = findViewById<TextView>(R.id.tvQualityStar).text.toString()

        mRoadModel.getRointComment(id,star,bend_star,view_star,quality_star,info,images, object : BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // Result code 2000 tells the calling screen that a review was submitted before
                // this screen is closed.
                setResult(2000)
                ActivityStackManager.instances.finish()
            }

            // On failure the dialog closes and the screen stays open with its input intact, so the
            // user can tap save again.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })

    }

}
