/*
 * Binds a riding point into a detailed row. Glide loads its image, text views show name, star,
 * road type, difficulty, maximum altitude, distance, the clocking and clocked values and weather,
 * and a rating bar shows half the star value. The weather code picks one of six icons. Tapping the
 * distance view converts the point's lng and lat to doubles and passes them, with the row
 * position, to the listener set through setOnItemBtnClickListener; without a listener the tap does
 * nothing.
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
import com.selretro.molvmap.bean.RoadIndexBean.PointBean
import com.selretro.molvmap.utils.Utils

class Point2Adapter(context: Context, resources: MutableList<PointBean>, layout: Int) : MJBaseAdapter<PointBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClickNavigation(view: View, position: Int, lng:Double,lat:Double)
    }
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: PointBean, position: Int) {
        //图片
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t.image ?: ""))
            .apply(RequestOptions().error(R.color.color_e).dontAnimate())
            .into(holder.getView(R.id.iv) as ImageView)
        // Each value is joined to a fixed label or unit by concatenation, so a distance of "12.5"
        // shows as 12.5km and an alt_max of 3200 shows as the altitude label followed by 3200m.
        holder.setText(R.id.tvName,t.name?:"")
            .setText(R.id.tvOrder,t.star.toString())
            .setText(R.id.tvTime,"路段类型："+t.type_text)
            .setText(R.id.tvQxnd,"骑行难度："+t.difficulty_text)
            .setText(R.id.tvHbgd,"海拔高度："+t.alt_max+"m")
            .setText(R.id.tvJl,t.distance+"km")
            .setOnClickListener(R.id.tvJl , object :View.OnClickListener{
                override fun onClick(view: View?) {
                   mItemClickListener?.onItemClickNavigation(view!!,position,t.lng!!.toDouble(),t.lat!!.toDouble())
                }
            })
        (holder.getView(R.id.rb) as RatingBar).rating = t.star?.toFloat()!! /2

        // The clocking value follows a fixed JRDK prefix; the weather texts use toString, so a
        // null field shows as the text null.
        holder.setText(R.id.tvWin,"JRDK: "+t.clocking)
            .setText(R.id.tvName1,t.clocked.toString())
            .setText(R.id.tvWeather,t.weather_info.toString())
            .setText(R.id.tvLife,t.weather_air.toString())
            .setText(R.id.tvTemperature,t.weather_temperature+"°")

        // weather_wid is compared as an exact string, so "1" without the leading zero matches no
        // branch. Code 00 uses qing and 02 uses yintian1. Codes 03–12, 19 and 21–25 use yu, codes
        // 13–18 and 26–28 use xue, and codes 20, 29–31 and 53 use wu.
        when (t.weather_wid) {
            "00" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.qing)
            }
            "01" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.qingduoyun)
            }
            "02" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yintian1)
            }
            "03" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "04" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "05" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "06" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "07" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "08" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "09" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "10" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "11" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "12" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "13" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "14" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "15" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "16" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "17" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "18" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "19" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "20" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.wu)
            }
            "21" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "22" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "23" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "24" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "25" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.yu)
            }
            "26" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "27" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "28" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.xue)
            }
            "29" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.wu)
            }
            "30" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.wu)
            }
            "31" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.wu)
            }
            "53" -> {
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.wu)
            }
            else -> {
                // Unlisted codes fall back to the same icon as 01. Every case sets an icon, so a
                // reused row never keeps the previous point's weather.
                holder.setBackgroundResource(R.id.ivWeather, R.drawable.qingduoyun)
            }
        }



    }
}
