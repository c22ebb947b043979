/*
 * Binds leaderboard rows for users: each row shows its rank taken from list position, nickname,
 * check-in count after a 打卡数： label, and a circle-cropped avatar. The displayed rank therefore
 * follows the order of the list passed in.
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
import com.selretro.molvmap.bean.UserRankBean
import com.selretro.molvmap.utils.Utils

/**
 * 排行榜用户
 */
class LeaderboardUserAdapter(context: Context, resources: List<UserRankBean>, layoutID: Int) :
    MJBaseAdapter<UserRankBean>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: UserRankBean, position: Int): Unit =
        with(holder) {
            // Rank is position plus one, so the first row shows 1.
            setText(R.id.tvNumber, (position + 1).toString())
                .setText(R.id.tvName, t.nickname ?: "")
                .setText(R.id.tvClock, "打卡数：${t.clock ?: ""}")
            // A null avatar shows the error placeholder.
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
