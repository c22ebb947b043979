/*
 * Shows a paged points ranking filtered by country, province or city scope, above the current
 * user's avatar, name, score and level. initData reads the province and city and starts a refresh.
 * The refresh listener then calls getIntegralRank, and each scope tab also restarts that refresh.
 * Page results collect in list, which is handed to the adapter after each success. pageNum is
 * shared by the listener and the callbacks: page one replaces the list and later pages append to
 * it.
 */
package com.selretro.molvmap.fragment

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.LeaderboardIntegralAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.bean.IntegralTankBean
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.Utils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fragment_leaderboard_integral.*

class LeaderboardIntegralFragment : BaseAppFragment() {

    val mMyModel: MyModel = MyModel()

    // The callbacks read this field when a response arrives, not the page argument, to decide
    // between replacing and appending.
    var pageNum = 1
    // Holds the rows of every page loaded since the last refresh; the same instance goes to the
    // adapter on each success.
    var list: MutableList<IntegralTankBean> = mutableListOf()
    val mRoadModel: RoadModel = RoadModel()
    private lateinit var mLeaderboardIntegralAdapter: LeaderboardIntegralAdapter
    // Set to "1", "2" or "3" by the tabs and sent with cityString: an empty string for "1",
    // province for "2", city for "3".
    var areaType = "1"
    var city = ""
    var province = ""
    // Copied from province or city when a tab is clicked, so the value in effect is the one read
    // at that moment.
    var cityString = ""

    override fun bindEvent() {

        tvCountry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tvCountry.setBackgroundResource(R.drawable.shape_home_90)
                tvProvince.setBackgroundResource(R.drawable.shape_white_90)
                tvCity.setBackgroundResource(R.drawable.shape_white_90)
                areaType = "1"
                cityString = ""
                // startRefresh leads to onRefresh, which resets pageNum to 1, so changing scope
                // always reloads from the first page.
                refreshView.startRefresh()
            }

        })


        tvProvince.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tvCountry.setBackgroundResource(R.drawable.shape_white_90)
                tvProvince.setBackgroundResource(R.drawable.shape_home_90)
                tvCity.setBackgroundResource(R.drawable.shape_white_90)
                areaType = "2"
                cityString = province
                refreshView.startRefresh()
            }

        })


        tvCity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tvCountry.setBackgroundResource(R.drawable.shape_white_90)
                tvProvince.setBackgroundResource(R.drawable.shape_white_90)
                tvCity.setBackgroundResource(R.drawable.shape_home_90)
                areaType = "3"
                cityString = city
                refreshView.startRefresh()
            }

        })


        // The adapter starts empty and is lateinit, so a rank callback that runs before this
        // assignment throws instead of updating.
        mLeaderboardIntegralAdapter =
            LeaderboardIntegralAdapter(mContext, mutableListOf(), R.layout.adapter_leaderboard_integral)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.setNestedScrollingEnabled(false)
        mRecyclerView.adapter = mLeaderboardIntegralAdapter

    }

    override fun initData() {

        // These are read once here; later changes reach cityString only if initData runs again.
        province = AppManager.getProvince()
        city = AppManager.getCity()

        refreshStyle(refreshView, mContext!!, true, true);
        refreshView.setFloatRefresh(false)
        refreshView.setOnRefreshListener(RefreshListener())
        // The first ranking load runs through RefreshListener.onRefresh, while getUserIndex below
        // fetches the profile on its own.
        refreshView.startRefresh()

        getUserIndex()

    }

    inner class RefreshListener : RefreshListenerAdapter() {

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            getIntegralRank(pageNum)
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            super.onLoadMore(refreshLayout)
            // For example, after page 2 loads, the next load-more asks for page 3; an empty or
            // failed page 3 puts pageNum back to 2.
            pageNum++
            getIntegralRank(pageNum)
        }


    }

    fun getIntegralRank(page: Int) {

        mRoadModel.getIntegralRank(areaType, cityString, page, object : BaseCallback<BaseResponse<List<IntegralTankBean>>> {
            override fun onSuccess(result: BaseResponse<List<IntegralTankBean>>) {
                // With pageNum at 1 the list is cleared before filling, so a scope switch never
                // mixes rows from two scopes.
                if (pageNum == 1) {
                    list.clear()
                    // A first page whose data is null throws here, and neither indicator is
                    // finished.
                    result.data!!.forEach {
                        list.add(it)
                    }
                    refreshView.finishRefreshing()
                } else {
                    // A later page with null data also throws here, before finishLoadmore runs.
                    if (result.data?.size!! > 0) {
                        result.data!!.forEach {
                            list.add(it)
                        }
                    } else {
                        // No more entries: step back so the next load-more asks for the same page again
                        pageNum--
                    }
                    refreshView?.finishLoadmore()
                }
                mLeaderboardIntegralAdapter.updateData(list)
            }

            override fun onError(message: String) {
                // This closes whichever indicator the request opened, so a failed load never
                // leaves a spinner running. A failed later page steps pageNum back, so the next
                // load-more asks for the same page again.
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

    fun getUserIndex() {
        mMyModel.getUserIndex(object : BaseCallback<BaseResponse<UserIndexBean>> {
            override fun onSuccess(result: BaseResponse<UserIndexBean>) {
                Glide.with(mContext as Activity).load(Utils.normalizeUrl(result.data?.avatar ?: ""))
                    .apply(RequestOptions().error(R.color.color_e).dontAnimate()).into(ivAvatar);
                // Missing fields fall back, so a response without data shows score "0", an empty
                // name and "Lv0".
                tvScore.text = result.data?.score ?: "0"
                tvName.text = result.data?.nickname ?: ""
                tvLv.text = "Lv" + (result.data?.level ?: "0")
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }


    override fun initView(): Int {
        // BaseAppFragment uses this layout id for the fragment's view.
        return R.layout.fragment_leaderboard_integral
    }

}
