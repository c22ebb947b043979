/*
 * Handles the result of the road-index request. On success it replaces the fragment's route, shop
 * and point lists with the response data and redraws every map overlay from them. It also installs
 * click listeners that map a tapped polyline or marker back to its item and open the matching
 * dialog. On error it shows the message as a toast. It needs fragment.mBaiduMap to be set before a
 * response arrives.
 */
package com.selretro.molvmap.fragment

import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.tools.EasyToast

class RoadIndexCallback(private val fragment: MapFragment) : BaseCallback<BaseResponse<RoadIndexBean>> {
    override fun onSuccess(result: BaseResponse<RoadIndexBean>) {
        // Drops the old polylines before the new routes are drawn.
        fragment.polylineList.clear()
        val data = result.data
        // An absent data part or list counts as none.
        fragment.roadList = (data?.route ?: mutableListOf()) as MutableList<RoadIndexBean.RouteInfoBean>
        fragment.supermarketList = (data?.shop ?: mutableListOf()) as MutableList<RoadIndexBean.ShopBean>
        fragment.punchList = (data?.point ?: mutableListOf()) as MutableList<RoadIndexBean.PointBean>
        // The polyline's zIndex is used as its position in roadList, so showRoad must give each
        // line the index of its route.
        fragment.mBaiduMap!!.setOnPolylineClickListener { polyline ->
            fragment.showRoadDialog(fragment.roadList[polyline?.zIndex!!])
            true
        }
        // Runs only after all three lists are replaced, so every marker and route is drawn from
        // the new data.
        fragment.showShopMarker(type = true, isRequest = true)
        fragment.showZhusuMark(true,  true)
        fragment.showXiuxiMark(true,  true)
        fragment.showJlbMark(true,  true)
        fragment.showFoodMark(true,  true)
        fragment.showYzMark(true,  true)
        fragment.showCartMark(true,  true)
        fragment.showPointMarker(true,  true)
        fragment.showRoad(true, isRequest =true)
        fragment.mBaiduMap!!.setOnMarkerClickListener{
            // A marker with extra "type" 1 opens its route via "zindex", 0 opens its shop, and any
            // other value is read as a point.
            val type = it.extraInfo.getInt("type")
            if (type==1){
                fragment.showRoadDialog(fragment.roadList[it.extraInfo.getInt("zindex")])
            }else{
                if (type==0){
                    val shop = it.extraInfo.getSerializable("data") as RoadIndexBean.ShopBean
                    fragment.showShopInfoDialog(shop)
                }else{
                    val point = it.extraInfo.getSerializable("data") as RoadIndexBean.PointBean
                    fragment.showPointDialog(point)
                }
            }
            // Returning true marks the tap as handled.
            true
        }
    }

    override fun onError(message: String) {
        EasyToast.DEFAULT.show(message)
    }
}
