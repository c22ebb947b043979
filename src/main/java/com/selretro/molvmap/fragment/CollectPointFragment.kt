/*
 * Lists the user's collected points with pull-to-refresh and paged load-more. initData configures
 * the TwinklingRefreshLayout and starts a refresh, which calls onRefresh and so requests page 1;
 * load-more requests the next page. Each request sends AppManager's current longitude and latitude
 * as strings. The callback either replaces or extends list and then hands it to the adapter, and
 * pageNum, shared between the listener and the callback, decides which of the two happens.
 */
package com.selretro.molvmap.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.adapter.PointAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.selretro.molvmap.tools.EasyToast

/**
 *
 * 点位
 */
class CollectPointFragment : BaseAppFragment() {

    private lateinit var mPointAdapter: PointAdapter
    val mRoadModel = RoadModel()
    /**
     * The page most recently requested; onSuccess reads this field, not its page argument, to
     * choose between replacing and appending.
     */
    var pageNum = 1
    /**
     * Holds every loaded page in order; it is cleared only when a page-1 result arrives.
     */
    var list: MutableList<RoadIndexBean.PointBean> = ArrayList<RoadIndexBean.PointBean>()
    override fun initView(): Int {
        return R.layout.fragment_collect_point
    }

    override fun bindEvent() {
        mPointAdapter = PointAdapter(mContext, ArrayList(), R.layout.adapter_point)
        mPointAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                var bundle = Bundle()
                // The details screen receives the tapped point's id under the key "id".
                bundle.putString("id", mPointAdapter.getItem(position).id)
                openActivity(PointDetailsActivity::class.java, bundle)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mPointAdapter
    }

    override fun initData() {
        refreshStyle(requireView().findViewById(R.id.refreshView), mContext, true, true)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView).setFloatRefresh(false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(RefreshListener())
        // startRefresh fires onRefresh, so the first load goes through the listener instead of a
        // direct call.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
    }

    inner class RefreshListener : RefreshListenerAdapter() {
        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            getMyPointCollection(pageNum)
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            // Incremented before the request; for example, with pages 1 and 2 loaded pageNum is 2,
            // so load-more asks for page 3.
            pageNum += 1
            getMyPointCollection(pageNum)
        }
    }

    fun getMyPointCollection(page: Int) {
        mRoadModel.getMyPointCollection(AppManager.longitude.toString(), AppManager.latitude.toString(), page, object : BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>?>> {
            override fun onSuccess(result: BaseResponse<List<RoadIndexBean.PointBean>?>) {
                // A page-1 result replaces the whole list; data must be non-null here, as !!
                // throws otherwise.
                if (pageNum == 1) {
                    list.clear()
                    for (point in result.data!!) {
                        list.add(point)
                    }
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                } else {
                    if (result.data?.size!! > 0) {
                        for (point in result.data!!) {
                            list.add(point)
                        }
                    } else {
                        // An empty page undoes the increment: pageNum 3 returns to 2, so the next
                        // load-more asks for page 3 again.
                        pageNum--
                    }
                    requireView().findViewById<TwinklingRefreshLayout?>(R.id.refreshView)?.finishLoadmore()
                }
                mPointAdapter.updateData(list)
            }

            // Only the message is shown; list, pageNum and the refresh layout's state are left
            // unchanged.
            override fun onError(errorMessage: String) {
                EasyToast.DEFAULT.show(errorMessage)
            }

        })
    }
}
