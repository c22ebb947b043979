/*
 * Shows a paged user ranking list with three scope tabs (country, province, city) and
 * pull-to-refresh and load-more. A tab click sets areaType and cityString, highlights itself and
 * starts a refresh. RefreshListener sets pageNum and calls getUserRank, which asks RoadModel for
 * that page. On success page 1 replaces list, later pages append to it, and the adapter is given
 * the whole list.
 */
package com.selretro.molvmap.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.LeaderboardUserAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.bean.UserRankBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fragment_leaderboard_user.*

class LeaderboardUserFragment : BaseAppFragment() {
    // Page last requested. Refresh resets it to 1 and load-more adds one. The callbacks step it
    // back when a later page is empty or fails, so it ends on the last page actually loaded.
    var pageNum = 1
    // Rows from all pages loaded so far, handed whole to the adapter after each success.
    var list: MutableList<UserRankBean> = mutableListOf()
    private lateinit var mLeaderboardUserAdapter: LeaderboardUserAdapter
    val mRoadModel = RoadModel()

    // Scope sent with each request: "1" for the country tab, "2" for province and "3" for city.
    var areaType = "1"

    var city = ""
    var province = ""
    // Area name sent with the request: empty for the country tab, otherwise the province or city
    // captured in initData.
    var cityString = ""
    override fun initView(): Int {
        return R.layout.fragment_leaderboard_user
    }

    override fun bindEvent() {
        tvCountry.setOnClickListener {
            tvCountry.setBackgroundResource(R.drawable.shape_home_90)
            tvProvince.setBackgroundResource(R.drawable.shape_white_90)
            tvCity.setBackgroundResource(R.drawable.shape_white_90)

            areaType = "1"
            cityString = ""


            // The refresh goes through RefreshListener.onRefresh, which resets pageNum to 1, so
            // the new scope is loaded from the first page.
            refreshView.startRefresh()
        }
        tvProvince.setOnClickListener {
            tvCountry.setBackgroundResource(R.drawable.shape_white_90)
            tvProvince.setBackgroundResource(R.drawable.shape_home_90)
            tvCity.setBackgroundResource(R.drawable.shape_white_90)

            areaType = "2"
            cityString = province
            refreshView.startRefresh()
        }
        tvCity.setOnClickListener {
            tvCountry.setBackgroundResource(R.drawable.shape_white_90)
            tvProvince.setBackgroundResource(R.drawable.shape_white_90)
            tvCity.setBackgroundResource(R.drawable.shape_home_90)

            areaType = "3"
            cityString = city
            refreshView.startRefresh()
        }
        mLeaderboardUserAdapter = LeaderboardUserAdapter(mContext, mutableListOf(), R.layout.adapter_leaderboard_user)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mLeaderboardUserAdapter
    }

    override fun initData() {
        // Read once here, so the province and city tabs keep using these values even if AppManager
        // changes later.
        province = AppManager.province
        city = AppManager.city
        refreshStyle(refreshView, mContext, true, true)
        refreshView.setFloatRefresh(false)
        refreshView.setOnRefreshListener(RefreshListener())
        refreshView.startRefresh()
    }

    /**
     * 获取用户排行榜
     * @param page
     */
    fun getUserRank(page: Int) {
        mRoadModel.getUserRank(areaType, cityString, page,
                object : BaseCallback<BaseResponse<List<UserRankBean>>> {
                    override fun onSuccess(result: BaseResponse<List<UserRankBean>>) {
                        // Page 1 replaces the whole list rather than appending, so a refresh or
                        // scope change drops rows from the previous scope.
                        if (pageNum == 1) {
                            list.clear()
                            for (bean in result.data!!) {
                                list.add(bean)
                            }
                            refreshView.finishRefreshing()
                        } else {
                            // Example: load-more moves pageNum from 2 to 3; if page 3 comes back
                            // empty it returns to 2, so the next load-more asks for page 3 again.
                            if (result.data?.size!! > 0) {
                                for (bean in result.data!!) {
                                    list.add(bean)
                                }
                            } else {
                                --pageNum
                            }
                            refreshView?.finishLoadmore()
                        }
                        // Runs for both branches, so the adapter always shows the full accumulated
                        // list, not just the newest page.
                        mLeaderboardUserAdapter.updateData(list)
                    }

                    override fun onError(message: String) {
                        // Stops whichever indicator the current page started, refresh for page 1
                        // and load-more otherwise. A failed later page undoes the increment, so the
                        // next load-more asks for it again.
                        if (pageNum == 1) {
                            refreshView.finishRefreshing()
                        } else {
                            --pageNum
                            refreshView?.finishLoadmore()
                        }
                        EasyToast.DEFAULT.show(message)
                    }
                })
    }

    inner class RefreshListener : RefreshListenerAdapter() {
        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            // Incremented before the request; the callbacks undo it on an empty page or an error.
            ++pageNum
            getUserRank(pageNum)
        }

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            getUserRank(pageNum)
        }
    }
}
