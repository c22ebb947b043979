/*
 * Shows a tabbed list screen with an image banner. Tab 0 lists check-in points, tab 1 lists curve
 * routes, and each later tab lists the shops of one shop type fetched from the server. initData
 * starts two independent requests through RoadModel. The shop-type reply builds the tabs, and each
 * tab selection loads its data and swaps which of the three adapters the single mRecyclerView
 * shows. Item taps open detail activities. Navigation buttons store the target in finishLatLng and
 * open a dialog that either hands off to an external map app or plans an in-app route whose
 * progress messages arrive on handler.
 */
package com.selretro.molvmap.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.activity.PunchRoadActivity
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.activity.ShopDetailsActivity
import com.selretro.molvmap.adapter.Point2Adapter
import com.selretro.molvmap.adapter.RouteAdapter
import com.selretro.molvmap.adapter.RouteShopAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.GlideImageLoader
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.bean.RouteLibraryBean
import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.bean.ShopTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.SelectNavigationDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorShopGuideActivity
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.GpsUtils
import com.selretro.molvmap.utils.Utils
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_route_library.*

class RouteLibraryFragament : BaseAppFragment() {
    // The three adapters share one RecyclerView. They must be set by bindEvent before a tab
    // selection or a list reply touches them, or the lateinit read throws.
    private lateinit var mRouteShopAdapter: RouteShopAdapter
    private lateinit var mRouteAdapter: RouteAdapter
    private lateinit var mPointAdapter: Point2Adapter
    // Every request made here goes through this RoadModel, and each result comes back through
    // BaseCallback onSuccess or onError.
    val mRoadModel = RoadModel()

    override fun bindEvent() {
        // Each adapter starts with an empty list, and its rows arrive later through updateData
        // when the matching tab's request succeeds.
        mRouteAdapter = RouteAdapter(mContext, mutableListOf(), R.layout.adapter_route)
        mRouteAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", mRouteAdapter.getItem(position).id)
                openActivity(RoadDetailsActivity::class.java, bundle)
            }
        })
        // The row button passes the route's start (lng, lat), its end (lng2, lat2), its length as
        // distance and its point list to PunchRoadActivity, all read from the bean. A plain tap on
        // the row passes only the id to RoadDetailsActivity.
        mRouteAdapter.setOnItemBtnClickListener(object : RouteAdapter.BtnClickListener {
            override fun onItemClicks(view: View, position: Int) {
                val bundle = Bundle()
                bundle.putString("routeId", mRouteAdapter.getItem(position).id)
                bundle.putString("lng", mRouteAdapter.getItem(position).lng)
                bundle.putString("lat", mRouteAdapter.getItem(position).lat)
                bundle.putString("lat2", mRouteAdapter.getItem(position).lat2)
                bundle.putString("lng2", mRouteAdapter.getItem(position).lng2)
                bundle.putString("distance", mRouteAdapter.getItem(position).length)
                bundle.putStringArrayList("point", mRouteAdapter.getItem(position).point)
                openActivity(PunchRoadActivity::class.java, bundle)
            }
        })

        mPointAdapter = Point2Adapter(mContext, mutableListOf(), R.layout.adapter_point2)
        mPointAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", mPointAdapter.getItem(position).id)
                openActivity(PointDetailsActivity::class.java, bundle)
            }
        })
        // For points and shops alike, the navigation button first stores the target in
        // finishLatLng, because the in-app navigation choice and the handler later read that field
        // rather than the lat and lng passed to the dialog. A null address becomes an empty
        // string.
        mPointAdapter.setOnItemBtnClickListener(object : Point2Adapter.BtnClickListener {
            override fun onItemClickNavigation(view: View, position: Int, lng: Double, lat: Double) {
                this@RouteLibraryFragament.finishLatLng = LatLng(lat, lng)
                showNavigetionDialog(lat, lng, mPointAdapter.getItem(position).address ?: "")
            }
        })

        mRouteShopAdapter = RouteShopAdapter(mContext, mutableListOf(), R.layout.adapter_route_shop)
        mRouteShopAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", mRouteShopAdapter.getItem(position).id)
                openActivity(ShopDetailsActivity::class.java, bundle)
            }
        })
        mRouteShopAdapter.setOnItemBtnClickListener(object : RouteShopAdapter.BtnClickListener {
            // Phone taps go straight to Utils.dialPhone with the number the adapter supplies.
            override fun onItemClickPhone(view: View, position: Int, phone: String) {
                Utils.dialPhone(mContext, phone)
            }

            override fun onItemClickNavigation(view: View, position: Int, lng: Double, lat: Double) {
                this@RouteLibraryFragament.finishLatLng = LatLng(lat, lng)
                showNavigetionDialog(lat, lng, mRouteShopAdapter.getItem(position).address ?: "")
            }
        })

        // With nested scrolling off, the list does not dispatch nested scroll events to its
        // parents.
        mRecyclerView.isNestedScrollingEnabled = false

    }

    // Both requests start at once and may finish in any order, since the banner does not depend on
    // the tabs.
    override fun initData() {
        getShopType()
        getRouteBanner()
    }

    override fun initView(): Int {
        return R.layout.fragment_route_library
    }

    // All settings are applied before start is called. With the 3000 ms delay, each image stays
    // for three seconds before auto-play moves on.
    fun banner(list: List<String>) {
        bannerCount.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(list)
        //设置banner动画效果
        bannerCount.setBannerAnimation(Transformer.Default)
        //设置自动轮播
        bannerCount.isAutoPlay(true)
        //设置轮播时间
        bannerCount.setDelayTime(3000)
        //设置指示器位置（当banner模式中有指示器时）
        bannerCount.setIndicatorGravity(BannerConfig.CENTER)
        bannerCount.start()
    }

    // Each returned URL passes through Utils.normalizeUrl before reaching the banner. The reply's
    // data is asserted non-null, so a null list throws instead of showing an empty banner. An
    // error only shows a toast and leaves the banner untouched.
    fun getRouteBanner() {
        mRoadModel.getRouteBanner(object : BaseCallback<BaseResponse<List<String>>> {
            override fun onSuccess(result: BaseResponse<List<String>>) {
                val list = mutableListOf<String>()
                result.data!!.forEach {
                    list.add(Utils.normalizeUrl(it))
                }

                banner(list)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }
    // The tab titles are the two fixed ones plus one for each shop type that has a name, and the
    // else branch filters the same way before indexing. For example, types A, (null), C give four
    // tabs with C at position 3, and 3 - 2 = 1 picks C from the filtered list [A, C].
    fun mTabLayouts(listShop: List<ShopTypeBean>) {
        val list = mutableListOf<String>()
        list.add("打卡点")
        list.add("压弯路段")
        listShop.forEach {
            it.name?.let { name -> list.add(name) }
        }
        // The listener is attached before any tab is added, so selections made while the tabs are
        // built, and the explicit select of tab 0, already reach the loading code.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when {
                    tab?.position == 1 -> {
                        // Both list requests always ask for page 1 near the current AppManager
                        // position, converted to strings.
                        getRouteList(AppManager.longitude.toString(),AppManager.latitude.toString(),1)
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mRouteAdapter
                    }
                    tab?.position == 0 -> {
                        getPointList(AppManager.longitude.toString(),AppManager.latitude.toString(),1)
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mPointAdapter
                    }
                    else -> {
                        Log.e("获取到经纬度",AppManager.latitude.toString()+"----"+AppManager.longitude.toString())
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mRouteShopAdapter
                        // The first two tabs are always the check-in points and curve roads, so
                        // shop-type tabs begin at position 2 and the index into the named shop
                        // types (the ones that got a tab) is shifted back by two.
                        listShop.filter { it.name != null }.get(tab!!.position - 2).id?.let { getShopList(it) }
                    }
                }
            }
        })

        // This order fixes the positions the listener relies on: the two fixed titles come first,
        // then the shop types in reply order.
        list.forEach {
            mTabLayout.addTab(mTabLayout.newTab().setText(it))
        }
        // Selecting tab 0 makes the check-in points the starting list.
        mTabLayout.getTabAt(0)?.select()
    }

    // The reply replaces the route adapter's rows. The page is passed through unchanged, and the
    // third argument is always an empty string.
    fun getRouteList(lng: String, lat: String, page: Int) {
        mRoadModel.getRouteList(lng, lat, "", page, object : BaseCallback<BaseResponse<List<RouteLibraryBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteLibraryBean>>) {
                mRouteAdapter.updateData(result.data as MutableList<RouteLibraryBean>)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getPointList(lng: String, lat: String, page: Int) {
        mRoadModel.getPointList(lng, lat, page, object : BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>>> {
            override fun onSuccess(result: BaseResponse<List<RoadIndexBean.PointBean>>) {
                mPointAdapter.updateData(result.data as MutableList<RoadIndexBean.PointBean>)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // A progress indicator stays up until the shop-type reply arrives and is cancelled on both
    // outcomes. mTabLayouts runs only on success, so after an error this method adds no tabs.
    fun getShopType() {
        showLoadingProgress("")
        mRoadModel.getShopType(object : BaseCallback<BaseResponse<List<ShopTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<ShopTypeBean>>) {
                cancelLoadingProgress()
                mTabLayouts(result.data as MutableList<ShopTypeBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    // Unlike the other list calls, this one passes the raw AppManager coordinates rather than
    // strings. The result replaces the shop adapter's rows.
    fun getShopList(typeId: String) {
        mRoadModel.getShopList(typeId, AppManager.longitude, AppManager.latitude, object : BaseCallback<BaseResponse<List<ShopMineBean>>> {
            override fun onSuccess(result: BaseResponse<List<ShopMineBean>>) {
                mRouteShopAdapter.updateData(result.data as MutableList<ShopMineBean>)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }
    // Receives the route-planning messages for the handler passed in routePlanToNavi, on the main
    // looper. Codes 1000, 1002 and 1003 only show a toast. Code 8000 opens MotorShopGuideActivity
    // with finishLatLng, using 0.0 for each coordinate if it is null.
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1000) {
                EasyToast.DEFAULT.show("算路开始")
            } else if (msg.what == 1002) {
                EasyToast.DEFAULT.show("算路成功")
                val obj = msg.obj as Bundle
                val trafficLimitInfo = obj.getString("traffic_limit_info")
            } else if (msg.what == 1003) {
                EasyToast.DEFAULT.show("算路失败")
            } else if (msg.what == 8000) {
                EasyToast.DEFAULT.show("算路成功准备进入导航")
                val bundle = Bundle()
                bundle.putDouble("lat", finishLatLng?.latitude ?: 0.0)
                bundle.putDouble("lng", finishLatLng?.longitude ?: 0.0)
                openActivity(MotorShopGuideActivity::class.java, bundle)
            }
        }
    }

    // Holds the destination of the last navigation button tap. Each new tap overwrites it, and it
    // is never cleared.
    private var finishLatLng : LatLng? = null
    // Builds a two-node plan from the given start to the given end and stops a running cruise
    // first. The SDK then reports progress to handler. Both arguments are asserted non-null, so a
    // missing destination throws here.
    private fun routePlanToNavi(latLng: LatLng?, endLatLng: LatLng?) {
        val extras = Bundle()
        extras.putInt("calc_route_vehicle_type", 1)//车辆类型
        val list: MutableList<BNRoutePlanNode> = ArrayList<BNRoutePlanNode>()
        list.add(getStartNode(latLng!!))
        list.add(getEndNode(endLatLng!!))
        val cruiser = BaiduNaviManagerFactory.getCruiserManager()
        if (cruiser.isCruiserStarted){
            BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        }
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(list, 1, extras, handler)
    }

    // Start and end nodes are built the same way, by copying longitude and latitude into a
    // BNRoutePlanNode.
    fun getStartNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder().longitude(latLng.longitude).latitude(latLng.latitude).build()
    }

    fun getEndNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder().longitude(latLng.longitude).latitude(latLng.latitude).build()
    }

    // Created on the first navigation tap and reused afterwards.
    private var mSelectNavigationDialog: SelectNavigationDialog? = null

    /**
     * 显示导航框
     */
    fun showNavigetionDialog(lat: Double, lng: Double, end: String) {
        // Each call passes a new event object, so the two external-map choices use this call's
        // lat, lng and end. The in-app choice uses finishLatLng and the current AppManager
        // position instead.
        if (mSelectNavigationDialog == null) {
            mSelectNavigationDialog = SelectNavigationDialog(mContext)
        }
        mSelectNavigationDialog?.showView(object : SelectNavigationDialog.DialogEvent {
            override fun onNerzhi() {
                routePlanToNavi(LatLng(AppManager.latitude, AppManager.longitude), finishLatLng)
            }

            override fun onGaode() {
                GpsUtils.gotoGaodeMap(mContext, lat, lng, end)
            }

            override fun onBaidu() {
                GpsUtils.gotoBaiduMap(mContext, lat, lng, end)
            }
        })
    }

    // Only forwards to the base class.
    override fun onDestroy() {
        super.onDestroy()
    }

}
