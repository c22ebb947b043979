/*
 * Shows the user's collected roads as a paged list with pull-to-refresh and load-more. initData
 * starts a refresh, the RefreshListener sets pageNum and calls getMyRoadCollection, and that
 * passes the current AppManager position and page to RoadModel. The callback either replaces or
 * extends the shared list and then pushes it into mRouteAdapter. Because mRouteAdapter is
 * lateinit, bindEvent must have run before any callback reaches updateData. Tapping a row opens
 * RoadDetailsActivity with that row's id.
 */
package com.selretro.molvmap.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.molvmap.R
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.adapter.RouteAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.RouteLibraryBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fragment_collect_road.*

class CollectRoadFragment : BaseAppFragment() {
    val mRoadModel = RoadModel()

    override fun initView(): Int {
        return R.layout.fragment_collect_road
    }

    private lateinit var mRouteAdapter: RouteAdapter
    override fun bindEvent() {
        // The adapter starts empty and gets rows only through updateData in the request callback.
        mRouteAdapter = RouteAdapter(mContext, ArrayList(), R.layout.adapter_route)
        mRouteAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // The tapped row's id goes to the details screen under the key "id".
                bundle.putString("id",mRouteAdapter.getItem(position).id)
                openActivity(RoadDetailsActivity::class.java,bundle)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mRouteAdapter
    }

    override fun initData() {
        refreshView.refreshStyle(mContext, true, true)
        refreshView.setFloatRefresh(false)
        refreshView.setOnRefreshListener(RefreshListener())
        // This starts the first load through the listener's onRefresh path, which asks for page 1.
        refreshView.startRefresh()
    }
    // The listener and the request callback share this field, and the callback reads it instead of
    // its page argument.
    var pageNum = 1
    /**
     * 刷新的监听
     */
    inner class RefreshListener : RefreshListenerAdapter() {

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            // The page is advanced before the request is sent. It is stepped back in the callback
            // if that page comes back empty, so an empty page 3 leaves pageNum at 2 and the next
            // load-more asks for 3 again.
            pageNum++
            getMyRoadCollection(pageNum)
        }

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            getMyRoadCollection(pageNum)
        }

    }

    // Rows from all pages loaded so far build up here, and the whole list is handed to the adapter
    // each time.
    var list = mutableListOf<RouteLibraryBean>()
    fun getMyRoadCollection(page: Int) {
        mRoadModel.getMyRoadCollection(
            AppManager.longitude.toString(),
            AppManager.latitude.toString(), page,
            object : BaseCallback<BaseResponse<List<RouteLibraryBean>>> {
                override fun onSuccess(result: BaseResponse<List<RouteLibraryBean>>) {
                    // When pageNum is 1 the result replaces the list, and any other page is
                    // appended.
                    if (pageNum == 1) {
                        list.clear()
                        for (data in result.data!!) {
                            list.add(data)
                        }
                        refreshView.finishRefreshing()
                    } else {
                        if (result.data?.size!! > 0) {
                            for (data in result.data!!) {
                                list.add(data)
                            }
                        } else {
                            // An empty later page undoes the increment made in onLoadMore.
                            pageNum--
                        }
                        refreshView?.finishLoadmore()
                    }
                    // Both branches end here, so the adapter always gets the same list instance.
                    mRouteAdapter.updateData(list)
                }

                override fun onError(message: String) {
                    // On failure the message is only shown as a toast, and the list stays as it
                    // was.
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

}
