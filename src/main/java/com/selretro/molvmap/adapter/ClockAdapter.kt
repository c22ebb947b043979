/*
 * Fills each check-in row with the nickname, model, duration and check-in time text from a
 * ClockListBean.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.ClockListBean

/**
 * 打卡摩友：昵称、车型、用时、打卡时间
 */
class ClockAdapter(context: Context, resources: MutableList<ClockListBean>, layout: Int) :
    MJBaseAdapter<ClockListBean>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ClockListBean, position: Int) {
        // The calls chain because setText returns the holder. Values are passed unchanged, with no
        // null fallback, unlike the other adapters here.
        holder.setText(R.id.tvNickName, t.nickname)
            .setText(R.id.tvModel, t.model)
            .setText(R.id.tvDuration, t.duration)
            .setText(R.id.tvTime, t.createtime_text)
    }
}
