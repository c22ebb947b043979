/*
 * Shows the user's collected shops as a paged list, built the same way as the road list: refresh
 * reloads page 1, load-more appends, and both go through getMyShopCollection and RoadModel. Each
 * row can also dial a phone number or start Baidu navigation to the shop. Navigation stores the
 * destination in finishLatLng, and routePlanToNavi builds a start and end node from the current
 * AppManager position and that destination. The Baidu route planner then reports progress as
 * messages to handler. When handler gets code 8000, it reads finishLatLng back and opens
 * MotorShopGuideActivity with it, so the field must be set before planning starts.
 */
package com.selretro.molvmap.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.ShopDetailsActivity
import com.selretro.molvmap.adapter.RouteShopAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorShopGuideActivity
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.Utils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fragment_collect_shop.*

class CollectShopFragment : BaseAppFragment() {
    val mRoadModel = RoadModel()

    override fun initView(): Int {
        return R.layout.fragment_collect_shop
    }

    private lateinit var mRouteShopAdapter: RouteShopAdapter
    override fun bindEvent() {
        // The adapter starts empty and gets rows only through updateData in the request callback.
        mRouteShopAdapter = RouteShopAdapter(mContext, ArrayList(), R.layout.adapter_route_shop)
        mRouteShopAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                bundle.putString("id",mRouteShopAdapter.getItem(position).id)
                openActivity(ShopDetailsActivity::class.java,bundle)
            }
        })
        mRouteShopAdapter.setOnItemBtnClickListener(object : RouteShopAdapter.BtnClickListener {
            override fun onItemClickPhone(view: View, position: Int,phone: String) {
                Utils.dialPhone(mContext,phone)
            }

            // The callback gives longitude first, while LatLng takes latitude first, so the
            // arguments are swapped when the LatLng is built.
            override fun onItemClickNavigation(view: View, position: Int,lng: Double,lat: Double) {
                // The destination is kept in a field because handler reads it later, at code 8000.
                finishLatLng = LatLng(lat, lng)
                routePlanToNavi(LatLng(AppManager.latitude, AppManager.longitude), finishLatLng)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mRouteShopAdapter
    }
    private var finishLatLng: LatLng? = null
    // Both arguments are force-unwrapped, so a null position throws here before any planning
    // starts.
    private fun routePlanToNavi(latLng: LatLng?, endLatLng: LatLng?) {
        val bundle = Bundle();
        bundle.putInt("calc_route_vehicle_type", 1);
        val list = mutableListOf<BNRoutePlanNode>()
        // The list order matters, with the start node first and the end node second.
        list.add(getStartNode(latLng!!))
        list.add(getEndNode(endLatLng!!))
        // A running cruiser session is stopped before a new route plan is requested.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted) BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        // The result is not returned from this call; it comes back asynchronously as messages to
        // handler.
        BaiduNaviManagerFactory.getRoutePlanManager()
            .routePlanToNavi(list, 1, bundle, handler);
    }
    // Copies the LatLng's coordinates into a route-plan node; getEndNode builds its node the same
    // way.
    fun getStartNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
            .longitude(latLng.longitude)
            .latitude(latLng.latitude)
            .build()
    }

    fun getEndNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
            .longitude(latLng.longitude)
            .latitude(latLng.latitude)
            .build();
    }

    override fun initData() {
        refreshView.refreshStyle(mContext, true, true)
        refreshView.setFloatRefresh(false)
        refreshView.setOnRefreshListener(RefreshListener())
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
            // The page is advanced before the request is sent and stepped back in the callback
            // when that page comes back empty.
            pageNum++
            getMyShopCollection(pageNum)
        }

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            getMyShopCollection(pageNum)
        }

    }

    // Rows from all pages loaded so far build up here, and the whole list is handed to the adapter
    // each time.
    var list = mutableListOf<ShopMineBean>()
    fun getMyShopCollection(page: Int) {
        mRoadModel.getMyShopCollection(
            AppManager.longitude.toString(),
            AppManager.latitude.toString(), page,
            object : BaseCallback<BaseResponse<List<ShopMineBean>>> {
                override fun onSuccess(result: BaseResponse<List<ShopMineBean>>) {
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
                    mRouteShopAdapter.updateData(list)
                }

                override fun onError(message: String) {
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    // The handler is bound to the main looper, so the toasts and openActivity calls run on the UI
    // thread.
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1003 -> EasyToast.DEFAULT.show("算路失败")
                1000 -> EasyToast.DEFAULT.show("算路开始")
                1002 -> {
                    EasyToast.DEFAULT.show("算路成功")
                    // msg.obj is cast to Bundle for this message code.
                    val objs: Bundle = msg.obj as Bundle
                    var strUGC: String? = null
                    if (objs != null) {
                        strUGC = objs.getString("traffic_limit_info")
                    }
                }
                8000 -> {
                    EasyToast.DEFAULT.show("算路成功准备进入导航")
                    val bundle = Bundle()
                    // If finishLatLng is null, the extras fall back to 0.0 for both coordinates.
                    bundle.putDouble("lat", finishLatLng?.latitude ?: 0.0)
                    bundle.putDouble("lng", finishLatLng?.longitude ?: 0.0)
                    openActivity(MotorShopGuideActivity::class.java, bundle)
                }
            }
        }
    }
}
