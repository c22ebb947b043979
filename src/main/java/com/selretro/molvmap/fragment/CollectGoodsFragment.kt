/*
 * Shows collected goods in a two-column grid. bindEvent creates the adapter with an empty list and
 * attaches it to the RecyclerView, then initData fills it with seven fixed labels. initData needs
 * bindEvent to have run first, since reading the lateinit adapter before it is set throws.
 */
package com.selretro.molvmap.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.GoodsDetailsActivity
import com.selretro.molvmap.adapter.CollectGoodsAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.MJBaseAdapter

/**
 *
 * 商品
 */
class CollectGoodsFragment : BaseAppFragment() {

    private lateinit var mCollectGoodsAdapter: CollectGoodsAdapter

    override fun initView(): Int {
        return R.layout.fragment_collect_goods
    }

    override fun bindEvent() {
        mCollectGoodsAdapter = CollectGoodsAdapter(mContext, ArrayList(), R.layout.adapter_collect_goods)
        mCollectGoodsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // The position is ignored and no extras are passed, so every item opens the same
                // details screen.
                openActivity(GoodsDetailsActivity::class.java)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(mContext, 2)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mCollectGoodsAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        //防止局部刷新的时候闪动
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        // These are fixed local labels; the adapter receives exactly these seven strings and no
        // request is made.
        val list: MutableList<String> = ArrayList()
        list.add("推荐")
        list.add("头盔")
        list.add("骑行服")
        list.add("手套")
        list.add("护具")
        list.add("配件")
        list.add("骑行")
        mCollectGoodsAdapter.updateData(list)
    }
}
