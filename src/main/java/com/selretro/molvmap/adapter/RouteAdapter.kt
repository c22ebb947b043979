/*
 * Binds each route library row: a cover image, check-in and weather fields with an icon chosen
 * from the weather code, the route title, a star rating, labelled type, length, difficulty and top
 * altitude, and the distance. Only a tap on the distance text is reported, through the listener
 * set with setOnItemBtnClickListener.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.RouteLibraryBean
import com.selretro.molvmap.utils.Utils

class RouteAdapter(context: Context, resources: List<RouteLibraryBean>, layout: Int) :
    MJBaseAdapter<RouteLibraryBean>(context, resources, layout) {
    /**
     * Reports the tapped view and the row position bound at that time.
     */
    interface BtnClickListener {
        fun onItemClicks(view: View, position: Int)
    }
    /**
     * Null until the host sets it, and distance taps are dropped until then.
     */
    private var mItemClickListener: BtnClickListener? = null
    /**
     * Each call fills every view of one row from t. It sets no state on the adapter except the
     * click handler it attaches.
     */
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RouteLibraryBean, position: Int) {
        // A null image loads nothing. If loading fails, a plain color is shown instead.
        Glide.with(mContext).load(Utils.normalizeUrl(t.image ?: "")).apply(RequestOptions().error(R.color.color_e).dontAnimate()).into(holder.getView<ImageView>(R.id.iv_img))
        // The weather icon is picked by exact string match on two-digit codes, and many codes
        // share one drawable. Any other value, such as null or "5" without a leading zero, falls
        // back to qingduoyun. tvRatingBar shows the raw star value, while the RatingBar below
        // shows half of it.
        holder
            .setText(R.id.tv_datetime, "JRDK: " + t.clocking)
            .setText(R.id.tv_clocked, t.clocked.toString())
            .setText(R.id.tv_weat, t.weather_info.toString())
            .setText(R.id.tv_gif, t.weather_air.toString())
            .setText(R.id.tv_tem, t.weather_temperature.toString() + "°")
            // weather code to icon
            .setBackgroundResource(R.id.iv_state_img, when (t.weather_wid) {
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
            })
            .setText(R.id.tvRoadName, t.title ?: "")
            .setText(R.id.tvRatingBar, t.star.toString())
            .setText(R.id.tvRoaType, "路段类型：" + t.type_text)
            .setText(R.id.tvRoadLength, "路段长度：" + t.length + "Km")
            .setText(R.id.tvRoaDifficulty, "路段难度：" + t.difficulty_text)
            .setText(R.id.tvCurrent, "最高海拔：" + t.alt_max + "m")
            .setText(R.id.tvKM, t.distance + "Km")
            .setOnClickListener(R.id.tvKM, object : View.OnClickListener {
                // Captures the position of this bind, so the host is told which row's distance was
                // tapped.
                override fun onClick(view: View) {
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClicks(view, position)
                    }
                }
            })

        // Halves star for the bar, so a star of 9 shows as 4.5.
        holder.getView<RatingBar>(R.id.ratingBar).rating = (t.star?.toFloat()?.div(2))!!
    }


    /**
     * Replaces any listener set earlier, since only one is kept.
     */
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }


}
