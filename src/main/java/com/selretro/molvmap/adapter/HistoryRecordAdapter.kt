/*
 * Binds one row per year in a three-level history list. Each row shows the year and fills a nested
 * RecyclerView with a HistoryRecordDayAdapter holding that year's month entries, and each month
 * row nests HistoryRecordLuDuanAdapter rows in turn. A new inner adapter and layout manager are
 * made on every bind, so no inner state carries over between recycled rows.
 */
package com.selretro.molvmap.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.HistoryRecordResult

class HistoryRecordAdapter(context: Context, resources: List<HistoryRecordResult>, layoutID: Int) :
    MJBaseAdapter<HistoryRecordResult>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: HistoryRecordResult, position: Int): Unit = with(holder) {
        // year must be non-null; a null value throws while binding.
        setText(R.id.tv_month, t.year!!)
        val recyclerView = getView<RecyclerView>(R.id.luduan)
        val adapter = HistoryRecordDayAdapter(mContext, ArrayList(),R.layout.adapter_history_record_l)
        //这里需要注意LayoutManager的重新实例化，不然会提示当前的item已经在另一个rv里显示了
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        // content must be a non-null MutableList of month entries, or the cast throws.
        adapter.updateData(t.content as MutableList<HistoryRecordResult.MonthContent>)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClickPhone(view: View?, position: Int, phone: String?)

        fun onItemClickNavigation(view: View?, position: Int, lng: Double, lat: Double)
    }
}
