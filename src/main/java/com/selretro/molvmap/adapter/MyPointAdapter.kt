/*
 * Fills one list row per point: Glide loads the point's image, with a colour shown if loading
 * fails, text views get name, star, address and distance, and the rating bar shows half the star
 * value. The status decides whether a status label and a delete button appear. Taps on the delete
 * button go to the listener registered through setOnItemBtnClickListener, together with the row
 * position; with no listener registered they are ignored.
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

class MyPointAdapter(context: Context, resources: MutableList<PointBean>, layout: Int) : MJBaseAdapter<PointBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null
    interface BtnClickListener {
        fun onItemClickDel(view: View, position: Int)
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
        holder.setText(R.id.tvName,t.name?:"")
            .setText(R.id.tvOrder,t.star.toString())
            .setText(R.id.tvAddress,t.address.toString())
            .setText(R.id.tvJl,t.distance+"km")
            .setOnClickListener(R.id.ivDel, object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // position is the value captured when this row was bound, not looked up at tap
                    // time.
                    mItemClickListener?.onItemClickDel(view!!,position)
                }
            })
         (holder.getView(R.id.rb) as RatingBar).rating = t.star?.toFloat()!! /2
        // Every branch sets both the label's and the delete button's visibility, so no state from
        // an earlier binding stays. Statuses "0" and "1" show the label and allow deletion, "2"
        // shows the label without deletion, and any other value hides both.
        if (t.status.equals("0")){
            holder.setText(R.id.tvStatus,"审核驳回")
                .setVisible(R.id.tvStatus,true)
                .setVisible(R.id.ivDel,true)

        }else if (t.status.equals("1")){
            holder.setText(R.id.tvStatus,"申请中")
                .setVisible(R.id.tvStatus,true)
                .setVisible(R.id.ivDel,true)

        }else if (t.status.equals("2")){
            holder.setText(R.id.tvStatus,"申请通过")
                .setVisible(R.id.tvStatus,true)
                .setVisible(R.id.ivDel,false)
        }else{
            holder.setVisible(R.id.tvStatus,false)
                .setVisible(R.id.ivDel,false)
        }

    }
}
