/*
 * Order confirmation screen: bindEvent sets the title, makes the address row open AddressActivity,
 * and attaches a ConfirmOrderAdapter that starts empty to the RecyclerView; initData then passes
 * the adapter four entries.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.ConfirmOrderAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.manager.ActivityStackManager

/** 确认订单 */
class ConfirmOrderActivity : BaseAppActivity() {

    /**
     * lateinit and assigned in bindEvent; initData reads it, so if initData ran first Kotlin would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mConfirmOrderAdapter: ConfirmOrderAdapter

    override fun initData() {

        mConfirmOrderAdapter.updateData(mutableListOf("", "", "", ""))
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "确认订单"

        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener { openActivity(AddressActivity::class.java) }

        // 初始化列表
        mConfirmOrderAdapter = ConfirmOrderAdapter(mContext, mutableListOf(), R.layout.adapter_confirm_order)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mConfirmOrderAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false

        // A zero change duration removes the change animation; the safe call does nothing if the
        // RecyclerView has no item animator.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
    }

    override fun initView(): Int {
        return R.layout.activity_confirm_order
    }

}
