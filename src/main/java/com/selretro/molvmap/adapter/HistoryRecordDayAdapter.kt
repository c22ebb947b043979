/*
 * Binds one row per month inside a year row: it shows the month, builds a fresh
 * HistoryRecordLuDuanAdapter for that month's entries, and wires taps on those entries. Tapping an
 * entry opens PunchSummarizeActivity with the tapped entry's id in the extras under the key
 * "clockId". The click listener is attached before the inner adapter is set and filled.
 */
package com.selretro.molvmap.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.PunchSummarizeActivity
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.HistoryRecordBean
import com.selretro.molvmap.bean.HistoryRecordResult

class HistoryRecordDayAdapter(context: Context, resources: List<HistoryRecordResult.MonthContent>, layoutID: Int) :
    MJBaseAdapter<HistoryRecordResult.MonthContent>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: HistoryRecordResult.MonthContent, position: Int): Unit = with(holder) {
        // month must be non-null; a null value throws while binding.
        setText(R.id.tv_month, t.month!!)
        val recyclerView = getView<RecyclerView>(R.id.luduan)
        val adapter = HistoryRecordLuDuanAdapter(mContext, ArrayList(), R.layout.adapter_history_record_d)
        adapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // position is the index within this month's inner list, so the id comes from the
                // inner adapter's item, not from the outer row.
                bundle.putString("clockId",adapter.getItem(position).id)
                val intent = Intent(mContext, PunchSummarizeActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }

        })
        //这里需要注意LayoutManager的重新实例化，不然会提示当前的item已经在另一个rv里显示了
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        // luduan must be a non-null MutableList of HistoryRecordBean, or the cast throws.
        adapter.updateData(t.luduan as MutableList<HistoryRecordBean>)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClickPhone(view: View?, position: Int, phone: String?)

        fun onItemClickNavigation(view: View?, position: Int, lng: Double, lat: Double)
    }
}
