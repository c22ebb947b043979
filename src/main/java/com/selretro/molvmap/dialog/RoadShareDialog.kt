/*
 * Shows a non-cancelable share dialog filled from a RouteBean and, when either share icon is
 * tapped, turns the llJt layout into a bitmap for the caller. showView stores the listener, writes
 * the text and ratings, starts two Glide loads and picks a weather icon, then shows the dialog.
 * reader wires the clicks. Tapping either outer container only dismisses. Each share icon
 * dismisses, captures llJt and passes the bitmap to onWx or onPyq, while the cancel icon calls
 * onCancle.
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
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.utils.Utils

class RoadShareDialog(context: Context) : BasicDialog(context) {

    /**
     * Set only by showView, and the handlers call it with safe calls, so while it is null taps
     * still dismiss but report nothing.
     */
    private var listener: DialogEvent? = null

    override fun reader(context: Context, view: View?) {

        // The back key will not close the dialog, so it closes only through the click handlers
        // below.
        setCancelable(false)
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {
            dismiss()
        }

        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.ivWx).setOnClickListener {
            dismiss()
            // The bitmap is drawn from llJt, so the listener gets exactly the values showView last
            // wrote into that layout.
            var bmp = getScrollViewBitmap(findViewById<LinearLayout>(R.id.llJt))
            listener?.onWx(bmp)
        }
        findViewById<ImageView>(R.id.ivPyq).setOnClickListener {
            dismiss()
            var bmp = getScrollViewBitmap(findViewById<LinearLayout>(R.id.llJt))
            listener?.onPyq(bmp)
        }
        findViewById<ImageView>(R.id.ivCancle).setOnClickListener {
            dismiss()
            listener?.onCancle()
        }

    }


    fun showView(mRouteBean: RouteBean, listener: DialogEvent?) {
        // A call made while the dialog is visible is ignored, so the first listener and route data
        // stay in place.
        if (isShowing) {
            return
        }
        this.listener = listener

        findViewById<TextView>(R.id.tvMileage).text = "${mRouteBean.length}km"
        // A null duration shows as "00:00:00".
        findViewById<TextView>(R.id.tvBend).text = "${mRouteBean.duration ?: "00:00:00"}"
        findViewById<TextView>(R.id.tvAltitudeG).text = "${mRouteBean.alt_max}m"
        findViewById<TextView>(R.id.tvAltitudeD).text = "${mRouteBean.alt_min}m"
        // Star strings are parsed with toFloat, so "3.5" gives 3.5 stars and null gives 0. A
        // non-numeric string throws NumberFormatException.
        findViewById<RatingBar>(R.id.rBend).rating = mRouteBean.bend_star?.toFloat() ?: 0.00f
        findViewById<RatingBar>(R.id.rbViewStar).rating = mRouteBean.view_star?.toFloat() ?: 0.00f
        findViewById<RatingBar>(R.id.rbQualityStar).rating =
            mRouteBean.quality_star?.toFloat() ?: 0.00f

        // A null quality_star leaves this text empty.
        findViewById<TextView>(R.id.tvQualityStar).text = "${mRouteBean.quality_star ?: ""}"
        findViewById<TextView>(R.id.tvType).text = "${mRouteBean.type_text}"
        findViewById<TextView>(R.id.tvDifficulty).text = "${mRouteBean.difficulty_text}"
        findViewById<TextView>(R.id.tvTrafficFlow).text = "${mRouteBean.traffic_text}"
        findViewById<TextView>(R.id.tvSpecial).text = "${mRouteBean.special_text}"

        // A null image or avatar loads nothing, so the error placeholder is shown.
        Glide.with(findViewById<ImageView>(R.id.ivMap).context)
            .load(Utils.normalizeUrl(mRouteBean.image ?: ""))
            .apply(RequestOptions().error(R.mipmap.icon_touxiang).dontAnimate())
            .into(findViewById<ImageView>(R.id.ivMap))

        // The avatar is circle-cropped and uses the same error placeholder as the map image.
        Glide.with(findViewById<ImageView>(R.id.ivAvatar).context)
            .load(Utils.normalizeUrl(mRouteBean.avatar ?: ""))
            .apply(RequestOptions().circleCrop().error(R.mipmap.icon_touxiang).dontAnimate())
            .into(findViewById<ImageView>(R.id.ivAvatar))

        findViewById<TextView>(R.id.tvRBend).text = mRouteBean.bend_star ?: ""
        findViewById<TextView>(R.id.tvViewStar).text = mRouteBean.view_star ?: ""
        findViewById<TextView>(R.id.tvUserName).text = mRouteBean.nickname ?: ""
        findViewById<TextView>(R.id.tvModel).text = mRouteBean.model ?: ""
        findViewById<TextView>(R.id.tvTime).text = mRouteBean.createtime_text ?: ""

        // A null distance shows as "0.0km".
        findViewById<TextView>(R.id.tvKm).text = "${mRouteBean.distance ?: "0.0"}km"
        findViewById<TextView>(R.id.tvClocked).text = "${mRouteBean.clocked}"
        findViewById<TextView>(R.id.tvClocking).text = "JRDK: ${mRouteBean.clocking}"

        findViewById<TextView>(R.id.tvWtq).text = "${mRouteBean.weather_info}"
        findViewById<TextView>(R.id.tvZhiliang).text = "${mRouteBean.weather_air}"
        findViewById<TextView>(R.id.tvWenDu).text = "${mRouteBean.weather_temperature}°"

        // A missing weather_wid is treated as "00".
        setImg(mRouteBean.weather_wid ?: "00")
        show()
    }


    /**
     * Sets ivTanqi's background from a weather code. The match is on the exact string, so "3" is
     * not "03" and falls to the else branch, which uses the same drawable as "01".
     */
    fun setImg(wid: String) {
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
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12",
            "19",
            "21",
            "22",
            "23",
            "24",
            "25" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.yu)
            }
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "26",
            "27",
            "28" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.xue)
            }
            "20",
            "29",
            "30",
            "31",
            "53" -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.wu)
            }
            else -> {
                findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(R.drawable.qingduoyun)
            }
        }
    }

    override fun getView(): Int {
        return R.layout.dialog_share_share
    }

    /**
     * Callbacks for the three icons. The two share callbacks receive the captured bitmap.
     */
    interface DialogEvent {
        fun onWx(bmp: Bitmap)
        fun onPyq(bmp: Bitmap)
        fun onCancle()
    }

    /**
     * Draws the layout into a new bitmap of its current width and height. Both must be above zero,
     * because otherwise createBitmap throws IllegalArgumentException. ARGB_4444 stores 2 bytes per
     * pixel, so a 1080x1920 layout takes about 4 MB.
     */
    fun getScrollViewBitmap(layout: LinearLayout): Bitmap {
        var bitmap = Bitmap.createBitmap(
            layout.width,
            layout.height,
            Bitmap.Config.ARGB_4444
        )
        var canvas = Canvas(bitmap)
        layout.draw(canvas)
        return bitmap
    }

}
