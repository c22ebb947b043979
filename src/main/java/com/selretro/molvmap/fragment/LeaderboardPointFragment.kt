/*
 * Shows a paged ranking list of RoadRankBean rows, filtered to the whole country, one province or
 * one city. The three scope tabs and the city picker set areaType and cityString, then start a
 * refresh. RefreshListener sets pageNum and calls getPointRank, whose callback either replaces or
 * extends the shared list and hands it to the adapter. The adapter is assigned in bindEvent, and
 * jsonArea is loaded in initData. Each must be set before a response arrives or the picker opens,
 * or the lateinit access throws. Tapping a row opens PointDetailsActivity with that row's id.
 */
package com.selretro.molvmap.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.adapter.LeaderboardRoadAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.RoadRankBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.AppJsonFileReader
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.KeyboardHelper
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker
import kotlinx.android.synthetic.main.fragment_leaderboard_road.*

class LeaderboardPointFragment : BaseAppFragment() {
    // The page most recently requested. The callback branches on this field, not on its page
    // argument: a value of 1 means replace the list, and any higher value means append to it.
    var pageNum = 1
    // Rows gathered across pages. The list is cleared only when a page-1 result arrives.
    var list: MutableList<RoadRankBean> = mutableListOf()
    private lateinit var mLeaderboardRoadAdapter: LeaderboardRoadAdapter
    val mRoadModel = RoadModel()
    // Parsed from area.json in initData. The picker is built from its dataList, so tapping
    // tvAddress before initData has run would throw.
    private lateinit var jsonArea: JsonArea
    // The tabs and the picker's when block use "1" for nationwide, "2" for the province and "3"
    // for the city. The value is sent with cityString on every request.
    var areaType = "1"
    override fun initView(): Int {
        return R.layout.fragment_leaderboard_road
    }



    // Starts as AppManager.city in initData and is replaced by each picker selection. It is used
    // only when the city scope is active.
    var city = ""

    var province = ""

    // The area name sent with areaType. It is empty for the nationwide scope, otherwise it is the
    // current province or city.
    var cityString = ""

    override fun bindEvent() {
        // Each tab highlights itself, resets the other two, sets the scope, and restarts loading
        // through the listener set in initData, which begins again at page 1.
        tvCountry.setOnClickListener {
            tvCountry.setBackgroundResource(R.drawable.shape_home_90)
            this.tvProvince.setBackgroundResource(R.drawable.shape_white_90)
            this.tvCity.setBackgroundResource(R.drawable.shape_white_90)
            areaType = "1"
            cityString = ""
            tvAddress.text = "全国"
            refreshView.startRefresh()
        }
        tvProvince.setOnClickListener {
            this.tvCountry.setBackgroundResource(R.drawable.shape_white_90)
            this.tvProvince.setBackgroundResource(R.drawable.shape_home_90)
            this.tvCity.setBackgroundResource(R.drawable.shape_white_90)
            areaType = "2"
            cityString = province
            tvAddress.text = province
            refreshView.startRefresh()
        }
        tvCity.setOnClickListener {
            this.tvCountry.setBackgroundResource(R.drawable.shape_white_90)
            this.tvProvince.setBackgroundResource(R.drawable.shape_white_90)
            this.tvCity.setBackgroundResource(R.drawable.shape_home_90)
            areaType = "3"
            cityString = city
            tvAddress.text = city
            refreshView.startRefresh()

        }
        mLeaderboardRoadAdapter =
            LeaderboardRoadAdapter(mContext, mutableListOf(), R.layout.adapter_leaderboard_road)
        mLeaderboardRoadAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // The id is read from the adapter's item at the tapped position, not from list.
                bundle.putString("id", mLeaderboardRoadAdapter.getItem(position).id)
                openActivity(PointDetailsActivity::class.java, bundle)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mLeaderboardRoadAdapter
        tvAddress.setOnClickListener {
            initCityPicker()
        }
    }

    override fun initData() {
        province = AppManager.province
        city = AppManager.city
        tvAddress.text = "全国"
        val json = AppJsonFileReader.getJson(mContext, "area.json")
        jsonArea = Gson().fromJson(json, JsonArea::class.java)
        refreshStyle(refreshView, mContext, true, true)
        refreshView.setFloatRefresh(false)
        refreshView.setOnRefreshListener(RefreshListener())
        // The first load uses areaType "1" with an empty cityString, which matches the "全国" label
        // set above.
        refreshView.startRefresh()
    }

    /**
     * 选择城市
     */
    private fun initCityPicker() {
        KeyboardHelper.hideKeyboard(tvAddress)
        //创建选项选择器
        val pvOptions = CityPicker.Builder(mContext)
            .textSize(20)
            .titleTextColor("#333333")
            .backgroundPop(-0x60999999)
            .province("山东省")
            .city("济南市")
            .district("市中区")
            .textColor(Color.parseColor("#333333"))
            .provinceCyclic(true)
            .cityCyclic(false)
            .districtCyclic(false)
            .visibleItemsCount(5)
            .itemPadding(10)
            .confirTextColor("#333333")
            .build(jsonArea.dataList)
        pvOptions.show()
        //设置选择的三级单位
        pvOptions.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            override fun onSelected(vararg citySelected: String) {
                // The first two picked values become the province and the city; the district is
                // ignored. The active tab does not change. For example, with areaType "1" a pick
                // only stores the names for later tab taps, but still triggers a reload.
                province = citySelected[0]
                city = citySelected[1]
                when (areaType) {
                    "1" -> {
                        cityString = ""
                        tvAddress.text="全国"
                    }
                    "2" -> {
                        cityString = province
                        tvAddress.text = province
                    }
                    "3" -> {
                        cityString = city
                        tvAddress.text = city
                    }
                }
                refreshView.startRefresh()
            }
            override fun onCancel() {}
        })
    }

    inner class RefreshListener : RefreshListenerAdapter() {
        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            // A pull-to-refresh always restarts at page 1, so the callback clears the list.
            pageNum = 1
            getPointRank(pageNum)
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            // The counter is advanced before the request. The callback lowers it again if the page
            // comes back empty or fails, so that page can be retried.
            pageNum++
            getPointRank(pageNum)
        }
    }

    // A success with pageNum 1 replaces every row. Any other page appends its rows. Either way the
    // full list is pushed to the adapter.
    fun getPointRank(page: Int) {
        mRoadModel.getPointRank(areaType,cityString, page, object : BaseCallback<BaseResponse<List<RoadRankBean>>> {
            override fun onSuccess(result: BaseResponse<List<RoadRankBean>>) {
                if (pageNum == 1) {
                    list.clear()
                    for (bean in result.data!!)
                        list.add(bean)
                    refreshView.finishRefreshing()
                } else {
                    // For example, with pageNum 3 and an empty result, pageNum drops to 2 and the
                    // list is left unchanged, so the next load-more asks for page 3 again.
                    if (result.data?.size!! > 0) {
                        for (bean in result.data!!) {
                            list.add(bean)
                        }
                    } else {
                        pageNum--
                    }
                    refreshView?.finishLoadmore()
                }
                // Runs after both the refresh and load-more branches, so the adapter always shows
                // the whole accumulated list.
                mLeaderboardRoadAdapter.updateData(list)
            }

            override fun onError(message: String) {
                // Closes whichever indicator the current page opened: the refresh for page 1,
                // load-more otherwise. A failed later page rolls pageNum back, so the next
                // load-more asks for it again.
                if (pageNum == 1) {
                    refreshView.finishRefreshing()
                } else {
                    pageNum--
                    refreshView?.finishLoadmore()
                }
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
