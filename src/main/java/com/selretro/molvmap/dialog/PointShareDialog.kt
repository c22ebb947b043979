/*
 * Fills a share card from a PointInfoBean and shows it, then turns taps on two share icons into a
 * bitmap snapshot of the llJt layout that is passed to a DialogEvent callback. showView stores the
 * listener, writes every field and then calls show. The click handlers set in reader read that
 * stored listener, so nothing is delivered while it is null. Each button handler dismisses the
 * dialog before doing its own work. setImg is the one lookup step, turning a weather code string
 * into the icon shown on ivTanqi.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog
import com.selretro.molvmap.bean.PointInfoBean

class PointShareDialog : BasicDialog {
    private var listener: DialogEvent? = null

    constructor(context:Context):super(context){}

    override fun getView(): Int {
        return R.layout.dialog_share_point
    }

    override fun reader(context: Context?, view: View?) {
        // Back-key cancel is turned off; the tap handlers below on rlMain and llMain dismiss the
        // dialog instead.
        setCancelable(false)
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {
            this.dismiss()
        }
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
            this.dismiss()
        }
        findViewById<ImageView>(R.id.ivWx).setOnClickListener {
            this.dismiss()
            // The snapshot shows whatever the last showView call wrote into the card.
            var bitmap = getScrollViewBitmap(findViewById<LinearLayout>(R.id.llJt))
            listener?.onWx(bitmap)
        }
        findViewById<ImageView>(R.id.ivPyq).setOnClickListener {
            this.dismiss()
            var bitmap = getScrollViewBitmap(findViewById<LinearLayout>(R.id.llJt))
            listener?.onPyq(bitmap)
        }
        findViewById<ImageView>(R.id.ivCancle).setOnClickListener {
            this.dismiss()
            listener?.onCancle()
        }
    }

    public fun showView(mPointInfoBean: PointInfoBean, listener: DialogEvent?) {
        // A call made while the dialog is already showing does nothing, so the earlier listener
        // and text stay in place.
        if (!isShowing) {
            this.listener = listener

            // Star strings are parsed as floats, so "4.5" fills four and a half stars; a null star
            // value leaves the bar at 0.
            findViewById<RatingBar>(R.id.rBend).rating =
                mPointInfoBean.bend_star?.toFloat() ?: 0F
            findViewById<RatingBar>(R.id.rbViewStar).rating =
                mPointInfoBean.view_star?.toFloat() ?: 0F
            findViewById<RatingBar>(R.id.rbQualityStar).rating =
                mPointInfoBean.quality_star?.toFloat() ?: 0F
            findViewById<TextView>(R.id.tvQualityStar).text = mPointInfoBean.quality_star ?: ""
            findViewById<TextView>(R.id.tvType).text = mPointInfoBean.type_text.toString()
            findViewById<TextView>(R.id.tvDifficulty).text = mPointInfoBean.difficulty_text.toString()
            findViewById<TextView>(R.id.tvTrafficFlow).text = mPointInfoBean.traffic_text.toString()
            findViewById<TextView>(R.id.tvSpecial).text = mPointInfoBean.special_text.toString()
            Glide.with(findViewById<ImageView>(R.id.ivMap).context)
                .load(mPointInfoBean.image ?: "")
                .apply(
                    RequestOptions()
                        .error(R.mipmap.icon_zwc)
                        .dontAnimate()
                ).into(findViewById<ImageView>(R.id.ivMap))
            Glide.with(findViewById<ImageView>(R.id.ivAvatar).context)
                .load(mPointInfoBean.avatar ?: "")
                .apply(
                    RequestOptions()
                        .circleCrop()
                        .error(R.mipmap.icon_touxiang)
                        .dontAnimate()
                ).into(findViewById<ImageView>(R.id.ivAvatar))
            findViewById<TextView>(R.id.tvRBend).text = mPointInfoBean.bend_star ?: ""
            findViewById<TextView>(R.id.tvViewStar).text = mPointInfoBean.view_star ?: ""
            findViewById<TextView>(R.id.tvUserName).text = mPointInfoBean.nickname ?: ""
            findViewById<TextView>(R.id.tvModel).text = mPointInfoBean.model ?: ""
            // A null distance still shows a value, "0.0km", while "12.3" becomes "12.3km".
            findViewById<TextView>(R.id.tvKm).text =
                (mPointInfoBean.distance ?: "0.0") + "km"
            findViewById<TextView>(R.id.tvGD).text =
                "${mPointInfoBean.alt_max}m"
            findViewById<TextView>(R.id.tvClocked).text =
                "${mPointInfoBean.clocked}"
            findViewById<TextView>(R.id.tvClocking).text =
                "JRDK: ${mPointInfoBean.clocking}"
            //weather
            findViewById<TextView>(R.id.tvWtq).text = mPointInfoBean.weather_info.toString()
            findViewById<TextView>(R.id.tvZhiliang).text = mPointInfoBean.weather_air.toString()
            findViewById<TextView>(R.id.tvWenDu).text =
                "${mPointInfoBean.weather_temperature}°"
            // With no weather code the "00" branch of setImg is used.
            setImg(mPointInfoBean.weather_wid ?: "00")
            show()
        }
    }

    /**
     * The code is matched as an exact string, so "3" without its leading zero misses the "03"
     * group and ends in the else branch, which shows the same icon as "01". Several codes share
     * one drawable: both "13" and "26" select R.drawable.xue.
     */
    fun setImg(wid:String){
        when (wid) {
            "00" -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qing)
            "01" -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qingduoyun)
            "02" -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.yintian1)
            "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "19",
            "21", "22", "23", "24", "25" -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(
                R.drawable.yu
            )
            "13", "14", "15", "16", "17", "18", "26", "27", "28" -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(
                R.drawable.xue
            )
            "20", "29", "30", "31", "53" -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(
                R.drawable.wu
            )
            else -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qingduoyun)
        }
    }
    /**
     * 获取布局的截图。
     */
    fun getScrollViewBitmap(layout: LinearLayout): Bitmap {
        var bitmap: Bitmap
        // The bitmap takes the layout's current width and height, so the layout must already be
        // laid out with a nonzero size, because Bitmap.createBitmap rejects a zero dimension.
        // ARGB_4444 keeps four bits per channel.
        bitmap = Bitmap.createBitmap(
            layout.getWidth(),
            layout.getHeight(),
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(bitmap)
        // Drawing the layout onto a canvas backed by the bitmap renders it and its children into
        // that bitmap.
        layout.draw(canvas)
        return bitmap
    }

    /**
     * onWx and onPyq receive the snapshot taken just before the callback; onCancle carries no
     * data.
     */
    interface DialogEvent {
        fun onWx(bmp:Bitmap)
        fun onPyq(bmp:Bitmap)
        fun onCancle()
    }
}
