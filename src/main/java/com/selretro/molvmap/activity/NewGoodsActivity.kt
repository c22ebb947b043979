/*
 * Shows new-product recommendations in a two-column grid under a title and a back button. initData
 * supplies seven category label strings as the adapter's data, and tapping any cell opens
 * GoodsDetailsActivity.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.PopularProductsAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_new_goods.*

class NewGoodsActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_new_goods
    private lateinit var mPopularProductsAdapter: PopularProductsAdapter
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "新品推荐"
        mPopularProductsAdapter = PopularProductsAdapter(
            mContext,
            mutableListOf(), R.layout.adapter_hot_goods
        )
        mPopularProductsAdapter.setOnItemClickListener(object :
            MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // No position or id is passed, so every cell opens the same detail screen.
                openActivity(GoodsDetailsActivity::class.java)
            }
        })
        mRecyclerView.layoutManager =
            GridLayoutManager(mContext, 2)
        mRecyclerView.adapter = mPopularProductsAdapter
        mRecyclerView.setNestedScrollingEnabled(false);
        // A zero change duration keeps updated cells from animating when their data changes.
        mRecyclerView.itemAnimator?.setChangeDuration(0);
    }

    override fun initData() {
        var list = mutableListOf<String>()
        list.add("推荐")
        list.add("头盔")
        list.add("骑行服")
        list.add("手套")
        list.add("护具")
        list.add("配件")
        list.add("骑行")
        mPopularProductsAdapter.updateData(list)
    }
}
