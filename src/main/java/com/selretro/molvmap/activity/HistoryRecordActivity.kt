/*
 * Shows history records fetched through MyModel as a list grouped by month and then by day, with a
 * bottom date picker that reloads the list for a chosen date. bindEvent wires the title, the back
 * button, the picker trigger and an adapter that starts empty, and initData then makes the first
 * request with an empty date string. getRouteMyClock shows a loading dialog, asks MyModel for
 * records, regroups the returned list into HistoryRecordResult entries and hands them to the
 * adapter. The picker is built lazily on first open; picking a date writes it to tvTime and calls
 * getRouteMyClock again.
 */
package com.selretro.molvmap.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.HistoryRecordAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.HistoryRecordBean
import com.selretro.molvmap.bean.HistoryRecordResult
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.tools.EasyToast
import kotlinx.android.synthetic.main.activity_history_record.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 历史轨迹
 */
class HistoryRecordActivity:BaseAppActivity() {
    val mMyModel: MyModel = MyModel()
    /**
     * Assigned in bindEvent, so any use before that throws an uninitialized-property error.
     */
    private lateinit var mHistoryRecordAdapter: HistoryRecordAdapter
    /**
     * get date
     */
    @SuppressLint("SimpleDateFormat")
    fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // A date of 15 March 2022 formats to "2022-03-15", the same string that is shown in tvTime
        // and sent as the request date.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * 底部时间选择器
     */
    internal val pvEndTime: TimePickerView by lazy {
        //控制时间范围
        val calendar = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Kotlin's indexed assignment calls Calendar.set(year, month, day) with a zero-based
        // month, so the earliest date that can be picked is 1 January 2022; endDate stays today,
        // so later dates cannot be picked.
        calendar[2022, 0] = 1
        endDate[endDate[Calendar.YEAR], endDate[Calendar.MONTH]] = endDate[Calendar.DATE]


        TimePickerBuilder(this,object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                tvTime.text = getTime(date)
                // By the time this callback runs, pvEndTime is already initialized, so this
                // self-reference does not run the lazy initializer again.
                pvEndTime.dismiss()
                getRouteMyClock(getTime(date))
            }
        })
            .setRangDate(calendar, endDate)
            .setCancelColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            .setSubmitColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            .build()
    }

    override fun initView(): Int {
        return R.layout.activity_history_record
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText("历史轨迹");
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish() }
        tvTime.setOnClickListener {
            val selectedDate = Calendar.getInstance()
            // Resets the picker to today each time it opens, rather than to the last date picked.
            selectedDate.set(selectedDate[Calendar.YEAR],selectedDate[Calendar.MONTH],selectedDate[Calendar.DATE])
            pvEndTime.setDate(selectedDate) //设置选中时间
            pvEndTime.show() //显示弹窗
        }
        // No rows are shown until updateData is called after a fetch.
        mHistoryRecordAdapter = HistoryRecordAdapter(mContext,ArrayList<HistoryRecordResult>(),R.layout.adapter_history_record_n)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mHistoryRecordAdapter
    }

    override fun initData() {

        getRouteMyClock("")
    }
    fun getRouteMyClock(date: String) {
        showLoadingProgress("")
        mMyModel.getRouteMyClock(date,  object : BaseCallback<BaseResponse<List<HistoryRecordBean>>>{
            override fun onSuccess(result: BaseResponse<List<HistoryRecordBean>>) {
                // If result.data is null, this stays empty and the adapter is given an empty list.
                val list = ArrayList<HistoryRecordResult>()
                //先进行按月分组
                val byMonth: Map<String?, List<HistoryRecordBean>>? = result.data?.groupBy {
                    // Month key: "2022-03-15" gives "2022-03". A null datetime gives an empty key,
                    // and a string shorter than 7 characters throws. groupBy keeps keys in
                    // first-seen order, so months follow the response order.
                    it.datetime?.substring(0,7) ?: ""
                }

                //再将每月的内容以天 进行分组

                if (byMonth!=null){
                    for ((key, value) in byMonth) {
                        val resultData = HistoryRecordResult()
                        resultData.year = key
                        resultData.content = ArrayList()

                        // The day key is the text from index 5, so "2022-03-15" gives "03-15"; a
                        // null datetime gives "", and a string shorter than 5 characters throws.
                        val byDay: Map<String, List<HistoryRecordBean>> = value.groupBy {
                            it.datetime?.substring(5) ?: ""
                        }
                        for ((day, records) in byDay) {
                            val dayContent = HistoryRecordResult.MonthContent()
                            // Replaces every dash, so "03-15" is displayed as "03.15".
                            dayContent.month = day.replace("-", ".")
                            dayContent.luduan = records
                            // content was given a new list when resultData was built, so the !!
                            // cannot fail here.
                            resultData.content!!.add(dayContent)
                        }
                        list.add(resultData)

                    }
                }
                // onError also dismisses the dialog, so it closes whether the request succeeds or
                // fails.
                cancelLoadingProgress()
                mHistoryRecordAdapter.updateData(list)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
