/*
 * Address list screen: bindEvent sets the title bar, makes the add button open AddAddressActivity,
 * and attaches an AddressAdapter that starts empty to the RecyclerView; initData then gives the
 * adapter its rows.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.AddressAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.manager.ActivityStackManager

/** 收货地址 */
class AddressActivity : BaseAppActivity() {

    /**
     * lateinit and assigned only in bindEvent, so if initData read it first Kotlin would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAddressAdapter: AddressAdapter

    override fun initData() {
        // Three empty strings, so the adapter receives three items.
        val addressList = mutableListOf<String>()
        addressList.add("")
        addressList.add("")
        addressList.add("")

        mAddressAdapter.updateData(addressList)
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "收货地址"
        findViewById<TextView>(R.id.tvAdd).setOnClickListener { openActivity(AddAddressActivity::class.java) }

        // 初始化列表
        mAddressAdapter = AddressAdapter(mContext, mutableListOf(), R.layout.adapter_address)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAddressAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false

        // A zero change duration makes item change animations instant; the safe call skips this
        // when the RecyclerView has no item animator.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
    }

    override fun initView(): Int {
        return R.layout.activity_address
    }

}
