/*
 * Shows the my-orders list with three placeholder rows, each with a pay button. bindEvent must
 * build mShopOrderAdapter before initData fills it, and BaseAppActivity's onCreate order
 * guarantees this. The pay button only asks WxPayHelper whether WeChat can be used; no payment
 * request is made.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.dingfeng.wxapi.WxPayHelper
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.ShopOrderAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.wxapi.PayConfig

/** 我的订单（商城没有订单接口，行还只是占位，同购物车、确认订单） */
class ShopOrderActivity : BaseAppActivity() {

    /**
     * lateinit, assigned in bindEvent; reading it earlier throws.
     */
    private lateinit var mShopOrderAdapter: ShopOrderAdapter

    override fun initData() {
        // Three empty strings produce three rows.
        mShopOrderAdapter.updateData(mutableListOf("", "", ""))
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "我的订单"

        // 初始化列表
        mShopOrderAdapter = ShopOrderAdapter(mContext, mutableListOf(), R.layout.adapter_shop_order)
        mShopOrderAdapter.setOnItemBtnClickListener(object : ShopOrderAdapter.BtnClickListener {
            override fun onItemClick(view: View, position: Int) {
                // 付款：没有订单接口也就没有支付参数，只查微信是否可用
                WxPayHelper(PayConfig.wxAppId).judgeCanGo()
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mShopOrderAdapter
    }

    override fun initView(): Int {
        // Reuses the activity_new_goods layout, so that layout must contain ivReturn, tvTitle and
        // mRecyclerView.
        return R.layout.activity_new_goods
    }

}
