/*
 * Binds each route draft row in a list: it loads the cover image, fills in the title and route
 * figures, sets the star rating, and picks a status label and delete button from the review state.
 * Taps on the delete icon go to the single BtnClickListener set through setOnItemBtnClickListener,
 * along with the row position. If no listener is set, the tap does nothing.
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
import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.utils.Utils

class RouteDraftAdapter(
    context: Context, resources: MutableList<DradListBean>,
    layoutResId: Int
) : MJBaseAdapter<DradListBean>(context, resources, layoutResId) {

    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClickDel(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: DradListBean, position: Int) {

        // A null image loads nothing. A failed load shows the color_e
        // colour instead of a picture.
        Glide.with(mContext).load(Utils.normalizeUrl(t.image ?: ""))
            .apply(RequestOptions().error(R.color.color_e).dontAnimate())
            .into(holder.getView(R.id.ivImage) as ImageView)

        holder.setText(R.id.tvName, t.title ?: "")
            .setText(R.id.tvSpeed, "${t.star}分")
            .setText(R.id.tvRoaTypes, "路段类型：${t.type_text}")
            .setText(R.id.tvLength, "路段长度：${t.length}Km")
            .setText(R.id.tvRoaDifficulty, "路段难度：${t.difficulty_text}")
            .setText(R.id.tvCurrent, "最高海拔：${t.alt_max}m")
            .setText(R.id.tvDistance, "${t.distance}Km")
            .setOnClickListener(R.id.ivDel, object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The position is the one captured when this row was bound. It stays accurate
                    // only until the list changes and rows are bound again.
                    mItemClickListener?.onItemClickDel(view, position)
                }
            })

        val ratingBar = holder.getView(R.id.ratingBar) as RatingBar
        // star must be non-null, or the bind throws. It is halved for the bar, so a star of 7
        // shows as 3.5.
        ratingBar.rating = t.star!!.toFloat() / 2

        // Every branch sets both tvStatus and ivDel visibility, so a reused row never keeps the
        // previous item's state. Values "0" and "1" allow delete, and "2" shows a status but hides
        // delete. "3", or any other value including null, hides both.
        if (t.applyed == "0") {
            holder.setText(R.id.tvStatus, "审核驳回").setVisible(R.id.tvStatus, true).setVisible(R.id.ivDel, true)
        } else if (t.applyed == "1") {
            holder.setText(R.id.tvStatus, "待提交审核").setVisible(R.id.tvStatus, true)
                .setVisible(R.id.ivDel, true)
        } else if (t.applyed == "2") {
            holder.setText(R.id.tvStatus, "审核中").setVisible(R.id.tvStatus, true).setVisible(R.id.ivDel, false)
        } else if (t.applyed == "3") {
            holder.setVisible(R.id.tvStatus, false).setVisible(R.id.ivDel, false)
        } else {
            holder.setVisible(R.id.tvStatus, false).setVisible(R.id.ivDel, false)
        }

    }

}
