/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller. Once location
 * permission is granted, the map is set up and one location fix centres it. That fix is reverse
 * geocoded, and the result starts a nearby POI search that fills the list and selects its first
 * entry. A keyword search from the IME does the same through a city search. The `open` flag tells
 * a map move started by this code from a drag by hand, which clears the selection and geocodes the
 * new centre again. Save either posts an EventBus event or returns the place as the activity
 * result.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory.newMapStatus
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult.ERRORNO
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.SelectAddressAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.EventBean
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.tools.Arith
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.KeyboardHelper
import com.selretro.molvmap.utils.GsonUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_select_address.*

import org.greenrobot.eventbus.EventBus

class SelectAddressActivity : BaseAppActivity() {
    /**
     * Created in initGeoCoder; every reverse geocode result it delivers starts a nearby POI
     * search.
     */
    private var geoCoder: GeoCoder? = null
    var mPoiSearch: PoiSearch? = null
    /**
     * Point most recently moved to or searched around; onGetReverseGeoCodeResult reads it as the
     * centre of the nearby search.
     */
    var latLng: LatLng? = null
    var lng: String = ""
    var lat: String = ""
    var mLocClient: LocationClient? = null
    var mBaiduMap: BaiduMap? = null
    /**
     * Set only by the first location fix; the ivLocation button flies back to it.
     */
    var firstLatLng: LatLng? = null

    /**
     * Selected place whose fields Save returns; it becomes null after a hand drag, so those extras
     * are then null.
     */
    var mPoiInfo:PoiInfo? = null
    /**
     * Lets the location listener act on the first fix only.
     */
    private var isFirst = true
    /**
     * Altitude of the first fix after Arith.round with 2; sent as the "altitude" extra on Save.
     */
    var altitude = 0.0
    /**
     * Set true just before this code moves the map itself. The next onMapStatusChangeFinish sets
     * it back to false, so that one move keeps the selection instead of clearing it.
     */
    var open = false
    /**
     * Coordinates sent on Save, as strings. Calling toString on a null Double gives "null", so a
     * place without a location stores "null" here.
     */
    var endlat: String = ""
    var endlng: String = ""

    override fun initView(): Int {
        return R.layout.activity_select_address
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        mPoiSearch = PoiSearch.newInstance()
        mSelectAddressAdapter = SelectAddressAdapter(
            mContext, ArrayList<PoiInfo>(),
            R.layout.adapter_select_address
        )
        mSelectAddressAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                open = true
                val builder = MapStatus.Builder()
                // The tapped row's location becomes latLng, and the map flies there at zoom 18.
                // Because open is already true, the finish callback keeps the selection.
                latLng = mSelectAddressAdapter.getItem(position).location
                builder.target(latLng).zoom(18f)
                mBaiduMap?.animateMapStatus(newMapStatus(builder.build()))
                // The PoiInfo returned for the tapped row becomes the selection, and its
                // coordinates replace the map-centre values.
                mPoiInfo = mSelectAddressAdapter.checkCategoryWithRefresh(position)
                endlat = mPoiInfo?.location?.latitude.toString()
                endlng = mPoiInfo?.location?.longitude.toString()
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mSelectAddressAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        val simpleItemAnimator = mRecyclerView.itemAnimator
        // A change duration of 0 makes row change animations finish at once when the checked row
        // is refreshed.
        simpleItemAnimator?.changeDuration = 0
        val listener: OnGetPoiSearchResultListener = object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(poiResult: PoiResult?) {
                // A null or not-found result empties the list, but mPoiInfo and endlat/endlng keep
                // their old values.
                if (poiResult == null || poiResult.error === ERRORNO.RESULT_NOT_FOUND) {
                    Log.e("搜索结果：1-》", "无结果")
                    mSelectAddressAdapter.updateData(ArrayList())
                    return
                }
                if (poiResult.error === ERRORNO.NO_ERROR) {
                    Log.e("搜索结果：2-》", GsonUtils.toJson(poiResult.allPoi))
                    // The list is replaced by the whole result page.
                    mSelectAddressAdapter.updateData(poiResult.allPoi)
                    if (poiResult.allPoi.size > 0) {
                        // Only a move started by this code (keyword search or tap) pans to the
                        // first result. Results from the drag-and-geocode path leave the map where
                        // the user put it.
                        if(open){
                            // 移动到某经纬度
                            val builder = MapStatus.Builder()
                            latLng = mSelectAddressAdapter.getItem(0).location
                            builder.target(latLng).zoom(18f)
                            mBaiduMap?.animateMapStatus(newMapStatus(builder.build()))
                        }

                        // The first result is always selected and its coordinates overwrite the
                        // map-centre values, whatever open is.
                        mPoiInfo = mSelectAddressAdapter.checkCategoryWithRefresh(0)
                        endlat = mPoiInfo?.location?.latitude.toString()
                        endlng = mPoiInfo?.location?.longitude.toString()
                        mRecyclerView.smoothScrollToPosition(0)
                    }
                    return
                }
                // The city message is only logged. With cities A and B it reads 在A,B,找到结果, keeping
                // the trailing comma.
                if (poiResult.error === ERRORNO.AMBIGUOUS_KEYWORD) {
                    // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                    var strInfo = "在"
                    for (cityInfo in poiResult.suggestCityList) {
                        strInfo += cityInfo.city
                        strInfo += ","
                    }
                    strInfo += "找到结果"
                    mSelectAddressAdapter.updateData(poiResult.allPoi)
                    Log.e("搜索结果：3-》", strInfo)
                }
            }

            // These callbacks are required by the listener interface and do nothing here.
            override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult) {}
            override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult?) {}
            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult?) {}
        }
        mPoiSearch?.setOnGetPoiSearchResultListener(listener)
        tvSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // shows the toast.
                    var content = this@SelectAddressActivity.tvSearch.text.toString()
                    content = content.trim()
                    if (TextUtils.isEmpty(content)) {
                        EasyToast.DEFAULT.show("您没有输入关键词")
                        return true
                    }

                    // open is set before searching so the pan in onGetPoiResult keeps the new
                    // selection.
                    open = true
                    // 在城市内检索关键词
                    mPoiSearch?.searchInCity(
                        PoiCitySearchOption()
                            .city(AppManager.getCity())
                            .keyword(content)
                            .pageNum(1)
                            .cityLimit(false)
                            .scope(2)
                    )
                    // 隐藏软键盘
                    KeyboardHelper.hideKeyboard(this@SelectAddressActivity.tvSearch)
                    return true
                }
                return false
            }
        })
        ivLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = MapStatus.Builder()
                // firstLatLng holds the first location fix and is still null before it arrives.
                builder.target(firstLatLng).zoom(18f)
                mBaiduMap?.animateMapStatus(newMapStatus(builder.build()))
            }
        })
        tvSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With extra "type" equal to "0", only the coordinates are posted as EventBean
                // 90027. Any other value, including a missing extra, returns name, address, region
                // and coordinates with result code 200.
                if (intent.getStringExtra("type") == "0") {
                    EventBus.getDefault().post(EventBean(90027, endlat,endlng))
                } else {
                    val intent = Intent()
                    intent.putExtra("name", mPoiInfo?.name)
                    intent.putExtra("address", mPoiInfo?.address)
                    intent.putExtra("altitude", altitude)
                    intent.putExtra("endlat", endlat)
                    intent.putExtra("endlng", endlng)
                    intent.putExtra("city", mPoiInfo?.city)
                    intent.putExtra("province", mPoiInfo?.province)
                    intent.putExtra("area", mPoiInfo?.area)
                    setResult(200, intent)
                }
                ActivityStackManager.getInstances().finish()
            }
        })
    }

    /**
     * requestPermissions only subscribes and sets up the map later in its callback. initGeoCoder
     * runs at once, and geoCoder is only reached through safe calls in callbacks.
     */
    override fun initData() {
        requestPermissions()
        initGeoCoder()
    }

    private fun requestPermissions() {
        // RxPermissions emits a single true only when both location permissions are granted. On
        // false nothing is set up, so the map has no listener and no location.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(granted: Boolean) {
                if (granted) {
                    mBaiduMap = mMapView.map
                    // This listener drives the drag flow: a drag by hand ends here and starts a
                    // reverse geocode, which leads to a nearby search.
                    mBaiduMap!!.setOnMapStatusChangeListener(object :
                        BaiduMap.OnMapStatusChangeListener {
                        override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
                        }

                        override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
                        }

                        override fun onMapStatusChange(mapStatus: MapStatus?) {}

                        // Every finished move sets the saved point to the map centre; a move by
                        // hand also drops the selected place until a new place is selected.
                        override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                            endlat = mapStatus?.target?.latitude.toString()
                            endlng = mapStatus?.target?.longitude.toString()
                            // A move started by this code uses up the flag and keeps the current
                            // selection.
                            if(open){
                                open = false
                                Log.e("Aaronzouzhe","1")
                            }else{
                                mPoiInfo = null
                                latLng = mapStatus?.target
                                // The new centre is reverse geocoded within 500 m, and the result
                                // arrives in onGetReverseGeoCodeResult.
                                geoCoder?.reverseGeoCode(
                                    ReverseGeoCodeOption()
                                        .location(latLng)
                                        .newVersion(1).radius(500)
                                )
                                Log.e("Aaronzouzhe","2")
                            }
                        }

                    })
                    mMapView.showZoomControls(false)
                    mMapView.removeViewAt(1)
                    mBaiduMap!!.setMapType(BaiduMap.MAP_TYPE_NORMAL)
                    mBaiduMap!!.clear()
                    initLocation()
                    val builder = BaiduMapOptions()
                    builder.rotateGesturesEnabled(true)
                }
            }
        })
    }

    /**
     * Uses mBaiduMap!!, so it must only run after the permission callback has assigned the map.
     */
    fun initLocation() {
        mBaiduMap!!.setMyLocationEnabled(true)
        //定位初始化
        mLocClient = LocationClient(mContext)

        //注册LocationListener监听器
        val myLocationListener: BDLocationListener = object : BDLocationListener {
            override fun onReceiveLocation(bdLocation: BDLocation?) {
                // Drops null fixes and every fix after the first.
                if (bdLocation == null || mMapView == null || !isFirst) return
                val locData = MyLocationData.Builder()
                    .accuracy(bdLocation.radius)
                    .direction(bdLocation.direction)
                    .latitude(bdLocation.latitude)
                    .longitude(bdLocation.longitude)
                    .build()
                altitude = Arith.round(bdLocation.altitude, 2)
                Log.e("获取到数据5->", altitude.toString())
                mBaiduMap?.setMyLocationData(locData)
                // 移动到某经纬度
                val builder = MapStatus.Builder()
                latLng = LatLng(bdLocation.latitude, bdLocation.longitude)
                // A separate LatLng instance, so later changes to latLng leave the home point as
                // it is.
                firstLatLng = LatLng(bdLocation.latitude, bdLocation.longitude)
                builder.target(latLng).zoom(18f)
                // open is false here, so when this move finishes, onMapStatusChangeFinish also
                // treats it as a move by hand.
                mBaiduMap!!.animateMapStatus(newMapStatus(builder.build()))
                //获取经纬度对于的位置信息
                geoCoder?.reverseGeoCode(
                    ReverseGeoCodeOption()
                        .location(latLng)
                        .newVersion(1).radius(500)
                )
                // Cleared only after the whole fix has been applied, so an earlier return lets a
                // later fix try again.
                isFirst = false
            }
        }
        mLocClient?.registerLocationListener(myLocationListener)
        val option = LocationClientOption()
        //可选，设置定位模式，默认高精度
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        //可选，设置是否使用gps，默认false
        option.setOpenGps(true)
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(false)
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(0)
        //可选，设置返回经纬度坐标类型，默认百度09ll
        option.setCoorType("bd09ll")
        //可选，设置是否需要海拔高度信息，默认不需要，除基础定位版本都可用
        option.isNeedAltitude = true
        //可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true)
        mLocClient?.locOption = option
        // Delivery of a location fix starts only after the listener and the options are in place.
        mLocClient?.start()
    }

    /**
     * Links the two search steps: each successful reverse geocode becomes a nearby keyword search,
     * whose results go to the listener set in bindEvent.
     */
    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // On failure the list and the selection stay unchanged.
                if (result == null || result.error !== ERRORNO.NO_ERROR) { //详细地址没找到
                    return
                }
                val poiNearbySearchOption: PoiNearbySearchOption = PoiNearbySearchOption()
                    .keyword(result.sematicDescription) //keyword
                    .location(latLng) //经纬度
                    .radius(5000) //半径范围
                    .pageNum(0) //第几页，默认为0
                    .radiusLimit(false) //是否对设置的半径限制 false不限制，
                    .scope(2) //检索结果详细程度
                mPoiSearch?.searchNearby(poiNearbySearchOption)
            }

            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}
        })
    }

    /**
     * Assigned early in bindEvent; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSelectAddressAdapter: SelectAddressAdapter

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location client started in initLocation. A null client, when permission was
        // never granted, is skipped.
        mLocClient?.stop()
    }

}
