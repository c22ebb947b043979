/*
 * Sets up the fragment's Baidu map when invoked. It stores the map from the mMapView view in
 * fragment.mBaiduMap, hides the built-in controls, clears overlays and starts location through
 * initLocation. It then registers a click listener and a status-change listener that react the
 * same way. Each hides the llShop panel and, if the fragment's iBj flag is set, clears the flag,
 * puts the bj icon on top of tvBJ and hides llbiaoji. It must run only once the fragment's view
 * exists.
 */
package com.selretro.molvmap.fragment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.selretro.molvmap.R
import kotlin.jvm.internal.Ref

/**
 * The drawables come in Ref.ObjectRef holders, so the listeners read each holder's current element
 * when an event fires, not a value fixed at construction.
 */
class MapSetupCallback(private val fragment: MapFragment,private val bjH: Ref.ObjectRef<Drawable>,private val bj: Ref.ObjectRef<Drawable>) : () -> Unit {
    override fun invoke() {

        // Every step finds the view again through fragment.view!!, so this throws if run before
        // the fragment has a view or after it is destroyed.
        fragment.mBaiduMap = fragment.view!!.findViewById<MapView>(R.id.mMapView).map
        fragment.view!!.findViewById<MapView>(R.id.mMapView).showZoomControls(false) // 去掉默认的缩放图标
        // Removes the MapView's child at position 1, so the result depends on the child order the
        // map SDK builds.
        fragment.view!!.findViewById<MapView>(R.id.mMapView).removeViewAt(1)
        fragment.mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_NORMAL
        // Clears any existing overlays before location starts, so later drawing begins on an empty
        // map.
        fragment.mBaiduMap!!.clear()
        fragment.initLocation()

        BaiduMapOptions().apply {
            this.rotateGesturesEnabled(true)
        }

        // A tap on plain map area closes the shop panel and leaves marking mode; POI taps do
        // nothing.
        fragment.mBaiduMap!!.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapPoiClick(mapPoi: MapPoi?) {

            }
            override fun onMapClick(latLng: LatLng?) {
                if (fragment.view!!.findViewById<LinearLayout>(R.id.llShop).visibility == View.VISIBLE) {
                    fragment.view!!.findViewById<LinearLayout>(R.id.llShop).visibility = View.GONE
                }
                if (fragment.iBj) {
                    // Reaching this line means iBj was true, so the flip clears it and the else
                    // branch restores the bj icon and hides llbiaoji.
                    fragment.iBj = !fragment.iBj
                    if (fragment.iBj) {
                        fragment.view!!.findViewById<TextView>(R.id.tvBJ).setCompoundDrawablesWithIntrinsicBounds( null,bjH.element,  null, null)
                        fragment.view!!.findViewById<LinearLayout>(R.id.llbiaoji).visibility = View.VISIBLE
                    } else {
                        fragment.view!!.findViewById<TextView>(R.id.tvBJ).setCompoundDrawablesWithIntrinsicBounds( null,bj.element,  null, null)
                        fragment.view!!.findViewById<LinearLayout>(R.id.llbiaoji).visibility = View.GONE
                    }
                }
            }

        })

        //当地图状态发生改变时回调
        fragment.mBaiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
            }

            // Runs when a pan, zoom or other map change ends and repeats the click reaction, so
            // moving the map also closes the shop panel and leaves marking mode.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                if (fragment.view!!.findViewById<LinearLayout>(R.id.llShop).visibility == View.VISIBLE) {
                    fragment.view!!.findViewById<LinearLayout>(R.id.llShop).visibility = View.GONE
                }

                if (fragment.iBj) {
                    fragment.iBj = !fragment.iBj
                    if (fragment.iBj) {
                        fragment.view!!.findViewById<TextView>(R.id.tvBJ).setCompoundDrawablesWithIntrinsicBounds( null,bjH.element,  null, null)
                        fragment.view!!.findViewById<LinearLayout>(R.id.llbiaoji).visibility = View.VISIBLE
                    } else {
                        fragment.view!!.findViewById<TextView>(R.id.tvBJ).setCompoundDrawablesWithIntrinsicBounds( null,bj.element,  null, null)
                        fragment.view!!.findViewById<LinearLayout>(R.id.llbiaoji).visibility = View.GONE
                    }
                }
            }

            override fun onMapStatusChange(status: MapStatus?) {

            }
        })
    }
}
