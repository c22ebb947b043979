/*
 * Fills a non-cancelable point-info popup from a RoadIndexBean.PointBean and reports which of
 * three action buttons the user tapped. reader wires the click handlers, and showView stores the
 * listener, fills the image, text, rating and weather views, then shows the dialog. Each button
 * dismisses the dialog before calling its listener method. A tap on rlMain only dismisses, with no
 * callback.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.utils.Utils
import kotlinx.android.synthetic.main.dialog_point_info.*

class ShowPointDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {


    private var mDescription: TextView? = null
    // Replaced on each showView call made while the dialog is hidden. When null, the buttons only
    // dismiss.
    private var listener: DialogEvent? = null

    interface DialogEvent {
        fun onNavigation()
        fun onDetails()
        fun onCancel()
    }

    override fun getView(): Int {
        return R.layout.dialog_point_info
    }

    override fun reader(context: Context, view: View) {
        // The back key cannot close the dialog, so it closes only through the click handlers
        // below.
        setCancelable(false)
        rlMain.setOnClickListener { dismiss() }
        // The empty handler makes llMain handle its own taps, so a tap on it is not passed on as a
        // tap on rlMain, which would dismiss.
        llMain.setOnClickListener { }

        tvNavigation.setOnClickListener {
            // Dismissing first means the dialog is already closing when the listener runs.
            dismiss()
            listener?.onNavigation()
        }
        tvDetails.setOnClickListener {
            dismiss()
            listener?.onDetails()
        }
        tvCancle.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    fun showView(data: RoadIndexBean.PointBean, listener: DialogEvent?) {
        // A call made while the dialog is showing does nothing, so neither its data nor its
        // listener is used.
        if (!isShowing) {
            this.listener = listener
            // A null image loads nothing, so the error placeholder is shown.
            Glide.with(ivImg).load(Utils.normalizeUrl(data.image ?: ""))
                    .apply(RequestOptions().error(R.color.color_e).dontAnimate()).into(ivImg)

            tvName.text = data.name ?: ""
            tvAddress.text = data.address ?: ""

            // A null distance shows just "km". A distance of "3.2" shows "3.2km".
            tvDistance.text = (data.distance ?: "") + "km"
            tvNum.text = data.star.toString()
            // The rating bar shows half the star value, so a star of 8 gives a rating of 4.0. A
            // null star gives 0.
            ratingBar.rating = data.star?.toFloat()?.div(2) ?: 0f
            // toString and string templates print the text "null" for missing values, so those
            // fields show "null" rather than an empty string.
            tvClocked.text = data.clocked.toString()
            tvClocking.text = "JRDK: ${data.clocking}"
            tvWtq.text = data.weather_info.toString()
            tvZhiliang.text = data.weather_air.toString()
            tvWenDu.text = "${data.weather_temperature}°"

            //天气情况
            setImg(data.weather_wid ?: "00")

            show()
        }

    }


    /**
     *  天气情况：根据天气编码设置天气图标，未知编码显示多云图标
     */
    fun setImg(wid: String) {

        // Many codes share one icon. For example, "07" and "21" both give the yu icon. A null
        // weather_wid arrives here as "00".
        val iconRes = when (wid) {
            "00" -> R.drawable.qing
            "01" -> R.drawable.qingduoyun
            "02" -> R.drawable.yintian1
            "03" -> R.drawable.yu
            "04" -> R.drawable.yu
            "05" -> R.drawable.yu
            "06" -> R.drawable.yu
            "07" -> R.drawable.yu
            "08" -> R.drawable.yu
            "09" -> R.drawable.yu
            "10" -> R.drawable.yu
            "11" -> R.drawable.yu
            "12" -> R.drawable.yu
            "13" -> R.drawable.xue
            "14" -> R.drawable.xue
            "15" -> R.drawable.xue
            "16" -> R.drawable.xue
            "17" -> R.drawable.xue
            "18" -> R.drawable.xue
            "19" -> R.drawable.yu
            "20" -> R.drawable.wu
            "21" -> R.drawable.yu
            "22" -> R.drawable.yu
            "23" -> R.drawable.yu
            "24" -> R.drawable.yu
            "25" -> R.drawable.yu
            "26" -> R.drawable.xue
            "27" -> R.drawable.xue
            "28" -> R.drawable.xue
            "29" -> R.drawable.wu
            "30" -> R.drawable.wu
            "31" -> R.drawable.wu
            "53" -> R.drawable.wu
            else -> R.drawable.qingduoyun
        }

        // The icon is set as the view's background, not as its image source.
        ivTanqi.setBackgroundResource(iconRes)
    }


}
