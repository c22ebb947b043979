/*
 * Shows a Baidu map with the device location, lets the user toggle layers of recorded routes,
 * punch points and seven shop categories, and starts navigation toward a chosen place. Layer data
 * sits in the public lists, and the show* methods turn it into map overlays. Each layer keeps its
 * own overlay list, and an empty list means the layer is hidden. The first location fix centers
 * the map and asks RoadModel for nearby data. Marker dialogs then lead to detail screens, external
 * map apps, or built-in route planning, whose progress comes back through the main-thread handler.
 */
package com.selretro.molvmap.fragment

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNCruiserManager
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.activity.PunchRoadActivity
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.activity.RoadMarkActivity
import com.selretro.molvmap.activity.SelectAddressActivity
import com.selretro.molvmap.activity.ShopDetailsActivity
import com.selretro.molvmap.activity.StoreEditorActivity
import com.selretro.molvmap.base.BaseAppMapFragment
import com.selretro.molvmap.base.EventBean
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.dialog.RoadInfoDialog
import com.selretro.molvmap.dialog.SelectNavigationDialog
import com.selretro.molvmap.dialog.ShopInfoDialog
import com.selretro.molvmap.dialog.ShowPointDialog
import com.selretro.molvmap.dialog.ShowSortDialog
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorGuideActivity
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.requestPermission
import com.selretro.molvmap.utils.GpsUtils
import kotlinx.android.synthetic.main.fragment_map.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.jvm.internal.Ref

/**
 * Every overlay list here owns the overlays it added, so hiding a layer means calling remove() on
 * each overlay and then clear() on the list; the show* methods depend on the list being empty to
 * decide whether to build the layer again.
 */
class MapFragment : BaseAppMapFragment() {
    var iShop = false
    /**
     * True while the satellite map type is shown; tvMap flips it and picks the matching map type
     * and icon.
     */
    var iMap = false
    /**
     * True while the marking panel llbiaoji is visible; the permission-grant callback also reads
     * it to choose the tvBJ icon.
     */
    var iBj = false

    /**
     * Latest fix as LatLng; it stays null until the first location arrives, so ivLocation does
     * nothing before then.
     */
    public var latLng: LatLng? = null
    /**
     * Latest fix for the my-location layer. The map receives it only on the first fix and when
     * ivLocation is tapped, so later fixes just refresh this field.
     */
    public var locData: MyLocationData? = null
    /**
     * Most methods dereference this with !!, so they may run only after it has been assigned.
     */
    public var mBaiduMap:BaiduMap? = null
    /**
     * Created in initLocation, which is why onDestroy uses a safe call: it stays null if location
     * setup never ran.
     */
    public var mLocClient: LocationClient? = null
    /**
     * Makes sure only the first location fix centers the map and requests road data.
     */
    private var isFirst = true
    /**
     * Destination for built-in navigation. The shop and point dialogs set it before the navigation
     * choice opens, and handler message 8000 reads it, falling back to 0.0 when null.
     */
    private var finishLatLng:LatLng? = null

    /**
     * Each dialog is created on first use and then reused, with a new callback object passed on
     * every showView call.
     */
    private var mSelectNavigationDialog:SelectNavigationDialog? = null
    private var mShopInfoDialog:ShopInfoDialog? = null
    private var mRoadInfoDialog:RoadInfoDialog? = null
    private var mShowPointDialog:ShowPointDialog? = null
    private var mShowSortDialog:ShowSortDialog? = null

    public val mRoadModel = RoadModel()
    public var polylineList = mutableListOf<Overlay>() //路线记录生成的polyline overlay
    /**
     * Each route's point entries are "lng,lat" strings that showRoad parses into polylines.
     */
    public var roadList = mutableListOf<RoadIndexBean.RouteInfoBean>() //路线数据
    public var roadMarketList = mutableListOf<Overlay>() //路线记录生成的marker overlay
    /**
     * Single source for all shop categories; the category methods filter it by type_id.
     */
    public var supermarketList = mutableListOf<RoadIndexBean.ShopBean>()//超市集合
    /**
     * Markers built by showSupermarket through setMarker, kept apart from the per-category lists
     * below.
     */
    public var supermarketOverlayList = mutableListOf<Overlay>()//超市集合
    public var punchList = mutableListOf<RoadIndexBean.PointBean>()//打点数据
    public var punchMaketList = mutableListOf<Overlay>()//打点数据生成的marker overlay
    /**
     * One list per shop category, filled only by its matching show method; clearAllMark addresses
     * these lists by position.
     */
    var shopMarkList  :MutableList<Overlay> = mutableListOf()
    var xiuxiMarkList :MutableList<Overlay> = mutableListOf()
    var zhusuMarkList :MutableList<Overlay> = mutableListOf()
    var foodMarkList  :MutableList<Overlay> = mutableListOf()
    var jlbMarkList   :MutableList<Overlay> = mutableListOf()
    var cartMarkList   :MutableList<Overlay> = mutableListOf()
    var YzMarkList   :MutableList<Overlay> = mutableListOf()

    /**
     * Nothing loads here; layer data is requested by getRoadIndex after the first location fix.
     */
    override fun initData() {

    }

    /**
     * The layout id returned here supplies every view that the synthetic imports reference, such
     * as tvBJ, llbiaoji and ivLocation.
     */
    override fun initView(): Int {
        return R.layout.fragment_map
    }

    /**
     * Registers for EventBus first, so onEvent is active; onDestroy unregisters it. The permission
     * request then starts the location and map setup, and the button listeners are wired last.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        requestPermissions()
        // These icons are loaded once and captured by the toggle lambdas below, so each click only
        // swaps drawables and does not reload them.
        val drawableBj = ContextCompat.getDrawable(mContext!!,R.mipmap.icon_bj)
        val drawableH = ContextCompat.getDrawable(mContext!!,R.mipmap.icon_bj_h)
        val drawableTc = ContextCompat.getDrawable(mContext!!,R.mipmap.icon_tc)
        val drawableTcH = ContextCompat.getDrawable(mContext!!,R.mipmap.icon_tc_h)
        ContextCompat.getDrawable(mContext!!,R.mipmap.icon_md)
        ContextCompat.getDrawable(mContext!!,R.mipmap.icon_md__h)

        tvSousuo.setOnClickListener {
            val bundle = Bundle()
            // SelectAddressActivity receives the string "0" under "type".
            bundle.putString("type", "0")
            openActivity(SelectAddressActivity::class.java,bundle)
        }

        // Every click inverts iBj, and the new value sets both the highlighted icon and the panel
        // visibility, so the two always change together.
        tvBJ.setOnClickListener {
            iBj = !iBj
            if(iBj){
                tvBJ.setCompoundDrawablesWithIntrinsicBounds(null,drawableH,null,null)
                llbiaoji.visibility = View.VISIBLE
            }else{
                tvBJ.setCompoundDrawablesWithIntrinsicBounds(null,drawableBj,null,null)
                llbiaoji.visibility = View.GONE
            }

        }

        // Recenters on the last fix at zoom 13 and also pushes locData, because later fixes do not
        // move the location dot by themselves.
        ivLocation.setOnClickListener {
            if (latLng != null) {
                mBaiduMap?.setMyLocationData(locData)
                val builder = MapStatus.Builder()
                    .target(latLng)
                    .zoom(13.0f)
                mBaiduMap!!.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(
                        builder.build()
                    )
                )
            }
        }

        tvMap.setOnClickListener {
            iMap = !iMap
            if(iMap){
                // iMap true selects the satellite layer; false restores the normal map.
                mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_SATELLITE
                tvMap.setCompoundDrawablesWithIntrinsicBounds(null,drawableTcH,null,null)
            }else{
                mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_NORMAL
                tvMap.setCompoundDrawablesWithIntrinsicBounds(null,drawableTc,null,null)
            }
        }

        tvShop.setOnClickListener {
            // Layer toggles are chosen in ShowSortDialog, whose callbacks feed the show* methods.
            showSortDialog()
        }

        tvMark.setOnClickListener {
            openActivity(RoadMarkActivity::class.java)
        }

        tvMarkShop.setOnClickListener {
            openActivity(StoreEditorActivity::class.java)
        }
    }

    /**
     * Rebuilds one combined shop layer: it removes old markers, then adds a marker for each shop
     * whose category preference is on, with every preference defaulting to true.
     */
    fun showSupermarket(){
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_chaoshibianlidiana_1)
        val bdB = BitmapDescriptorFactory.fromResource(R.mipmap.icon_xiuxianyulea_1)
        val bdC = BitmapDescriptorFactory.fromResource(R.mipmap.icon_zhusua_1)
        val bdD = BitmapDescriptorFactory.fromResource(R.mipmap.icon_canyiana_1)
        val bdE = BitmapDescriptorFactory.fromResource(R.mipmap.icon_julebua_1)
        val bdF = BitmapDescriptorFactory.fromResource(R.mipmap.icon_chehang_1)
        val bdG = BitmapDescriptorFactory.fromResource(R.mipmap.icon_yizhan_1)
        // Overlays are removed from the map before the list is cleared; clearing alone would leave
        // them drawn.
        supermarketOverlayList.forEach {
            it.remove()
        }
        supermarketOverlayList.clear()
        supermarketList.forEach {
            // Each shop falls into at most one branch by type_id. For example, type_id 6 with "yz"
            // on gets bdG, but with "yz" off it gets no marker, and an unlisted type_id gets none.
            if(SharedPreferencesManager.loadBoolean("shop",true)&&it.type_id==1){
                setMarker(it,bdA)
            }  else if(SharedPreferencesManager.loadBoolean("xiuxi",true)&&it.type_id==2){
                setMarker(it,bdB)
            }  else if(SharedPreferencesManager.loadBoolean("zhusu",true)&&it.type_id==3){
                setMarker(it,bdC)
            }  else if(SharedPreferencesManager.loadBoolean("food",true)&&it.type_id==4){
                setMarker(it,bdD)
            }  else if(SharedPreferencesManager.loadBoolean("jlb",true)&&it.type_id==5){
                setMarker(it,bdE)
            }  else if(SharedPreferencesManager.loadBoolean("cart",true)&&it.type_id==7){
                setMarker(it,bdF)
            }  else if(SharedPreferencesManager.loadBoolean("yz",true)&&it.type_id==6){
                setMarker(it,bdG)
            }
        }
    }

    /**
     * Adds one shop marker to supermarketOverlayList, so showSupermarket can later remove it.
     */
    fun setMarker(bean:RoadIndexBean.ShopBean,bitmap:BitmapDescriptor){
        // A null lat or lng becomes 0.0, which places the marker at that coordinate and does not
        // skip it.
        val latLng = LatLng(bean.lat?.toDouble() ?: 0.0, bean.lng?.toDouble() ?: 0.0)
        val bundle = Bundle()
        // The extra-info "type" tags the marker kind: 0 for shops, 1 in showRoadMarker, and 2 in
        // showPointMarker, with the bean under "data".
        bundle.putInt("type", 0)
        bundle.putSerializable("data",bean)
        val option = MarkerOptions()
            .position(latLng)
            .icon(bitmap)
            .extraInfo(bundle)
            .draggable(true)
        val marker = mBaiduMap!!.addOverlay(option)
        supermarketOverlayList.add(marker)
    }

    /*
    * 是否显示打点
    * */
    fun showPointMarker(type:Boolean,isRequest:Boolean = false){
       // Shows or hides punch points from punchList and follows the same toggle rules as
       // showShopMarker, using marker tag 2.
       val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_paoshan_1)
        // With isRequest true, the layer is always rebuilt from punchList, or just cleared when
        // type is false. Otherwise it is built only if currently empty, so a repeated "show" does
        // not duplicate markers.
        if(isRequest||(type&&punchMaketList.isEmpty())){//显示打点
            punchMaketList.forEach {
                it.remove()
            }
            punchMaketList.clear()
            if(type){
                punchList.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 2)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    punchMaketList.add(marker)
                }

            }

        }else if(!type){
            punchMaketList.forEach {
                it.remove()
            }
            punchMaketList.clear()
        }
       // While ShowSortDialog.ISUSEICON is null or empty, the first user toggle clears every other
       // layer (position 1 keeps the punch layer) and then sets the flag, so later toggles leave
       // other layers alone.
       if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            clearAllMark(1)
           ShowSortDialog.ISUSEICON = "Yes"
       }
    }

    /*
    * 是否显示路线
    * */
    fun showRoad(isRoad:Boolean,isRequest: Boolean = false){
        // Draws each route in roadList as a polyline with a start marker; polylineList and
        // roadMarketList together make up the route layer.
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_luduana_1)
        // Same decision as the other layers: rebuild on isRequest, build when asked to show and
        // nothing is drawn, remove both lists when hiding.
        if(isRequest||(isRoad&&polylineList.isEmpty())){
            polylineList.forEach {
                it.remove()
            }
            roadMarketList.forEach {
                it.remove()
            }
            if(isRoad){
                // Counts routes, so the nth route's polyline zIndex and its marker's "zindex"
                // extra both equal n and link marker to line.
                var index = 0
                roadList.forEach { bean ->
                    val points = mutableListOf<LatLng>()
                    // Each route needs a non-null point list with at least one entry, because
                    // points[0] is read below.
                    bean.point!!.forEach { point ->
                        val newPoint = point.split(",")
                        // Entries are "lng,lat", so "116.4,39.9" becomes LatLng(39.9, 116.4).
                        var latLng = LatLng(newPoint[1].toDouble(),newPoint[0].toDouble())
                        points.add(latLng)
                    }
                    // The hex literal exceeds Int.MAX_VALUE, so Kotlin types it as Long, and
                    // toInt() keeps the same 32 bits as the ARGB int that color() takes.
                    val polyline=PolylineOptions().width(10).color(0xAA00CD00.toInt()).points(points)
                    val overlay =mBaiduMap!!.addOverlay(polyline)
                    overlay.zIndex = index
                    polylineList.add(overlay)
                    // The marker sits on the route's first point; index++ passes the current value
                    // and then advances, so the first route uses 0 and the second 1.
                    showRoadMarker(points[0],bdA,index++)
                }
            }

        }else if(!isRoad){
            polylineList.forEach {
                it.remove()
            }
            roadMarketList.forEach {
                 it.remove()
            }
            polylineList.clear()
            roadMarketList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            // Position 7 in clearAllMark keeps the route layer and clears all others.
            clearAllMark(7)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }


    /**
     * Start marker for a route, tagged type 1 with the route's position in roadList under
     * "zindex", and kept in roadMarketList.
     */
    fun showRoadMarker(point:LatLng,bitmap:BitmapDescriptor,index:Int){
        val bundle = Bundle()
        bundle.putInt("type", 1)
        bundle.putInt("zindex", index)
        val option = MarkerOptions()
            .position(point)
            .icon(bitmap)
            .extraInfo(bundle)
            .draggable(true)
        val marker = mBaiduMap!!.addOverlay(option)
        roadMarketList.add(marker)
    }

    /*
* 是否显示 便利店
* */
    fun showShopMarker(type:Boolean,isRequest:Boolean = false){
        // Convenience-store layer (type_id 1). Cases: type true with shopMarkList empty builds
        // markers; type true with markers present does nothing unless isRequest; type false
        // removes and clears; isRequest with type false just clears.
        val list = ArrayList< RoadIndexBean.ShopBean>()
        supermarketList.forEach {
            if(it.type_id==1){
                list.add(it)
            }
        }
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_chaoshibianlidiana_1)
        // isRequest rebuilds from the current supermarketList, for use after new data has arrived.
        if(isRequest||(type&&shopMarkList.isEmpty())){
            shopMarkList.forEach {
                it.remove()
            }
            shopMarkList.clear()
            if(type){
                list.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    shopMarkList.add(marker)
                }

            }
        }else if(!type){
            shopMarkList.forEach {
                it.remove()
            }
            shopMarkList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            // Position 6 keeps shopMarkList in clearAllMark.
            clearAllMark(6)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }

    /*
* 是否显示 休闲
* */
    fun showXiuxiMark(type:Boolean,isRequest:Boolean = false){
        // Leisure layer: type_id 2 shops in xiuxiMarkList, same toggle rules as showShopMarker;
        // clearAllMark position 3 keeps it.
        val list = ArrayList< RoadIndexBean.ShopBean>()
        supermarketList.forEach {
            if(it.type_id==2){
                list.add(it)
            }
        }
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_xiuxianyulea_1)
        if(isRequest||(type&&xiuxiMarkList.isEmpty())){
            xiuxiMarkList.forEach {
                it.remove()
            }
            xiuxiMarkList.clear()
            if(type){
                list.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    xiuxiMarkList.add(marker)
                }

            }

        }else if(!type){
            xiuxiMarkList.forEach {
                it.remove()
            }
            xiuxiMarkList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            clearAllMark(3)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }

    /*
* 是否显示 住宿
* */
    fun showZhusuMark(type:Boolean,isRequest:Boolean = false){
        // Lodging layer: type_id 3 into zhusuMarkList, same rules; clearAllMark position 2 keeps
        // it.
        val list = ArrayList< RoadIndexBean.ShopBean>()
        supermarketList.forEach {
            if(it.type_id==3){
                list.add(it)
            }
        }
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_zhusua_1)
        if(isRequest||(type&&zhusuMarkList.isEmpty())){
            zhusuMarkList.forEach {
                it.remove()
            }
            zhusuMarkList.clear()
            if(type){
                list.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    zhusuMarkList.add(marker)
                }

            }

        }else if(!type){
            zhusuMarkList.forEach {
                it.remove()
            }
            zhusuMarkList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            clearAllMark(2)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }

    /*
* 是否显示 餐饮
* */
    fun showFoodMark(type:Boolean,isRequest:Boolean = false){
        // Food layer: type_id 4 into foodMarkList, same rules; clearAllMark position 5 keeps it.
        val list = ArrayList< RoadIndexBean.ShopBean>()
        supermarketList.forEach {
            if(it.type_id==4){
                list.add(it)
            }
        }
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_canyiana_1)
        if(isRequest||(type&&foodMarkList.isEmpty())){
            foodMarkList.forEach {
                it.remove()
            }
            foodMarkList.clear()
            if(type){
                list.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    foodMarkList.add(marker)
                }

            }

        }else if(!type){
            foodMarkList.forEach {
                it.remove()
            }
            foodMarkList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            clearAllMark(5)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }

    /*
* 是否显示 俱乐部
* */
    fun showJlbMark(type:Boolean,isRequest:Boolean = false){
        // Club layer: type_id 5 into jlbMarkList, same rules; clearAllMark position 4 keeps it.
        val list = ArrayList< RoadIndexBean.ShopBean>()
        supermarketList.forEach {
            if(it.type_id==5){
                list.add(it)
            }
        }
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_julebua_1)
        if(isRequest||(type&&jlbMarkList.isEmpty())){
            jlbMarkList.forEach {
                it.remove()
            }
            jlbMarkList.clear()
            if(type){
                list.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    jlbMarkList.add(marker)
                }

            }

        }else if(!type){
            jlbMarkList.forEach {
                it.remove()
            }
            jlbMarkList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            clearAllMark(4)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }

    /*
* 是否显示 车行
* */
    fun showCartMark(type:Boolean,isRequest:Boolean = false){
        // Car-shop layer: type_id 7 into cartMarkList, same rules; clearAllMark position 9 keeps
        // it.
        val list = ArrayList< RoadIndexBean.ShopBean>()
        supermarketList.forEach {
            if(it.type_id==7){
                list.add(it)
            }
        }
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_chehang_1)
        if(isRequest||(type&&cartMarkList.isEmpty())){
            cartMarkList.forEach {
                it.remove()
            }
            cartMarkList.clear()
            if(type){
                list.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    cartMarkList.add(marker)
                }

            }

        }else if(!type){
            cartMarkList.forEach {
                it.remove()
            }
            cartMarkList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            clearAllMark(9)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }

    /*
* 是否显示 驿站
* */
    fun showYzMark(type:Boolean,isRequest:Boolean = false){
        // Station layer: type_id 6 into YzMarkList, same rules; clearAllMark position 8 keeps it.
        val list = ArrayList< RoadIndexBean.ShopBean>()
        supermarketList.forEach {
            if(it.type_id==6){
                list.add(it)
            }
        }
        val bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_yizhan_1)
        if(isRequest||(type&&YzMarkList.isEmpty())){
            YzMarkList.forEach {
                it.remove()
            }
            YzMarkList.clear()
            if(type){
                list.forEach { element->
                    val latLng = LatLng(element.lat?.toDouble() ?: 0.0, element.lng?.toDouble() ?: 0.0)
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    bundle.putSerializable("data",element)
                    val option = MarkerOptions()
                        .position(latLng)
                        .icon(bdA)
                        .extraInfo(bundle)
                        .draggable(true)
                    val marker = mBaiduMap!!.addOverlay(option)
                    YzMarkList.add(marker)
                }

            }

        }else if(!type){
            YzMarkList.forEach {
                it.remove()
            }
            YzMarkList.clear()
        }
        if(!isRequest&&TextUtils.isEmpty(ShowSortDialog.ISUSEICON)){
            clearAllMark(8)
            ShowSortDialog.ISUSEICON = "Yes"
        }
    }

    /**
     * Receives route-planning progress passed in by routePlanToNavi and runs it on the main
     * looper, so toasts and activity starts happen on the UI thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //算路成功
                1002 -> {
                    EasyToast.DEFAULT.show("算路成功")
                    val bundle = msg.obj as Bundle
                    if (bundle != null) {
                        bundle.getString("traffic_limit_info")
                    }
                }

                //算路开始
                1000 -> EasyToast.DEFAULT.show("算路开始")

                //算路失败
                1003 -> EasyToast.DEFAULT.show("算路失败")

                // On this code the guide activity opens with finishLatLng as "lat" and "lng", so
                // the destination must be set by a dialog's onNavigation before planning starts.
                8000 -> {
                    EasyToast.DEFAULT.show("算路成功准备进入导航")
                    val bundle = Bundle()
                    bundle.putDouble("lat", finishLatLng?.latitude?:0.0)
                    bundle.putDouble("lng", finishLatLng?.longitude?:0.0)
                    openActivity(MotorGuideActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Plans a route from start to end for built-in navigation; both points must be non-null
     * because of the !!, and results arrive as messages on handler.
     */
    private fun routePlanToNavi(startLaLon: LatLng?,endLaLon: LatLng?) {
        val bundle = Bundle()
        bundle.putInt("calc_route_vehicle_type", 1)
        val nodeList: MutableList<BNRoutePlanNode> = ArrayList()
        nodeList.add(getStartNode(startLaLon!!))
        nodeList.add(getEndNode(endLaLon!!))
        val cruiserManager: IBNCruiserManager = BaiduNaviManagerFactory.getCruiserManager()
        // A running cruise is stopped before the new route plan is requested.
        if (cruiserManager.isCruiserStarted) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        }
        // The nodes go in start-then-end order, and the handler passed here receives the progress
        // messages.
        BaiduNaviManagerFactory
            .getRoutePlanManager()
            .routePlanToNavi(
                nodeList,
                1,
                bundle,
                handler
            )
    }

    /**
     * Builds a plan node from the longitude and latitude only; getEndNode builds nodes the same
     * way.
     */
    fun getStartNode(latLng:LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
            .longitude(latLng.longitude)
            .latitude(latLng.latitude).build()
    }

    fun getEndNode(latLng:LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder()
            .longitude(latLng.longitude)
            .latitude(latLng.latitude)
            .build()
    }

     /**
      * Arguments go longitude first, then latitude, and RoadIndexCallback gets this fragment to
      * handle the result.
      */
     fun getRoadIndex(lng:Double,lat:Double){
        mRoadModel.getRoadIndex(lng,lat, RoadIndexCallback(this))
    }

    /**
     * Asks for fine location with an explanation title and text; map and location setup happen
     * only in the grant branch.
     */
    private fun requestPermissions(){
        val drawableBj = ContextCompat.getDrawable(mContext!!,R.mipmap.icon_bj)
        val drawableH = ContextCompat.getDrawable(mContext!!,R.mipmap.icon_bj_h)
        ContextCompat.getDrawable(mContext!!,R.mipmap.icon_md)
        ContextCompat.getDrawable(mContext!!,R.mipmap.icon_md__h)
        activity!!.requestPermission("定位权限使用说明", "用于提供精准的定位导航服务", R.mipmap.ic_cd_location, Manifest.permission.ACCESS_FINE_LOCATION,
            {
                // On grant, the marker-button icon follows iBj, as the panel it opens does.
                if(iBj){
                    tvBJ?.setCompoundDrawablesWithIntrinsicBounds(null,drawableH,null,null)
                }else{
                    tvBJ?.setCompoundDrawablesWithIntrinsicBounds(null,drawableBj,null,null)
                }
                // MapSetupCallback gets the fragment and both tvBJ icons in holder objects, and
                // the trailing () invokes it right away.
                MapSetupCallback(this, Ref.ObjectRef<Drawable>().apply { element = drawableH }, Ref.ObjectRef<Drawable>().apply { element = drawableBj })()
            }, {
                // On refusal only a toast is shown, so no setup runs and mLocClient stays null.
                EasyToast.DEFAULT.show("未授权定位权限，将影响地图相关功能")
            })
    }

    /**
     * Turns on the my-location layer and starts periodic fixes; every fix updates the AppManager
     * globals and latLng/locData, and only the first one centers the map.
     */
    fun initLocation(){
        mBaiduMap!!.isMyLocationEnabled = true
        // FOLLOWING mode with direction enabled and a null custom icon, which leaves the default
        // location icon in place.
        mBaiduMap!!.setMyLocationConfiguration(MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.FOLLOWING, true, null))
        mLocClient = LocationClient(getActivity())
        mLocClient?.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation?) {
                // map view 销毁后不在处理新接收的位置
                if(location == null || mMapView == null){
                    return
                }
                // AppManager keeps the latest position for other code, such as onNerzhi, which
                // uses it as the navigation start.
                AppManager.province = location.province
                AppManager.city = location.city
                AppManager.longitude = location.longitude
                AppManager.latitude = location.latitude
                latLng = LatLng(location.getLatitude(), location.getLongitude())
                locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(location.direction)
                    .latitude(location.latitude)
                    .longitude(location.longitude).build()
                // The first fix zooms to 13 around the user; isFirst is then cleared, so later
                // fixes never move the camera.
                if(isFirst){
                    mBaiduMap?.setMyLocationData(locData)
                    val builder = MapStatus.Builder()
                        .target(latLng)
                        .zoom(13.0f)
                    mBaiduMap!!.animateMapStatus(
                        MapStatusUpdateFactory.newMapStatus(
                            builder.build()
                        )
                    )
                    isFirst = false
                    // Road and shop data is requested once, for the first known position,
                    // longitude first.
                    getRoadIndex(AppManager.longitude,AppManager.latitude)
                }

            }
        })
        val option = LocationClientOption()
        option.setOpenGps(true) // 打开gps
        option.setIsNeedLocationPoiList(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 10000 ms, that is, every 10 seconds.
        option.setScanSpan(10000)
        option.setAddrType("all");
        mLocClient?.setLocOption(option)
        mLocClient?.start()
    }

    /**
     * Only event type 90027 is handled; other types fall through the when and are ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean){
        when(bean.eventType){
            // 定位到指定坐标
            90027 ->{
                // endlat and endlng must be non-null and parse as numbers; zoom 18 shows the
                // target more closely than the zoom 13 used for the user.
                val builder = MapStatus.Builder()
                    .target(LatLng(bean.endlat!!.toDouble(),bean.endlng!!.toDouble()))
                    .zoom(18.0f)
                mBaiduMap!!.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(
                        builder.build()
                    )
                )
            }
        }
    }

    /**
     * Unregisters EventBus to match the register in bindEvent, then destroys the map view and
     * stops location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if(mMapView != null){
            mMapView.onDestroy()
        }

        // Stops the 10 s location updates started in initLocation (none when location was refused).
        mLocClient?.stop()
        // 关闭定位图层
        mBaiduMap?.isMyLocationEnabled = false
    }

    /**
     * The map view receives the fragment's resume and pause, so its rendering follows the
     * fragment's visibility.
     */
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }
    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    /**
     * Shop marker dialog: navigation sets finishLatLng and offers the app choices, details opens
     * the shop by id, and cancel does nothing.
     */
    fun showShopInfoDialog(data:RoadIndexBean.ShopBean){
        if(mShopInfoDialog == null){
            mShopInfoDialog = ShopInfoDialog(mContext!!)
        }
        mShopInfoDialog?.showView(data, object : ShopInfoDialog.DialogEvent{
            override fun onNavigation() {
                // lat and lng must be non-null here because of the !!.
                finishLatLng = LatLng(data.lat!!.toDouble(), data.lng!!.toDouble())
                showNavigetionDialog(data.lat!!.toDouble(), data.lng!!.toDouble(),data.address ?: "")
            }

            override fun onDetails() {
                val bundle = Bundle()
                bundle.putString("id", data.id)
                openActivity(ShopDetailsActivity::class.java,bundle)
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Same flow as showShopInfoDialog for punch points, with details opening PointDetailsActivity.
     */
    fun showPointDialog(data:RoadIndexBean.PointBean){
        if(mShowPointDialog == null){
            mShowPointDialog = ShowPointDialog(mContext!!)
        }
        mShowPointDialog?.showView(data, object : ShowPointDialog.DialogEvent{
            override fun onNavigation() {
                finishLatLng = LatLng(data.lat!!.toDouble(), data.lng!!.toDouble())
                showNavigetionDialog(data.lat!!.toDouble(), data.lng!!.toDouble(),data.address ?: "")
            }

            override fun onDetails() {
                val bundle = Bundle()
                bundle.putString("id", data.id)
                openActivity(PointDetailsActivity::class.java,bundle)
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Each category switch forwards its Boolean to the matching show method with isRequest false,
     * so the first switch can trigger clearAllMark.
     */
    fun showSortDialog(){
        if(mShowSortDialog == null){
            mShowSortDialog = ShowSortDialog(mContext!!)
        }
        mShowSortDialog?.showView(object : ShowSortDialog.DialogEvent{
            override fun onPoint(type: Boolean) {
                showPointMarker(type)
            }
            override fun onZhuxu(type: Boolean) {
                showZhusuMark(type)
            }

            override fun onXiuxi(type: Boolean) {
                showXiuxiMark(type)
             }

            override fun onJlb(type: Boolean) {
                showJlbMark(type)
             }

            override fun onFood(type: Boolean) {
                showFoodMark(type)

             }

            override fun onShop(type: Boolean) {
                showShopMarker(type)
             }

            override fun onRoad(type: Boolean) {
                showRoad(type)
            }

            override fun onYz(type: Boolean) {
                showYzMark(type)
            }

            override fun onCart(type: Boolean) {
                showCartMark(type)
            }
        })
    }

    /**
     * Route dialog: navigation does not plan a route; it opens PunchRoadActivity with the route's
     * ends, length and raw point strings.
     */
    fun showRoadDialog(data:RoadIndexBean.RouteInfoBean){
        if(mRoadInfoDialog == null){
            mRoadInfoDialog = RoadInfoDialog(mContext!!)
        }
        mRoadInfoDialog?.showView(data, object : RoadInfoDialog.DialogEvent{
            override fun onNavigation() {
                val bundle = Bundle()
                bundle.putString("routeId", data.id)
                bundle.putString("lng", data.lng)
                bundle.putString("lat", data.lat)
                bundle.putString("lat2", data.lat2)
                bundle.putString("lng2", data.lng2)
                bundle.putString("distance", data.length)
                bundle.putStringArrayList("point", data.point)
                openActivity(PunchRoadActivity::class.java,bundle)
            }

            override fun onDetails() {
                val bundle = Bundle()
                bundle.putString("id", data.id)
                openActivity(RoadDetailsActivity::class.java,bundle)
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Offers built-in navigation or handoff to an external map app, all aimed at lat/lng with end
     * as the address label.
     */
    fun showNavigetionDialog(lat:Double,lng:Double,end:String){
        if(mSelectNavigationDialog == null){
            mSelectNavigationDialog = SelectNavigationDialog(mContext!!)
        }
        mSelectNavigationDialog?.showView(object : SelectNavigationDialog.DialogEvent{
            override fun onNerzhi() {
                // The start is the last position stored in AppManager by the location listener.
                routePlanToNavi(LatLng(AppManager.latitude,AppManager.longitude),LatLng(lat,lng))
            }

            override fun onGaode() {
                GpsUtils.gotoGaodeMap(mContext!!,lat,lng,end)
            }

            override fun onBaidu() {
                GpsUtils.gotoBaiduMap(mContext!!,lat,lng,end)
            }
        })
    }

    /**
     * Hides every layer except the one at position, counting from 1: 1 punch, 2 lodging, 3
     * leisure, 4 club, 5 food, 6 shop, 7 routes, 8 station, 9 car; positions outside 1..9 do
     * nothing.
     */
    private fun clearAllMark(position:Int){
        val pointMarkerList = punchMaketList
        val zhuxuMarkerList = zhusuMarkList
        val xiuxiMarkerList = xiuxiMarkList
        val jlbMarkerList = jlbMarkList
        val foodMarkerList = foodMarkList
        val shopMarkerList = shopMarkList
        val linePolyList = listOf(polylineList,roadMarketList)
        val yzList = YzMarkList
        val cartList = cartMarkList
        // Order here fixes the position mapping; for example, showYzMark passes 8, so list[7] is
        // YzMarkList and stays.
        val list = listOf(pointMarkerList, zhuxuMarkerList, xiuxiMarkerList, jlbMarkerList, foodMarkerList, shopMarkerList, linePolyList,yzList,cartList)
        if (position - 1 >= 0 && position - 1 < list.size) {
            val selectedList = list[position - 1]
            // List equality is by content, so lists equal to the kept one are skipped too; with no
            // overlays this only affects empty lists.
            val removeList = list.filter { it != selectedList }
            removeList.forEach {
                //移除每个 list 中的所有 marker
                if(it.containsAll(linePolyList)){
                    it.forEach { item ->
                        val overlays = item as ArrayList<*>
                        overlays.forEach { overlay ->
                            if (overlay is Overlay) overlay.remove()
                        }
                        overlays.clear()
                    }
                }else{
                    // A plain overlay list has its Marker items removed from the map and is then
                    // emptied, so the matching show method will build it again when next enabled.
                    it.forEach { item ->
                        if (item is Marker) item.remove()
                    }
                    if (it is ArrayList<*>) {
                        it.clear() // 清除list中的所有数据
                    }
                }
            }
        }
    }
}
