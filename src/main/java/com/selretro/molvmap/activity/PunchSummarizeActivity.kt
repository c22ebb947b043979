/*
 * Shows a summary of one clock-in record and lets the user share it as an image to WeChat. After
 * the base activity wires events and the layout, initData reads the clockId extra and asks
 * RoadModel for the summary. The success callback fills the header images, weather, road and count
 * fields, and shows speed only for completed records. It also attaches the share button, which
 * opens a reused PunchShareDialog whose callbacks send the rendered bitmap to a chat or to the
 * timeline.
 */
package com.selretro.molvmap.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.App
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.ClockSummaryBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.PunchShareDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.Arith
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.TimeUtil
import com.selretro.molvmap.utils.Utils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

class PunchSummarizeActivity : BaseAppActivity() {

    /**
     * A single model instance serves every summary request made by this screen.
     */
    private val mRoadModel = RoadModel()

    /**
     * Created on the first share tap and kept, so later taps reuse the same dialog.
     */
    private var mPunchShareDialog: PunchShareDialog? = null

    /**
     * Both the back arrow and the finish button close the screen through ActivityStackManager
     * rather than calling finish directly.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

    }

    override fun initData() {
        // A missing extra becomes an empty id, which is still sent to the server.
        val clockId = intent.getStringExtra("clockId") ?: ""
        getClockSummary(clockId)
    }

    /**
     * The base activity inflates the layout id returned here.
     */
    override fun initView(): Int = R.layout.activity_punch_summarize

    /**
     *  获取打卡摘要
     */
    fun getClockSummary(clockId: String) {
        // Every view update happens inside this callback, so the screen stays at its layout
        // defaults until a response arrives or an error toast is shown.
        mRoadModel.getClockSummary(clockId, object : BaseCallback<BaseResponse<ClockSummaryBean>> {
            override fun onSuccess(result: BaseResponse<ClockSummaryBean>) {
                // The share listener is attached only after a successful load, so tapping share
                // earlier does nothing; a null data payload also leaves the tap with no effect.
                findViewById<TextView>(R.id.tvShare).setOnClickListener {

                    result.data?.apply {
                        // 打开分享弹窗
                        showShareDialog(this)
                    }


                }
                // A missing avatar is loaded as an empty url, which falls back to the error image.
                Glide.with(mContext)
                    .load(Utils.normalizeUrl(result.data?.avatar ?: ""))
                    .apply(
                        RequestOptions().circleCrop().error(R.mipmap.icon_touxiang)
                            .dontAnimate()
                    )
                    .into(findViewById(R.id.ivImg))
                Glide.with(mContext)
                    .load(Utils.normalizeUrl(result.data?.background ?: ""))
                    .apply(
                        RequestOptions().error(R.drawable.icon_dk_bg).dontAnimate()
                    )
                    .into(findViewById(R.id.ivImgBg))

                findViewById<TextView>(R.id.tvWtq).setText(result.data?.weather_info.toString())
                findViewById<TextView>(R.id.tvWenDu).setText(result.data?.weather_temperature.toString() + "°")
                // When the server sends no weather code, "00" is used, which selects the first
                // icon in setImg.
                val wid = result.data?.weather_wid ?: "00"
                setImg(wid)

                findViewById<TextView>(R.id.tvName).setText(result.data?.nickname ?: "")

                findViewById<TextView>(R.id.tvModel).setText(result.data?.model ?: "")
                findViewById<TextView>(R.id.tvTime).setText(result.data?.createtime_text ?: "")
                findViewById<TextView>(R.id.tvRoad).setText(result.data?.title ?: "")
                // A null length becomes an empty string, so the label shows only its prefix and
                // unit.
                val length = (result.data?.length ?: "").toString()
                findViewById<TextView>(R.id.tvRoadLength).setText("路段长度：" + length + "km")
                val alt_max = (result.data?.alt_max ?: "").toString()
                findViewById<TextView>(R.id.tvAltMax).setText("最高海拔：" + alt_max + "m")
                val alt_min = (result.data?.alt_min ?: "").toString()
                findViewById<TextView>(R.id.tvAltMin).setText("最低海拔：" + alt_min + "m")

                val city = (result.data?.city ?: "").toString()
                findViewById<TextView>(R.id.tvAddress).setText("所在城市：" + city)
                // Counts are shown as received, with "0" standing in for a missing value.
                val this_count = result.data?.this_count ?: "0"
                findViewById<TextView>(R.id.tvCount).setText(this_count)
                val total_count = result.data?.total_count ?: "0"
                findViewById<TextView>(R.id.tvAllCount).setText(total_count)


                // A null data object or a null complete flag compares unequal to "1", so both
                // cases take the hiding branch.
                if (result.data?.complete.equals("1")) {
                    findViewById<TextView>(R.id.tvMin).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSd).visibility = View.VISIBLE
                    // Speed is derived by dividing duration_time by 3600.0 with Arith.div, then
                    // dividing length by that result, then rounding to one decimal place with
                    // Arith.round.
                    val distance = result.data?.length?.toDouble() ?: 0.0
                    val durationSeconds = result.data?.duration_time ?: 0.0
                    val hours: Double = Arith.div(durationSeconds, 3600.0)
                    val speed: Double = Arith.div(distance, hours)
                    val round = Arith.round(speed, 1)
                    // The duration text is shown as the server formatted it, separate from the
                    // numeric duration_time used for speed.
                    findViewById<TextView>(R.id.tvMin).setText(result.data?.duration ?: "0")
                    findViewById<TextView>(R.id.tvSd).setText(round.toString())
                } else {
                    findViewById<TextView>(R.id.tvMin).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSd).visibility = View.GONE
                }

            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun setImg(wid: String) {
        // Codes are matched as exact two-digit strings, so "3" does not match "03" and falls to
        // the default icon.
        when (wid) {
            "00" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qing)
            }
            "01" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qingduoyun)
            }
            "02" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.yintian1)
            }
            "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
            "19", "21", "22", "23", "24", "25" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.yu)
            }
            "13", "14", "15", "16", "17", "18", "26", "27", "28" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.xue)
            }
            "20", "29", "30", "31", "53" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.wu)
            }
            else -> {
                // Any code not listed above shows the same icon as "01".
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qingduoyun)
            }
        }
    }

    fun showShareDialog(summary: ClockSummaryBean) {
        if (null == mPunchShareDialog) {
            mPunchShareDialog = PunchShareDialog(mContext)
        }
        // A new listener is passed on each call, so the shared dialog always reports to this
        // screen's share methods.
        mPunchShareDialog?.showView(summary, object : PunchShareDialog.DialogEvent {
            override fun onWx(bmp: Bitmap) {
                shareWx(bmp)
            }

            override fun onPyq(bmp: Bitmap) {
                sharePyq(bmp)
            }

            override fun onCancle() {

            }
        })
    }

    /**
     * Sends the bitmap as an image message to a single WeChat chat; sharePyq does the same but
     * targets the timeline.
     */
    fun shareWx(bmp: Bitmap) {
        //初始化WXImageObject和WXMediaMessage对象
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        //设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
        // Recycling frees the source bitmap, so the dialog must not reuse it after this call.
        bmp.recycle()
        msg.thumbData = TimeUtil.bmpToByteArray(thumbBmp, true)

        //构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = "下载链接"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  //分享到朋友

        //调用api接口发送数据到微信
        App.wxApi!!.sendReq(req)

    }

    /**
     * Matches shareWx step for step, with the timeline as the only difference in scene.
     */
    fun sharePyq(bmp: Bitmap) {
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        //设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
        bmp.recycle()
        msg.thumbData = TimeUtil.bmpToByteArray(thumbBmp, true)

        //构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = "下载链接"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline  //分享到朋友圈

        //调用api接口发送数据到微信
        App.wxApi!!.sendReq(req)

    }

}
