/*
 * Fills each recommended-point row with the point's image, name, star rating, address, distance,
 * check-in counts and weather, and reports taps on the distance text to a listener. convert reads
 * one PointBean and writes it into the row's views through the holder. The star value feeds both a
 * text and a halved rating bar, and the weather code picks one of six icons. A listener set by
 * setOnItemBtnClickListener is shared by every row and receives the tapped row's position and
 * coordinates.
 */
package com.selretro.molvmap.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.utils.Utils

/**
 *@Description: 推荐点列表
 */
class PointAdapter(context: Context, resources: MutableList<RoadIndexBean.PointBean>, layouts: Int) : MJBaseAdapter<RoadIndexBean.PointBean>(context, resources, layouts) {

    /**
     * Stays null until setOnItemBtnClickListener is called, so taps on the distance before then do
     * nothing.
     */
    private var mItemClickListener: BtnClickListener? = null
    @SuppressLint("CheckResult")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RoadIndexBean.PointBean, position: Int) {
        // A null image loads nothing. If the load fails, the row shows the color_e colour, and
        // dontAnimate shows the result without a transition.
        Glide.with(mContext).load(Utils.normalizeUrl(t.image ?: "")).apply(RequestOptions()
                .error(R.color.color_e).dontAnimate())
                .into((holder.getView(R.id.imgHead)!! as ImageView))

        // A missing name shows as empty text, while the other fields are concatenated as they are.
        holder.setText(R.id.tvName, t.name?:"")
                .setText(R.id.tvStar, "" + t.star)
                .setText(R.id.tvAddress, "" + t.address)
                .setText(R.id.tvDistance, t.distance + "km")
                .setOnClickListener(R.id.tvDistance, object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if (null != mItemClickListener) {
                            // Passes the row's own position and its lng and lat strings parsed to
                            // doubles, longitude first.
                            mItemClickListener!!.onItemClickNavigation(view, position, t.lng!!.toDouble(), t.lat!!.toDouble())
                        }
                    }

                })
        // star is on a 10-point scale, the rating bar shows 5
        holder.getView<RatingBar>(R.id.ratingBar)!!.rating = t.star!!.toFloat() /2

        holder.setText(R.id.tvNumber, "JRDK: "+t.clocking)
                .setText(R.id.tvJrdk, "" + t.clocked)
                .setText(R.id.tvTitle,"" + t.weather_info )
                .setText(R.id.tvAqi,"" + t.weather_air)
                .setText(R.id.tvGrade,"" + t.weather_temperature + "°")


        // Maps the weather code to an icon. Any code not listed, including null, falls to else and
        // gets the same qingduoyun icon as "01", so "21" gives yu while "99" gives qingduoyun.
        when (t.weather_wid) {
            "00"-> {  //(晴)
                holder.setBackgroundResource(R.id.imgIcon, R.drawable.qing)
            }
            "01" -> { //(多云)
                holder.setBackgroundResource(R.id.imgIcon, R.drawable.qingduoyun)
            }
            "02" -> { //"(阴)"
                holder.setBackgroundResource(R.id.imgIcon, R.drawable.yintian1)
            }
            "03","04","05","06","07","08","09","10","11","12","19"
            ,"21","22","23","24","25" -> {  //(雨)
                holder.setBackgroundResource(R.id.imgIcon, R.drawable.yu)
            }
            "13","14","15","16","17","18","26","27","28" -> { //"(雪)"
                holder.setBackgroundResource(R.id.imgIcon, R.drawable.xue)
            }
            "20","29","30","31","53" -> { //"(雾)"
                holder.setBackgroundResource(R.id.imgIcon, R.drawable.wu)
            }
            else ->  holder.setBackgroundResource(R.id.imgIcon, R.drawable.qingduoyun)
        }

    }

    interface BtnClickListener {
        fun onItemClickNavigation(view: View?, position: Int, lng: Double, lat: Double)
    }

    /**
     * Replaces any earlier listener, so one listener serves all rows.
     */
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

}
