/*
 * Shows a paged road ranking that can be scoped nationwide, to a province or to a city, and opens
 * a road's details when a row is tapped. The three scope tabs and the region picker each set
 * areaType and cityString, update tvAddress and call startRefresh. That call reaches
 * RefreshListener.onRefresh, which resets pageNum to 1 and calls getRoadRank. Load-more raises
 * pageNum and fetches the next page. getRoadRank's callback either replaces or extends the shared
 * list, then hands it to the adapter.
 */
package com.selretro.molvmap.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.RoadDetailsActivity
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

/**
 * 路线排行榜
 */
class LeaderboardRoadFragment : BaseAppFragment() {

    /**
     * Assigned only in bindEvent; because it is lateinit, reading it before bindEvent has run
     * throws.
     */
    private lateinit var mLeaderboardRoadAdapter: LeaderboardRoadAdapter
    /**
     * Page to request next. A value of 1 makes the next successful result replace list instead of
     * appending to it.
     */
    var pageNum: Int = 1
    /**
     * Rows gathered across every loaded page. It is cleared only when a page-1 result arrives.
     */
    var list: MutableList<RoadRankBean> = ArrayList<RoadRankBean>()
    val mRoadModel: RoadModel = RoadModel()
    /**
     * The scope tabs set "1" for nationwide, "2" for province and "3" for city. The value is sent
     * unchanged to getRoadRank together with cityString.
     */
    var areaType: String = "1"
    /**
     * Last known city and province. initData seeds them from AppManager, and the picker overwrites
     * them.
     */
    var city: String = ""
    var province: String = ""
    /**
     * Region name sent with the query: empty for nationwide, otherwise the province or the city,
     * matching areaType.
     */
    var cityString: String = ""

    override fun bindEvent() {
        // Each tab gives itself the shape_home_90 background and the other two shape_white_90, so
        // exactly one tab looks selected.
        view!!.findViewById<TextView>(R.id.tvCountry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<TextView>(R.id.tvCountry).setBackgroundResource(R.drawable.shape_home_90)
                view!!.findViewById<TextView>(R.id.tvProvince).setBackgroundResource(R.drawable.shape_white_90)
                view!!.findViewById<TextView>(R.id.tvCity).setBackgroundResource(R.drawable.shape_white_90)
                areaType = "1"
                cityString = ""
                view!!.findViewById<TextView>(R.id.tvAddress).text = "全国"
                // startRefresh leads to onRefresh, so any change of scope reloads from page 1
                // rather than appending to the old scope's rows.
                view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
            }
        })

        view!!.findViewById<TextView>(R.id.tvProvince).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<TextView>(R.id.tvCountry).setBackgroundResource(R.drawable.shape_white_90)
                view!!.findViewById<TextView>(R.id.tvProvince).setBackgroundResource(R.drawable.shape_home_90)
                view!!.findViewById<TextView>(R.id.tvCity).setBackgroundResource(R.drawable.shape_white_90)
                areaType = "2"
                cityString = province
                view!!.findViewById<TextView>(R.id.tvAddress).text = province
                view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
            }
        })

        view!!.findViewById<TextView>(R.id.tvCity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<TextView>(R.id.tvCountry).setBackgroundResource(R.drawable.shape_white_90)
                view!!.findViewById<TextView>(R.id.tvProvince).setBackgroundResource(R.drawable.shape_white_90)
                view!!.findViewById<TextView>(R.id.tvCity).setBackgroundResource(R.drawable.shape_home_90)
                areaType = "3"
                cityString = city
                view!!.findViewById<TextView>(R.id.tvAddress).text = city
                view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
            }
        })

        // The adapter starts empty. getRoadRank fills it later through updateData.
        mLeaderboardRoadAdapter =
            LeaderboardRoadAdapter(mContext, ArrayList<RoadRankBean>(), R.layout.adapter_leaderboard_road)
        mLeaderboardRoadAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // Passes the tapped row's id to RoadDetailsActivity under the key "id".
                bundle.putString("id", mLeaderboardRoadAdapter.getItem(position).id)
                openActivity(RoadDetailsActivity::class.java, bundle)
            }
        })
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mLeaderboardRoadAdapter

        view!!.findViewById<TextView>(R.id.tvAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                initCityPicker()
            }
        })
    }

    override fun initData() {
        province = AppManager.province
        city = AppManager.city
        view!!.findViewById<TextView>(R.id.tvAddress).text = "全国"
        // area.json is parsed once into jsonArea, the data that initCityPicker builds its wheels
        // from.
        val json = AppJsonFileReader.getJson(mContext, "area.json")
        jsonArea = Gson().fromJson(json, JsonArea::class.java)

        refreshStyle(view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView), mContext, true, true)
        view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).setFloatRefresh(false)
        view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(RefreshListener())
        // Triggers the first load through onRefresh.
        view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
    }

    private fun initCityPicker() {
        KeyboardHelper.hideKeyboard(view!!.findViewById<TextView>(R.id.tvAddress))
        // The picker always opens preset to the same fixed province, city and district, not to the
        // stored province and city.
        var cityPicker: CityPicker =
            CityPicker.Builder(mContext).textSize(20)
                .titleTextColor("#333333")
                .backgroundPop(-1620679065)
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
                .build(jsonArea.getDataList())
        cityPicker.show()
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            override fun onCancel() {

            }

            // The first two selected values are taken as province and city. areaType is left as it
            // is, so under the nationwide tab a pick only stores the region and the query stays
            // nationwide. Under the city tab, picking province P and city C sets cityString to C
            // and reloads.
            override fun onSelected(vararg citySelected: String) {
                province = citySelected[0]
                city = citySelected[1]
                when (areaType) {
                    "1" -> {
                        cityString = ""
                        view!!.findViewById<TextView>(R.id.tvAddress).text = "全国"
                    }
                    "2" -> {
                        cityString = province
                        view!!.findViewById<TextView>(R.id.tvAddress).text = province
                    }
                    "3" -> {
                        cityString = city
                        view!!.findViewById<TextView>(R.id.tvAddress).text = city
                    }
                    else -> {
                    }
                }
                view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
            }
        })
    }

    fun getRoadRank(page: Int) {
        mRoadModel.getRoadRank(areaType, cityString, page, object : BaseCallback<BaseResponse<List<RoadRankBean>>> {
            override fun onSuccess(result: BaseResponse<List<RoadRankBean>>) {
                // pageNum is read when the response arrives, not when the request was sent. A
                // load-more that finishes after a refresh has reset pageNum to 1 is therefore
                // treated as page 1.
                if (pageNum == 1) {
                    list.clear()
                    // data is force-unwrapped, so a response with null data throws here instead of
                    // reaching onError.
                    for (t in result.data!!.iterator()) {
                        list.add(t)
                    }
                    view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                } else {
                    // An empty later page means there are no more rows. For example, if page 3
                    // comes back empty, pageNum drops back to 2, so the next load-more asks for
                    // page 3 again.
                    if (result.data!!.size > 0) {
                        for (t in result.data!!.iterator()) {
                            list.add(t)
                        }
                    } else {
                        pageNum--
                    }
                    view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView)?.finishLoadmore()
                }
                // The full accumulated list is handed over on every result, not just the new page.
                mLeaderboardRoadAdapter.updateData(list)
            }

            override fun onError(message: String) {
                // Only the indicator for the current mode is closed. A failed later page steps
                // pageNum back, so the next load-more asks for the same page again.
                if (pageNum == 1) {
                    view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                } else {
                    pageNum--
                    view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView)?.finishLoadmore()
                }
                // The failure message is shown on both the refresh path and the load-more path.
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initView(): Int {
        return R.layout.fragment_leaderboard_road
    }

    /**
     * Set only in initData. Tapping tvAddress before initData has run throws when this is read.
     */
    private lateinit var jsonArea: JsonArea

    inner class RefreshListener : RefreshListenerAdapter() {

        /**
         * pageNum is incremented before the fetch, so the first load-more after a refresh requests
         * page 2.
         */
        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            pageNum++
            getRoadRank(pageNum)
        }

        /**
         * Resetting pageNum to 1 also tells the callback to clear the list and close the refresh
         * indicator rather than the load-more one.
         */
        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            getRoadRank(pageNum)
        }

    }
}
