/*
 * Shows a modal card describing one route, with its picture, name, length, duration, altitude
 * range, star score, clock-in counts and current weather, and exposes three buttons to the caller.
 * The base dialog inflates the layout from getView, and the click wiring in reader attaches to
 * those views. Callers then fill the views and show the dialog through showView, which also stores
 * the DialogEvent listener. Each button click dismisses the dialog first and then calls the
 * matching listener method, if a listener was given.
 */
package com.selretro.molvmap.dialog

import android.content.Context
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
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.utils.Utils
import com.selretro.molvmap.view.AspectRatioImageView

class RoadInfoDialog(context:Context) : BasicDialog(
    context,
    R.style.BaseDialogStyle1) {
    private var  mDescription: TextView? = null
    /**
     * Set on each showView call and read only by the button handlers; while null, the buttons just
     * close the dialog.
     */
    private var listener:DialogEvent?=null

    override fun getView(): Int {
        return R.layout.dialog_road_info
    }

    /**
     * Because setCancelable(false) turns off the usual back-key and outside-touch cancel, taps on
     * the full-screen rlMain close the dialog instead; llMain gets an empty listener so taps on
     * the card are consumed there and do not reach rlMain.
     */
    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener { dismiss() }  //点击屏幕外关闭弹窗
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener { } //阻止点击整个布局关闭弹窗

        //立即导航
        findViewById<TextView>(R.id.tvNavigation).setOnClickListener {
            // The dialog is closed before the listener is called, so any screen or dialog the
            // callback opens is not covered by this one.
            dismiss()
            listener?.onNavigation()
        }
        //详情播放
        findViewById<TextView>(R.id.tvDetails).setOnClickListener {
            dismiss()
            listener?.onDetails()
        }
        findViewById<TextView>(R.id.tvCancle).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }
    /**
     * Does nothing while the dialog is already visible, so a second call neither replaces the
     * listener nor rebinds the views until the first one is dismissed.
     */
    fun showView(data:RoadIndexBean.RouteInfoBean,listener: DialogEvent?){
        if(!this.isShowing){
            this.listener=listener
            // A null image loads nothing. On a load
            // error the view shows R.color.color_e instead.
            Glide.with(findViewById<AspectRatioImageView>(R.id.ivImg)).load(Utils.normalizeUrl(data.image ?: "")).apply(
                RequestOptions().error(R.color.color_e).dontAnimate()).into(findViewById<AspectRatioImageView>(R.id.ivImg));
            // Missing title and duration fall back to an empty string and "00:00:00"; other fields
            // are turned into text with toString and a unit suffix, so a length of 12 shows as
            // "12km".
            findViewById<TextView>(R.id.tvName).text=data.title?:"";
            findViewById<TextView>(R.id.tvMileage).text=data.length.toString()+"km";
            findViewById<TextView>(R.id.tvBend).text=data.duration?:"00:00:00";
            findViewById<TextView>(R.id.tvAltitudeG).text=data.alt_max.toString()+"m";
            findViewById<TextView>(R.id.tvAltitudeD).text=data.alt_min.toString()+"m";
            findViewById<TextView>(R.id.tvNum).text=data.star.toString();

            findViewById<TextView>(R.id.tvClocked).text=data.clocked.toString();
            // The value gets the fixed prefix "JRDK: ", while tvClocked shows its count bare.
            findViewById<TextView>(R.id.tvClocking).text="JRDK: "+data.clocking.toString();

            findViewById<TextView>(R.id.tvWtq).text=data.weather_info.toString();
            findViewById<TextView>(R.id.tvZhiliang).text=data.weather_air.toString();
            findViewById<TextView>(R.id.tvWenDu).text=data.weather_temperature.toString()+"°";
            // A missing weather code is treated as "00", which setImg maps to the qing drawable.
            setImg(data.weather_wid?:"00")


            // tvNum shows the raw star value while the bar gets half of it, so a star of 7 fills
            // 3.5 units of the rating bar.
            findViewById<RatingBar>(R.id.ratingBar).rating= (data.star?.toFloat()!!/2)

            show()
        }
    }
    /**
     * Matches the code as an exact string, so it must be two digits with a leading zero: "03"
     * selects yu, but "3" falls through. Several codes share one drawable, and any code not
     * listed, such as "32", gets qingduoyun, the same as "01".
     */
    fun setImg(wid:String){
        when (wid) {
            "00"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.qing)//00晴
            "02"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yintian1)//02阴
            "01"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.qingduoyun)//01晴多云
            "03"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "04"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "05"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "06"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "07"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "08"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "09"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "10"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "11"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "12"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "13"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "14"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "15"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "16"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "17"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "18"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "19"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)

            "20"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.wu)
            "21"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)

            "22"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "23"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "24"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "25"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.yu)
            "26"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "27"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "28"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.xue)
            "29"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.wu)
            "30"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.wu)
            "31"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.wu)

            "53"-> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.wu)

            else -> findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource( R.drawable.qingduoyun)
        }
    }

    /**
     * Each method belongs to one button (tvNavigation, tvDetails, tvCancle) and is called only
     * after that click has dismissed the dialog.
     */
    interface DialogEvent{
        fun onNavigation()//立即导航
        fun onDetails()//进入详情播放
        fun onCancel()//关闭
    }
}
