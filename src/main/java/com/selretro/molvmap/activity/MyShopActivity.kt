/*
 * Lists the user's shops in a vertical RecyclerView and lets each row open a detail editor, dial a
 * phone number or start turn-by-turn navigation. On start, initData loads the user's own shops
 * through RoadModel, using the position stored in AppManager. An optional tab bar switches between
 * marked shops (tab 0) and own shops (tab 1). Navigation runs in steps: the destination is saved
 * in finishLatLng, a route is requested from the Baidu navigation SDK, and the SDK reports
 * progress as messages to handler. The handler's 8000 branch then opens MotorShopGuideActivity
 * with that saved destination.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.location.LocationClient
import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.MyRouteShopAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorShopGuideActivity
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.Utils
import kotlinx.android.synthetic.main.activity_my_shop.*

class MyShopActivity : BaseAppActivity() {
    private lateinit var mMyRouteShopAdapter: MyRouteShopAdapter
    val mRoadModel = RoadModel()
    // Both loaders share this list: each success appends its results here and then passes the
    // whole list to the adapter.
    var shopList: MutableList<ShopMineBean> = mutableListOf()
    override fun initView() = R.layout.activity_my_shop
    var mLocClient: LocationClient? = null
    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "我的门店"
        mMyRouteShopAdapter = MyRouteShopAdapter(
            mContext, mutableListOf(), R.layout.adapter_route_map_shop
        )
        mMyRouteShopAdapter.setOnItemClickListener(object :
            MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                var bundle = Bundle()
                // The detail screen receives only the shop's id, under the key "id".
                bundle.putString("id", mMyRouteShopAdapter.getItem(position).id)
                openActivity(ShopDetailsEditActivity::class.java, bundle)
            }
        })

        mMyRouteShopAdapter.setOnItemBtnClickListener(object :
            MyRouteShopAdapter.BtnClickListener {
            override fun onItemClickNavigation(view: View, position: Int, lng: Double, lat: Double) {
                // The callback gives longitude before latitude, while LatLng takes latitude first,
                // so the arguments are swapped here; e.g. lng 121.5, lat 31.2 gives LatLng(31.2,
                // 121.5).
                var finishLatLng = LatLng(lat, lng)
                // This is saved before planning because the handler's 8000 branch reads it later
                // to tell the guide screen where to go.
                this@MyShopActivity.finishLatLng = finishLatLng
                routePlanToNavi(LatLng(AppManager.latitude, AppManager.longitude), finishLatLng)
            }

            override fun onItemClickPhone(view: View, position: Int, phone: String) {
                Utils.dialPhone(mContext, phone)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.setNestedScrollingEnabled(false)
        mRecyclerView.adapter = mMyRouteShopAdapter
    }

    override fun initData() {
        getShopMine()
    }


    // Tab 0 loads marked shops and tab 1 loads own shops. The listener is attached before any tab
    // is added, so selecting the first tab already triggers a load.
    fun mTabLayouts(list: MutableList<String>) {
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        getShopMyMark()
                    }
                    1 -> {
                        getShopMine()
                    }
                }
            }

        })
        list.forEach {
            mTabLayout.addTab(mTabLayout.newTab().setText(it))
        }
        mTabLayout.getTabAt(0)?.select()
    }

    // Route planning results from the navigation SDK
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // This runs on the main looper, so the toasts and activity launches happen on the UI
        // thread. Message codes not matched below are ignored.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                8000 -> {
                    EasyToast.DEFAULT.show("算路成功准备进入导航")
                    val bundle = Bundle()
                    // If no destination has been saved, 0.0 is sent for both coordinates.
                    bundle.putDouble("lat", finishLatLng?.latitude ?: 0.0)
                    bundle.putDouble("lng", finishLatLng?.longitude ?: 0.0)
                    openActivity(MotorShopGuideActivity::class.java, bundle)
                }

                1003 -> {
                    EasyToast.DEFAULT.show("算路失败")
                }
                1000 -> {
                    EasyToast.DEFAULT.show("算路开始")
                }
                1002 -> {
                    EasyToast.DEFAULT.show("算路成功")
                    val bundle = msg.obj as Bundle
                    if (bundle != null) {
                        bundle.getString("traffic_limit_info")
                    }
                }
            }
        }

    }
    private var finishLatLng: LatLng? = null

    // Plans a two-node route from latLng to endLatLng. The result arrives later as messages to
    // handler, not as a return value.
    private fun routePlanToNavi(latLng: LatLng, endLatLng: LatLng) {
        val bundle = Bundle()
        bundle.putInt("calc_route_vehicle_type", 1)
        val sNodes = ArrayList<BNRoutePlanNode>()
        sNodes.add(getStartNode(latLng))
        sNodes.add(getEndNode(endLatLng))
        // A running cruise session is stopped before route planning starts.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        }

        BaiduNaviManagerFactory.getRoutePlanManager()
            .routePlanToNavi( sNodes, 1, bundle, handler)
    }

    // Builds a node from the coordinates alone. getEndNode does the same, so the two nodes differ
    // only in the position they are given.
    fun getStartNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
            .longitude(latLng.longitude)
            .latitude(latLng.latitude)
            .build()
    }

    // 终点
    fun getEndNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
            .longitude(latLng.longitude)
            .latitude(latLng.latitude)
            .build()

    }

    // Shows a loading indicator that both callback branches dismiss, on success or on error.
    fun getShopMine() {
        showLoadingProgress("")
        mRoadModel.getShopMine(
            1, AppManager.longitude, AppManager.latitude,
            object : BaseCallback<BaseResponse<List<ShopMineBean>>> {
                override fun onSuccess(result: BaseResponse<List<ShopMineBean>>) {
                    cancelLoadingProgress()
                    // The response data is cast to a mutable list before it is appended.
                    shopList.addAll(result.data as MutableList<ShopMineBean>)
                    mMyRouteShopAdapter.updateData(shopList)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    // Follows the same flow as getShopMine but uses the marked-shops request. Its results go into
    // the same shopList.
    fun getShopMyMark() {
        showLoadingProgress("")
        mRoadModel.getShopMyMark(
            1, AppManager.longitude, AppManager.latitude,
            object : BaseCallback<BaseResponse<List<ShopMineBean>>> {
                override fun onSuccess(result: BaseResponse<List<ShopMineBean>>) {
                    cancelLoadingProgress()
                    shopList.addAll(result.data as MutableList<ShopMineBean>)
                    mMyRouteShopAdapter.updateData(shopList)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location client only if one has been assigned; when it is null this does
        // nothing.
        mLocClient?.stop()
    }

}
