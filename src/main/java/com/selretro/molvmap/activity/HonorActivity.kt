/*
 * Hosts four leaderboard fragments behind a tab bar, one fragment per tab. initData builds the tab
 * titles, and mTabLayouts registers the selection listener before adding the tabs. That order
 * matters because the tab bar selects the first tab added, and the listener must already be in
 * place to load its fragment. On each selection the tab position is mapped to a fragment class,
 * which is passed to the base class's toggleFragment.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppChildActivity
import com.selretro.molvmap.fragment.LeaderboardIntegralFragment
import com.selretro.molvmap.fragment.LeaderboardPointFragment
import com.selretro.molvmap.fragment.LeaderboardRoadFragment
import com.selretro.molvmap.fragment.LeaderboardUserFragment
import com.selretro.molvmap.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_honor.*

/**
 * 荣誉榜
 */
class HonorActivity:BaseAppChildActivity() {
    // Gives the base class R.id.frame as its content container id.
    override fun getContentId(): Int {
        return R.id.frame
    }
    override fun initView(): Int {
        return R.layout.activity_honor
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText("荣誉榜");
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish() }
    }

    override fun initData() {
        val titles = ArrayList<String>()
        titles.add("打卡排行榜")
        titles.add("路段排行榜")
        titles.add("用户排行榜")
        titles.add("积分排行榜")
        mTabLayouts(titles)
    }
    fun mTabLayouts(list: List<String>){
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions follow the title order in initData: 0 point, 1 road, 2 user, 3
                // integral; a null tab or any other position changes nothing.
                when (tab?.position) {
                    0 -> {
                        //打卡排行榜
                        toggleFragment(LeaderboardPointFragment::class.java)
                    }
                    1 -> {
                        //路段排行榜
                        toggleFragment(LeaderboardRoadFragment::class.java)
                    }
                    2 -> {
                        //用户排行榜
                        toggleFragment(LeaderboardUserFragment::class.java)
                    }
                    3 -> {
                        //积分排行榜
                        toggleFragment(LeaderboardIntegralFragment::class.java)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // The first addTab on an empty TabLayout selects that tab, which fires onTabSelected for
        // position 0 and brings in LeaderboardPointFragment.
        for (item in list){
            mTabLayout.addTab(mTabLayout.newTab().setText(item))
        }
        // Tab 0 is already selected by this point, so this call reaches the empty onTabReselected
        // and switches no fragment.
        mTabLayout.getTabAt(0)?.select()
    }

}
