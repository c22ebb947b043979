/*
 * Binds leaderboard rows for roads: each row shows its rank from list position, title, star score
 * with a 分 suffix, a star rating bar and an image. The rank follows the order of the list passed
 * in.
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
import com.selretro.molvmap.bean.RoadRankBean
import com.selretro.molvmap.utils.Utils

/**
 * 排行榜
 */
class LeaderboardRoadAdapter(context: Context, resources: List<RoadRankBean>, layoutID: Int) :
    MJBaseAdapter<RoadRankBean>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RoadRankBean, position: Int): Unit =
        with(holder) {
            // Rank is position plus one, so row 0 shows 1.
            setText(R.id.tvNumber, (position + 1).toString())
                .setText(R.id.tvName, t.title ?: "")
                .setText(R.id.tvStar, "${t.star ?: ""}分")
            //设置☆的个数
            val ratingBar = getView<RatingBar>(R.id.ratingBar)
            // star must be non-null; the score is halved for the bar, so a score of 7 fills 3.5
            // stars.
            ratingBar.rating = t.star!!.toFloat() / 2
            // A null image becomes an empty string before normalizing, and failed loads show
            // color_9.
            Glide.with(mContext)
                .load(Utils.normalizeUrl(t.image ?: ""))
                .apply(RequestOptions().error(R.color.color_9).dontAnimate()).into(getView<ImageView>(R.id.ivHeader))
        }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClicks(view: View?, position: Int)
    }
}
