/*
 * Shows a share card built from a clock-in summary and hands a bitmap of the card to a listener
 * supplied by the caller. showView fills the views from a ClockSummaryBean, stores the listener
 * and shows the dialog. reader wires the click handlers so that every tap, backgrounds included,
 * dismisses the dialog. The two share buttons capture rlCard through getScrollViewBitmap before
 * calling onWx or onPyq. setImg picks the weather icon from a two-digit code.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog
import com.selretro.molvmap.bean.ClockSummaryBean
import com.selretro.molvmap.tools.Arith
import com.selretro.molvmap.utils.Utils

class PunchShareDialog(context: Context):BasicDialog(context) {
    /**
     * Set only by showView. Until then it is null, so taps only dismiss the dialog and no callback
     * runs.
     */
    private var listener: DialogEvent?=null
    override fun reader(context: Context?, v: View?) {
        // The back key and outside touches do not close the dialog, so only the click handlers
        // below can.
        setCancelable(false)
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWx).setOnClickListener {
            dismiss()
            // dismiss runs before the capture, and the bitmap takes its size from rlCard's current
            // width and height.
            listener?.onWx(getScrollViewBitmap(findViewById(R.id.rlCard)))
        }
        findViewById<ImageView>(R.id.ivPyq).setOnClickListener {
            dismiss()
            listener?.onPyq(getScrollViewBitmap(findViewById(R.id.rlCard)))
        }
        findViewById<ImageView>(R.id.ivCancle).setOnClickListener {
            dismiss()
            listener?.onCancle()
        }
    }

    /**
     * 将布局绘制成位图
     * @param relativeLayout
     */
    fun getScrollViewBitmap(relativeLayout: RelativeLayout): Bitmap {
        // createBitmap throws if the width or height is zero, so the card must already be laid
        // out. ARGB_4444 uses 2 bytes per pixel: a 1080x1600 card needs about 3.5 MB, at a lower
        // colour depth.
        val bitmap = Bitmap.createBitmap(relativeLayout.width, relativeLayout.height,
                Bitmap.Config.ARGB_4444) //新建一个Bitmap
        val canvas = Canvas(bitmap)
        // Draws the layout and all its children into the bitmap through the canvas.
        relativeLayout.draw(canvas)
        return bitmap
    }

    /**
     * The caller implements this. onWx and onPyq receive the card bitmap, and onCancle reports the
     * cancel tap.
     */
    interface DialogEvent{
         fun onWx(bmp: Bitmap)
         fun onPyq(bmp: Bitmap)
         fun onCancle()
    }
    fun showView(mClockSummaryBean: ClockSummaryBean,listener: DialogEvent?) {
        // A call made while the dialog is already showing is ignored, so the first data and
        // listener stay in place.
        if(!isShowing){
            this.listener=listener
            // A null avatar or background is passed on as an empty string. If loading fails, the
            // error drawable is shown instead.
            Glide.with(findViewById<ImageView>(R.id.ivImg).context).load(Utils.normalizeUrl(mClockSummaryBean.avatar ?: "")).apply(RequestOptions().circleCrop().error(R.mipmap.icon_touxiang).dontAnimate()).into(findViewById(R.id.ivImg))
            Glide.with(findViewById<ImageView>(R.id.ivImgBg).context).load(Utils.normalizeUrl(mClockSummaryBean.background ?: "")).apply(RequestOptions().error(R.drawable.icon_dk_bg).dontAnimate()).into(findViewById(R.id.ivImgBg))
            findViewById<TextView>(R.id.tvWtq).text=mClockSummaryBean.weather_info.toString()
            findViewById<TextView>(R.id.tvWenDu).text=mClockSummaryBean.weather_temperature+"°"
            // A missing weather code falls back to "00", the first case in setImg.
            setImg(mClockSummaryBean.weather_wid?:"00")
            findViewById<TextView>(R.id.tvName).text=mClockSummaryBean.nickname?:""
            findViewById<TextView>(R.id.tvModel).text=mClockSummaryBean.model?:""
            findViewById<TextView>(R.id.tvTime).text=mClockSummaryBean.createtime_text?:""
            findViewById<TextView>(R.id.tvRoad).text=mClockSummaryBean.title?:""
            findViewById<TextView>(R.id.tvRoadLength).text="路段长度："+(mClockSummaryBean.length?:"")+"km"
            findViewById<TextView>(R.id.tvAltMax).text="最高海拔："+(mClockSummaryBean.alt_max?:"")+"m"
            findViewById<TextView>(R.id.tvAltMin).text="最低海拔："+(mClockSummaryBean.alt_min?:"")+"m"
            findViewById<TextView>(R.id.tvAddress).text="所在城市："+(mClockSummaryBean.city?:"")
            findViewById<TextView>(R.id.tvCount).text=mClockSummaryBean.this_count?:"0"
            findViewById<TextView>(R.id.tvAllCount).text=mClockSummaryBean.total_count?:"0"
            // Duration and speed appear only when complete is "1". Otherwise both views are set to
            // GONE and take no space in the layout.
            if(mClockSummaryBean.complete=="1"){
                findViewById<TextView>(R.id.tvMin).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvSd).visibility=View.VISIBLE
                // Speed is length divided by duration_time/3600, rounded to one decimal place. For
                // example, length "12" and duration_time 1800 give 12 / 0.5 = 24.0.
                var speed=Arith.round(Arith.div(mClockSummaryBean.length?.toDouble() ?: 0.0, Arith.div(mClockSummaryBean.duration_time,3600.0)),1)
                findViewById<TextView>(R.id.tvMin).text=mClockSummaryBean.duration?:"0"
                findViewById<TextView>(R.id.tvSd).text=speed.toString()
            }else{
                findViewById<TextView>(R.id.tvMin).visibility=View.GONE
                findViewById<TextView>(R.id.tvSd).visibility=View.GONE
            }
            show()
        }
    }

    /**
     * BasicDialog uses this layout resource id for the dialog's content.
     */
    override fun getView(): Int {
        return R.layout.dialog_share_punch
    }

    fun setImg(wid:String) {
        // Any code not listed, including unknown values, falls to the else branch and gets the
        // same icon as "01".
        when (wid) {
            "00" ->               //晴
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qing)
            "01" ->               //多云
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qingduoyun)
            "02" ->               //阴
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.yintian1)
            "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "19", "21", "22", "23", "24", "25" ->               //雨
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.yu)
            "13", "14", "15", "16", "17", "18", "26", "27", "28" ->               //雪
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.xue)
            "20", "29", "30", "31", "53" ->               //雾
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.wu)
            else -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qingduoyun)
        }
    }
}
