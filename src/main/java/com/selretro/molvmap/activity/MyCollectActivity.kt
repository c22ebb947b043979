/*
 * Shows the user's collections in three tabs: shops, routes and check-ins. Selecting a tab calls
 * toggleFragment with that tab's fragment class, and getContentId returns R.id.frame as the
 * container id to the base class. initData builds the tab titles, then mTabLayouts attaches the
 * selection listener, adds the tabs and selects the first one.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppChildActivity
import com.selretro.molvmap.fragment.CollectPointFragment
import com.selretro.molvmap.fragment.CollectRoadFragment
import com.selretro.molvmap.fragment.CollectShopFragment
import com.selretro.molvmap.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_my_collect.*

class MyCollectActivity :BaseAppChildActivity(){

    override fun initView(): Int {
        return R.layout.activity_my_collect
    }

    override fun getContentId(): Int {
        return R.id.frame
    }

    override fun initData() {

        val titles = ArrayList<String>()
        titles.add("门店")
        titles.add("路线")
        titles.add("打卡")
        mTabLayouts(titles)
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "我的收藏"
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
    }

    /**
     * 初始化tab
     */

    fun mTabLayouts(list: List<String>) {
        // The listener is attached before any tab is added, because TabLayout selects the first
        // tab it adds. That selection must reach onTabSelected for CollectShopFragment to be
        // shown.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab positions follow the order of the titles list: 0, 1 and 2 map to the shop,
                // route and point fragments. Any other position does nothing.
                when (tab?.position) {
                    0 -> {
                        toggleFragment(CollectShopFragment::class.java)
                    }
                    1 -> {
                        toggleFragment(CollectRoadFragment::class.java)
                    }
                    2 ->{
                        toggleFragment(CollectPointFragment::class.java)
                    }
                }
            }

        })
        list?.let {
            for (s in it) {
                mTabLayout.addTab(mTabLayout.newTab().setText(s))
            }
        }
        // If tab 0 is already selected, select() reaches only onTabReselected, which is empty, so
        // the first fragment is not toggled a second time.
        mTabLayout.getTabAt(0)?.select()

    }


}
