/*
 * Binds leaderboard rows ranked by points: each row shows its rank, nickname, total score with a
 * points suffix, and a circle-cropped avatar. The rank comes only from the row's position, so the
 * displayed order of ranks follows the order of the list passed in.
 */
package com.selretro.molvmap.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.IntegralTankBean
import com.selretro.molvmap.utils.Utils

/**
 * 排行榜
 */
class LeaderboardIntegralAdapter(context: Context, resources: List<IntegralTankBean>, layoutID: Int) :
    MJBaseAdapter<IntegralTankBean>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: IntegralTankBean, position: Int): Unit =
        with(holder) {
            // Rank is position plus one, so the first row shows 1 and the tenth shows 10.
            setText(R.id.tvNumber, (position + 1).toString())
                .setText(R.id.tvName, t.nickname ?: "")
                .setText(R.id.tvPoints, "${t.score_all ?: ""}积分")
            // A null avatar loads nothing. The image is circle-cropped.
            Glide.with(mContext)
                .load(Utils.normalizeUrl(t.avatar ?: ""))
                .apply(
                    RequestOptions().circleCrop()
                        .error(R.color.color_9).dontAnimate()
                ).into(getView<ImageView>(R.id.ivHeader))
        }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClicks(view: View?, position: Int)
    }
}
