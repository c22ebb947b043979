/*
 * Lets the user review a shop with a star score, written text and up to nine images, then submits
 * the review. Picking images first asks for camera permission, then storage permission, then opens
 * PictureSelector. The picked files are uploaded one by one in a coroutine. Each upload result
 * goes into two parallel lists: images holds display addresses for the grid adapter, and images_b
 * holds the raw upload values that are submitted. Deleting from the grid removes the same index
 * from both lists, so they stay paired position by position.
 */
package com.selretro.molvmap.activity

import com.selretro.molvmap.client.serverAddress
import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.NewsAlbumAdapter
import com.selretro.molvmap.base.BaseAppActivity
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

class ShopEvaluationActivity : BaseAppActivity() {
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "店铺评价"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        // The score that gets submitted is read back from tvAll's text in getRouteComment, so this
        // listener is what carries the rating to the server.
        findViewById<RatingBar>(R.id.rbAll).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            findViewById<TextView>(R.id.tvAll).text = rating.toString()
        }

        // The same position is removed from both lists so each display address stays matched to
        // its uploaded value; the grid is then redrawn from images.
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            override fun onDelete(position: Int) {
                images.removeAt(position)
                images_b.removeAt(position)
                mNewsAlbumAdapter.update(images)
            }
        })
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter

        // Only a tap on the last child cell opens the picker, and only while fewer than nine
        // images are held. For example, with 3 images selectImg(3) is called.
        findViewById<NoSlideGridView>(R.id.albumResult).setOnItemClickListener { parent, view, position, id ->
            if (position == parent.childCount - 1) {
                if (images.size != 9) {
                    selectImg(images.size)
                }
            }
        }

        // Joins images_b into one comma-separated string. For ["a","b"], the loop builds "a,b,"
        // and the trailing comma is cut, giving "a,b". An empty list sends "".
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            var content = findViewById<EditText>(R.id.etContent).text.toString()
            var imgStr = ""
            for (file_picture in images_b) {
                imgStr = "$imgStr$file_picture,"
            }

            if (imgStr != "") {
                //截掉最后的","
                if (imgStr.contains(",")) {
                    imgStr = imgStr.substring(0, imgStr.length - 1)
                }
            }
            getRouteComment(content,imgStr)
        }
    }

    override fun initView(): Int {
        return R.layout.activity_shop_evalutation
    }

    override fun initData() {
    }

    /**
     * images and images_b grow and shrink together and must keep the same length and order.
     */
    private var images = arrayListOf<String>()
    private var images_b = arrayListOf<String>()

    //评价图片
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter


    /**
     * num is the count of images already held. The storage request, and so the gallery, only runs
     * after camera permission is granted.
     */
    fun selectImg(num: Int) {
        requestPermission("申请相机权限",
            "用于标记打卡点/门店/路段/头像上传等等功能",
            R.mipmap.ic_cd_camera,
            Manifest.permission.CAMERA,
            {

                requestRwPermission(num)
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
            }
        )
    }

    private fun requestRwPermission(num: Int) {
        requestPermission(
            "申请读写权限",
            "用于访问相册图片，上传打卡点",
            R.mipmap.ic_cd_rw,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            {
                // maxSelectNum(9 - num) keeps the total at no more than nine. With 3 held, at most
                // 6 more can be picked.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(9 - num)
                    .minSelectNum(4)
                    .imageSpanCount(4)
                    .selectionMode(3)
                    .isCamera(true)
                    .isCompress(true)
                    .isZoomAnim(true)
                    .withAspectRatio(1, 1)
                    .isGif(false)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .videoQuality(0)
                    .recordVideoSecond(60)
                    .forResult(object :
                        OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: List<LocalMedia>?) {
                            // On Android Q and later the file's realPath is uploaded, on older
                            // versions its path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val path: MutableList<String> =
                                    ArrayList()
                                for (media in result!!) {
                                    path.add(media.realPath)
                                }
                                getUploadMore(path, 0)
                            } else {
                                val path: MutableList<String> =
                                    ArrayList()
                                for (media in result!!) {
                                    path.add(media.path)
                                }
                                getUploadMore(path, 0)
                            }
                        }

                        override fun onCancel() {}
                    })
            },
            {
                EasyToast.DEFAULT.show("未授予权限，相册功能无法使用")
            }
        )
    }

    /**
     * Uploads run one after another on the main dispatcher, and the loading dialog covers the
     * whole batch. A file that throws shows a toast and is skipped without touching either list,
     * so the pairing holds. The adapter is refreshed once, after the loop.
     */
    fun getUploadMore(filePath: List<String>, type: Int) {
        showLoadingProgress("")
        CoroutineScope(Dispatchers.Main).launch {
            for (file in filePath) {
                try {
                    val uploadUrl = OssManagerKt.instance.upload(this@ShopEvaluationActivity, 0, file)
                    // The raw upload result is what gets submitted; the prefixed form is only for
                    // display.
                    images_b.add(uploadUrl)
                    images.add(serverAddress("https://molvbucket.oss-cn-beijing.aliyuncs.com") + uploadUrl)
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("上传失败")
                }
            }
            // The loading dialog closes once every file has been tried.
            cancelLoadingProgress()
            mNewsAlbumAdapter?.let {
                mNewsAlbumAdapter.update(images)
            }
        }
    }



    val mRoadModel: RoadModel = RoadModel()
    /**
     * The shop id comes from the "id" intent extra, or an empty string if it is missing. The score
     * comes from tvAll's text. On success the screen returns result code 2000 to its caller and
     * finishes. On error the message is shown and the screen stays open for another try.
     */
    fun getRouteComment(info: String,images: String,) {
        showLoadingProgress("正在评价")
        mRoadModel.getShopComment(intent.getStringExtra("id")?:"",findViewById<TextView>(R.id.tvAll).text.toString(),info,images,object : BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                setResult(2000)
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
