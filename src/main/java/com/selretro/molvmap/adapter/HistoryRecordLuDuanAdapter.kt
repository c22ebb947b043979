/*
 * Binds the innermost rows of the history list, showing each entry's title; taps on these rows are
 * wired by HistoryRecordDayAdapter through the base adapter's item click listener.
 */
package com.selretro.molvmap.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.HistoryRecordBean

class HistoryRecordLuDuanAdapter(context: Context, resources: List<HistoryRecordBean>, layoutID: Int) :
    MJBaseAdapter<HistoryRecordBean>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: HistoryRecordBean, position: Int): Unit = with(holder) {
        // title must be non-null; a null title throws while binding, so every entry needs one.
        setText(R.id.tv_luduan, t.title!!)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClickPhone(view: View?, position: Int, phone: String?)

        fun onItemClickNavigation(view: View?, position: Int, lng: Double, lat: Double)
    }
}
