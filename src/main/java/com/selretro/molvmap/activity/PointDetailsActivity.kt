/*
 * Shows one map point's details, handles comments and replies on it, and lets the user act on it:
 * favourite, report, share, or start navigation. bindEvent wires the static views, then initData
 * takes the map, loads the point with getPointInfo, asks for location permission and builds the
 * tab that loads the comment list. The point response fills the text, ratings, banner and weather
 * icon, puts a marker on the map, and sets the click listeners that need the point's data.
 * Comments are paged into commentList through pageNum, shared by the tab listener, RefreshListener
 * and getCommentList. Navigation results come back on a main-looper Handler that reads
 * finishLatLng.
 */
package com.selretro.molvmap.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.map.UiSettings
import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.App
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.RoadEvaluationAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.GlideImageLoader
import com.selretro.molvmap.bean.PointInfoBean
import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.EditViewDialog
import com.selretro.molvmap.dialog.ImageViewDialog
import com.selretro.molvmap.dialog.PointShareDialog
import com.selretro.molvmap.dialog.SelectNavigationDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorShopGuideActivity
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.GpsUtils
import com.selretro.molvmap.utils.TimeUtil
import com.selretro.molvmap.utils.Utils
import com.selretro.molvmap.view.MapContainer
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import io.reactivex.functions.Consumer

class PointDetailsActivity: BaseAppActivity() {
    private var mImageViewDialog: ImageViewDialog?=null
    private var mEditViewDialog: EditViewDialog?=null
    private var mPointShareDialog: PointShareDialog?=null
    private var mSelectNavigationDialog: SelectNavigationDialog?=null
    private lateinit var mRoadEvaluationAdapter: RoadEvaluationAdapter
    /**
     * Tracks whether the map block is in its enlarged state; each tap on ivEnlarge flips it before
     * the new height is chosen.
     */
    var isEnlarge=false
    var mBaiduMap: BaiduMap? = null
    private var mUiSettings:UiSettings?=null
    /**
     * Destination set by the navigation button's click listener; the handler's 8000 branch reads
     * it, falling back to 0.0 when it is still null.
     */
    private var finishLatLng: LatLng?=null
    /**
     * Favourite state as last reported by the server, where any non-zero value counts as
     * favourited; the checkbox is always redrawn from this value, never from its own toggle.
     */
    var isCollection=0
    val mRoadModel: RoadModel =RoadModel()
    /**
     * Current comment page, starting at 1. Refresh and tab selection reset it, load-more raises
     * it, and an empty later page lowers it again.
     */
    var pageNum=1
    /**
     * Accumulates every loaded comment page. Page 1 replaces its contents, later pages append, and
     * it is handed whole to the adapter after each load.
     */
    var commentList:MutableList<RoadCommnetBean> = ArrayList<RoadCommnetBean>()
    /**
     * Sets up the listeners that do not depend on the point's data; the ones that do are set in
     * getPointInfo once the response arrives.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        // Screen size is read once here, so the two heights used by the enlarge toggle are fixed
        // for the life of this listener.
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)

        val width = metric.widthPixels
        val height = metric.heightPixels
        findViewById<ImageView>(R.id.ivEnlarge).setOnClickListener {
            isEnlarge = !isEnlarge
            if (isEnlarge){
                //放大
                findViewById<ImageView>(R.id.ivEnlarge).setImageResource(R.mipmap.icon_zoomout)
                val layoutParams = findViewById<RelativeLayout>(R.id.rlMap).layoutParams as RelativeLayout.LayoutParams
                // Enlarged height is the screen height less 150 px; on a 1080 x 2340 screen that
                // is 2190 px, and returning to normal sets it to 1080 px, the screen width, which
                // gives a square map.
                layoutParams.height =height -150
                findViewById<RelativeLayout>(R.id.rlMap). layoutParams = layoutParams
            }else{
                findViewById<ImageView>(R.id.ivEnlarge).setImageResource(R.mipmap.icon_quanping)
                val layoutParams = findViewById<RelativeLayout>(R.id.rlMap). layoutParams as RelativeLayout.LayoutParams
                layoutParams.height =width
                findViewById<RelativeLayout>(R.id.rlMap).layoutParams = layoutParams
            }
        }
        // Starts empty; getCommentList later fills it through setClean and updateData.
        mRoadEvaluationAdapter = RoadEvaluationAdapter(getMContext(), ArrayList(), R.layout.adapter_road_evaluation)
        mRoadEvaluationAdapter.setOnItemBtnClickListener(object : RoadEvaluationAdapter.BtnClickListener{
            override fun onItemClickReply(view: View, position: Int, name: String,id:String) {
                // Both reply callbacks open the same editor; the position tells getPointReply
                // which comment in commentList gets the new reply.
                showEditViewDialog("回复@${name}",position,id,name)
            }

            override fun onItemClickReplyItem(
                view: View,
                position: Int,
                itemPosition: Int,
                id: String,
                upid: String,
                name: String) {
                showEditViewDialog("回复@${name}",position,id,name)
            }

            override fun onItemImg(view: View, position: Int, img: String) {
              showImageViewDialog(img)
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =LinearLayoutManager(getMContext())
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled=false
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter=mRoadEvaluationAdapter


        // The report picker is built only after its options load from the server.
        findViewById<TextView>(R.id.ivJB).setOnClickListener {
            getPointReportItem()
        }
    }


    /**
     * Makes the dialog on first use and reuses it after that; the other dialog helpers in this
     * class follow the same pattern.
     */
    fun showImageViewDialog(url:String) {
        if (mImageViewDialog==null){
            mImageViewDialog = ImageViewDialog(getMContext())
        }
        mImageViewDialog?.showView(url)
    }

    /**
     * The typed text goes to getPointReply with the comment id and position captured here;
     * cancelling sends nothing.
     */
    fun showEditViewDialog(text:String,position: Int,commonId:String,nickname:String) {
        if (mEditViewDialog==null){
            mEditViewDialog = EditViewDialog(getMContext())
        }

        mEditViewDialog?.showView(text, object : EditViewDialog.DialogEvent {
            override fun onCancel() {

            }

            override fun onStart(text: String) {
                getPointReply(commonId,text,nickname,position)
            }
        })
    }


    override fun initView(): Int {
        return R.layout.acitivity_point_details
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        refreshStyle(findViewById(R.id.refreshView), getMContext(), true, true)
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).setFloatRefresh(false)
        // Pull-down and load-more are routed to RefreshListener, which drives getCommentList
        // through pageNum.
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(RefreshListener())
        findViewById<MapContainer>(R.id.mapContainer).setScrollView(findViewById(R.id.scrollView))
        // The map is taken with the view, so a point that loads before the location permission is
        // answered, or when it is refused, is still shown on it.
        mBaiduMap = findViewById<TextureMapView>(R.id.mMapView).map
        mBaiduMap!!.clear()
        // A missing id becomes an empty string, and the request is still sent.
        val pointId = intent.getStringExtra("id")
       // The user's current position is sent as strings so the server can work out the distance
       // shown in tvKm.
       getPointInfo(pointId?:"", AppManager.longitude.toString(),AppManager.latitude.toString())
        // Permission is requested after the point request is already under way, so the two run
        // independently.
        requestPermissions()
        var titles = ArrayList<String>()
        titles.add("路段评价")
        // A single tab; selecting it triggers the first comment load.
        mTabLayouts(titles)
    }

    /**
     * The grant callback only changes the map's look and gestures; when permission is refused the
     * map keeps its defaults but still shows the point.
     */
    private fun requestPermissions(){
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(object : Consumer<Boolean> {
            @SuppressLint("MissingPermission")
            @Throws(Exception::class)
            override fun accept(granted: Boolean) {
                if (granted) {


                    // mBaiduMap was taken in initData; setMapLocation and the location button
                    // dereference it with !!.
                    mBaiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener{
                        // Every map status callback makes llMain focusable in touch mode, so
                        // llMain can take focus whenever the map moves.
                        override fun onMapStatusChangeStart(p0: MapStatus?) {
                            findViewById<LinearLayout>(R.id.llMain).isFocusable=true
                            findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode=true
                        }

                        override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
                            findViewById<LinearLayout>(R.id.llMain).isFocusable=true
                            findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode=true
                        }

                        override fun onMapStatusChange(p0: MapStatus?) {
                            findViewById<LinearLayout>(R.id.llMain).isFocusable=true
                            findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode=true
                        }

                        override fun onMapStatusChangeFinish(p0: MapStatus?) {
                            findViewById<LinearLayout>(R.id.llMain).isFocusable=true
                            findViewById<LinearLayout>(R.id.llMain).isFocusableInTouchMode=true
                        }

                    })

                    mUiSettings = mBaiduMap!!.getUiSettings()
                    findViewById<TextureMapView>(R.id.mMapView).showZoomControls(false)
                    findViewById<TextureMapView>(R.id.mMapView).removeViewAt(1)

                    // Satellite type is applied to the live map here; only this assignment changes
                    // what the map shows.
                    mBaiduMap!!.mapType = BaiduMap.MAP_TYPE_SATELLITE //卫星地图
                    val options = BaiduMapOptions()
                    options.rotateGesturesEnabled(true)
                    options.mapType(BaiduMap.MAP_TYPE_SATELLITE)

                }
            }


        })
    }


    @SuppressLint("SetTextI18n")
    fun getPointInfo(pointId:String,lng:String,lat:String){
        showLoadingProgress("")
        mRoadModel.getPointInfo(pointId,lng,lat, object : BaseCallback<BaseResponse<PointInfoBean>> {
            override fun onSuccess(result: BaseResponse<PointInfoBean>) {
                cancelLoadingProgress()
                // The listener captures this response, so sharing always uses the data from the
                // last successful load.
                findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                    result.data?.let { it1 -> showPointShareDialog(it1) }
                }

                // lat and lng fall back to 0.0 when missing; the destination is stored in
                // finishLatLng before the dialog opens so the route handler can find it later.
                findViewById<LinearLayout>(R.id.tvNavigation).setOnClickListener {
                    val lat = result.data?.lat?.toDouble() ?: 0.0
                    val lng = result.data?.lng?.toDouble() ?: 0.0
                    finishLatLng = LatLng(lat, lng)
                    val address = result.data?.address ?: ""
                    showNavigetionDialog(lat, lng, address)
                }
                // Each star value arrives as a string: it is parsed into the RatingBar and also
                // shown as-is in the matching TextView, with missing values giving 0 stars and
                // empty text.
                findViewById<RatingBar>(R.id.rBend).rating= result.data?.bend_star?.toFloat() ?: 0F
                findViewById<RatingBar>(R.id.rbViewStar). rating= result.data?.view_star?.toFloat() ?: 0F
                findViewById<RatingBar>(R.id.rbQualityStar). rating= result.data?.quality_star?.toFloat() ?: 0F
                findViewById<TextView>(R.id.tvQualityStar).text= result.data?.quality_star ?: ""
                findViewById<TextView>(R.id.tvRBend).text= result.data?.bend_star ?: ""
                findViewById<TextView>(R.id.tvViewStar).text= result.data?.view_star ?: ""

                findViewById<TextView>(R.id.tvGD).text="${result.data?.alt_max}m"
                findViewById<TextView>(R.id.tvType).text= result.data?.type_text.toString()
                findViewById<TextView>(R.id.tvDifficulty).text= result.data?.difficulty_text.toString()
                findViewById<TextView>(R.id.tvTrafficFlow).text= result.data?.traffic_text.toString()
                findViewById<TextView>(R.id.tvSpecial).text= result.data?.special_text.toString()
                findViewById<TextView>(R.id.tvInfo).text= result.data?.info_text.toString()
                Glide.with(getMContext()).load(Utils.normalizeUrl(result.data?.avatar ?: "")).apply(
                    RequestOptions().circleCrop()
                        .error(R.mipmap.icon_touxiang)
                        .dontAnimate()
                ).into(findViewById<ImageView>(R.id.ivAvatar))

                findViewById<TextView>(R.id.tvUserName).text= result.data?.nickname ?: ""
                findViewById<TextView>(R.id.tvModel).text= result.data?.model ?: ""
                // A missing distance shows as "0.0km".
                findViewById<TextView>(R.id.tvKm).text= "${result.data?.distance?: "0.0"}km"

                isCollection= result.data?.is_collection?:0
                findViewById<CheckBox>(R.id.cbFavorite).isChecked=isCollection!=0
               // A CheckBox toggles itself on click, so the old server state is restored first;
               // the box only changes when getPointCollection returns the new state.
               findViewById<CheckBox>(R.id.cbFavorite).setOnClickListener {
                   findViewById<CheckBox>(R.id.cbFavorite).isChecked=isCollection!=0
                   getPointCollection(pointId)
               }
                // Re-centres the map on the point at zoom 16 each time it is tapped, using the
                // coordinates captured from this response.
                findViewById<ImageView>(R.id.ivLocation).setOnClickListener {
                    val lat = result.data!!.lat!!.toDouble()
                    val lng = result.data!!.lng!!.toDouble()
                    val point = LatLng(lat, lng)
                    val mapStatus = MapStatus.Builder()
                    val locData = MyLocationData.Builder()
                        .latitude(point.latitude) // 纬度
                        .longitude(point.longitude) // 经度
                        .build()
                    // 设置定位数据
                    mBaiduMap?.setMyLocationData(locData)
                    mapStatus.target(point)
                        .zoom(16f)

                    val mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mapStatus.build())
                    mBaiduMap!!.animateMapStatus(mMapStatusUpdate)
                }
                // Places the point's marker and centres the map on it as soon as the data arrives.
                setMapLocation(LatLng(result.data!!.lat!!.toDouble(),result.data!!.lng!!.toDouble()))

                var images= ArrayList<String>()
                // Comment image paths are normalised into full URLs for the banner.
                result.data?.comment_images!!.forEach {
                    images.add(Utils.normalizeUrl(it))
                }
                banner(images)

                // Opens the evaluation screen with request code 2000; onActivityResult refreshes
                // the comments when it returns with result 2000.
                findViewById<TextView>(R.id.tvEvaluation).setOnClickListener {
                    val bundle=Bundle()
                    bundle.putString("id",pointId)
                    openActivity(PointEvaluationActivity::class.java,bundle,2000)
                }
                findViewById<TextView>(R.id.tvClocked).text= result.data?.clocked.toString()
                ///tvClocking
                findViewById<TextView>(R.id.tvClocking).text= "JRDK: ${result.data?.clocking}"

                findViewById<TextView>(R.id.tvWtq).text= result.data?.weather_info.toString()//天气情况
                findViewById<TextView>(R.id.tvZhiliang).text= result.data?.weather_air.toString()

                findViewById<TextView>(R.id.tvWenDu).text= "${result.data?.weather_temperature}°" //气温

                // A missing weather id falls back to "00".
                setImg(result.data?.weather_wid?:"00")
            }

            override fun onError(error: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error)
            }
        })
    }

    /**
     * Configures the carousel and starts it: circle indicators, centred, auto-play every 3000 ms.
     * start() must come after all the setters.
     */
    fun banner(list:List<String>){
// 图片轮播 开始
        //设置banner样式
        findViewById<Banner>(R.id.bannerCount).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置图片加载器
        findViewById<Banner>(R.id.bannerCount). setImageLoader(GlideImageLoader())
        //设置图片集合
        findViewById<Banner>(R.id.bannerCount).setImages(list)
        // 设置banner动画效果
        findViewById<Banner>(R.id.bannerCount).setBannerAnimation(Transformer.Default)
        //设置自动轮播
        findViewById<Banner>(R.id.bannerCount).isAutoPlay(true)
        //设置轮播时间
        findViewById<Banner>(R.id.bannerCount).setDelayTime(3000)
        //设置指示器位置（当banner模式中有指示器时）
        findViewById<Banner>(R.id.bannerCount).setIndicatorGravity(BannerConfig.CENTER)
        //banner设置方法全部调用完毕时最后调用
        findViewById<Banner>(R.id.bannerCount). start()

    }

    //设置定位点
    fun setMapLocation(point: LatLng) {
        //定义Maker坐标点
        val bitmap = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_paoshan_1)
        // Adds a draggable marker at the point, sets the map's location data to the same point and
        // animates the camera there at zoom 16. Markers are added without clearing, so each call
        // leaves another marker; initData clears the map once before the first.
        var option: OverlayOptions = MarkerOptions()
            .position(point)
            .icon(bitmap)
            .draggable(true)
        mBaiduMap!!.addOverlay(option)
        val mapStatus = MapStatus.Builder()
        val locData = MyLocationData.Builder()
            .latitude(point.latitude) // 纬度
            .longitude(point.longitude) // 经度
            .build()
        // 设置定位数据
        mBaiduMap?.setMyLocationData(locData)
        // Zoom 16 matches the ivLocation button, so both views of the point use the same scale.
        mapStatus.target(point)
            .zoom(16f)

        val mMapStatusUpdate = MapStatusUpdateFactory
            .newMapStatus(mapStatus.build())
        mBaiduMap!!.animateMapStatus(mMapStatusUpdate)
    }



    /**
     * Creates one tab per title and selects the first; the tab title is drawn by a custom TextView
     * that is inflated whenever a tab is selected.
     */
    fun mTabLayouts(list: List<String>) {
        // The listener is registered before any tab is added because the first added tab becomes
        // selected at once, which fires onTabSelected and loads page 1; the later select() on the
        // same tab counts as a reselect, which does nothing.
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Dropping the custom view lets the unselected tab fall back to its plain text.
                tab?.customView = null
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val inflater = LayoutInflater.from(getMContext())
                val tabView: TextView = inflater.inflate(R.layout.tab_iterm, null)
                    .findViewById(R.id.tv_tab)


                if (tab != null) {
                    // The title comes from the list passed in by position, so the list and the
                    // tabs must stay in the same order.
                    tabView.text =list[tab.getPosition()]
                    tab.setCustomView(tabView)
                }

                // Only tab 0 loads comments, always starting again from page 1.
                if (tab?.position == 0){
                    pageNum=1
                    getCommentList(pageNum)

                }


            }
        })
        for (s in list) {
            findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(s))
        }
        findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)?.select()
    }

    /**
     * Requests comments for the id in the launching intent. Page 1 replaces commentList and ends
     * the refresh animation; later pages append and end the load-more animation. The adapter is
     * then cleared and given the whole list.
     */
    fun getCommentList(page:Int){

        val pointId = intent.getStringExtra("id")?:""
        mRoadModel.getPointCommentList(pointId,page, object : BaseCallback<BaseResponse<List<RoadCommnetBean>>> {
            override fun onSuccess(result: BaseResponse<List<RoadCommnetBean>>) {
                // The branch follows pageNum, so a reset to 1 by refresh or tab selection replaces
                // the list.
                if (pageNum==1){
                    commentList.clear()
                    result.data!!.forEach {
                        commentList.add(it)
                    }
                    findViewById<TwinklingRefreshLayout>( R.id.refreshView).finishRefreshing()
                }else{
                    if (result.data!!.size>0){
                        result.data!!.forEach {
                            commentList.add(it)
                        }
                    }else{
                        // An empty later page undoes the increment from onLoadMore: if page 3
                        // returns nothing, pageNum drops back to 2, and the next load-more asks
                        // for page 3 again.
                        pageNum--
                    }
                    findViewById<TwinklingRefreshLayout>( R.id.refreshView)?.finishLoadmore()
                }
                // Clearing the adapter before updateData makes it show commentList as a fresh list
                // rather than adding to what it already holds.
                mRoadEvaluationAdapter.setClean()
                mRoadEvaluationAdapter.updateData(commentList)
            }

            override fun onError(error: String) {
                EasyToast.DEFAULT.show(error)
            }
        })
    }
    /**
     * Pull-down always reloads from page 1; pull-up asks for the next page, and getCommentList
     * steps pageNum back if that page is empty.
     */
    inner class RefreshListener: RefreshListenerAdapter() {
        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            pageNum=1
            getCommentList(pageNum)
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            pageNum++
            getCommentList(pageNum)
        }
    }


    /**
     * Sends the reply and, on success, puts the returned reply first in that comment's reply list,
     * then redraws the whole adapter. position is the index into commentList captured when the
     * editor was opened.
     */
    @SuppressLint("SetTextI18n")
    fun getPointReply(commonId:String, info:String,nickname:String, position:Int){
        showLoadingProgress("")
        mRoadModel.getPointReply(commonId,info,nickname, object : BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>> {
            override fun onSuccess(result: BaseResponse<RoadCommnetBean.ReplayBean>) {
                cancelLoadingProgress()
                val list = commentList.get(position).reply as MutableList<RoadCommnetBean.ReplayBean>
                // A null reply in the response leaves the list unchanged, but it is still written
                // back and redrawn.
                result.data?.let { list.add(0, it) }
                commentList.get(position).reply=list
                mRoadEvaluationAdapter.notifyDataSetChanged()
            }

            override fun onError(error: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error)
            }
        })
    }

    /**
     * Maps the weather id string to an icon: "00" and "01" each have their own drawable, and the
     * listed codes are grouped onto shared ones. Any id not listed, such as "99", gets the same
     * drawable as "01".
     */
    fun setImg(wid:String){
        //按天气id设置天气图标
        var image=when(wid){
            "00"->{
                R.drawable.qing
            }
            "01"->{
                R.drawable.qingduoyun
            }
            "02"->{
                R.drawable.yintian1
            }
            "03","04","05","06","07","08","09","10","11","12","19","21","22","23","24","25"->{
                R.drawable.yu
            }
            "13","14","15","16","17","18","26","27","28"->{
                R.drawable.xue
            }
            "20","29","30","31","53"->{
                R.drawable.wu
            }
            else->{
                R.drawable.qingduoyun
            }
        }
        // The icon is set as the background, not the image source.
        findViewById<ImageView>(R.id.ivTanqi).setBackgroundResource(image)
    }

    /**
     * Loads the report reasons from the server and shows them in a single-level picker; choosing
     * one submits it through getSubmitReport.
     */
    fun getPointReportItem(){
        showLoadingProgress("")
        mRoadModel.getPointReportItem(object : BaseCallback<BaseResponse<List<RouteTypeBean>>> {
            override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
                cancelLoadingProgress()
                var list= mutableListOf<String>()
                result.data!!.forEach {
                    // Entries with a null info are skipped, so the picker indices refer to this
                    // filtered list and not to the server's list.
                    it.info?.let { it1 -> list.add(it1) }
                }
                // options1 is the selected index in list; the other two levels are unused because
                // setPicker gets only one list.
                val reportPicker = OptionsPickerBuilder(getMContext(), object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        //返回的分别是三个级别的选中位置
                        getSubmitReport(list.get(options1))
                    }
                })
                    .build<Any>()
                reportPicker.setPicker(list)
                reportPicker.setTitleText("举报内容")
                reportPicker.show()
            }

            override fun onError(error: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error)
            }
        })
    }

    /**
     * The server call returns the new favourite state; storing it in isCollection keeps the
     * checkbox and the next click's reset in line with the server.
     */
    fun getPointCollection(pointId:String){
        showLoadingProgress("")
        mRoadModel.getPointCollection(pointId, object : BaseCallback<BaseResponse<Int>> {
            override fun onSuccess(result: BaseResponse<Int>) {
                cancelLoadingProgress()
                isCollection=result.data?:0
                findViewById<CheckBox>(R.id.cbFavorite).isChecked=isCollection!=0

            }

            override fun onError(error: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error)
            }
        })
    }

    /**
     * Reports on the point from the launching intent; the server's message is shown as a toast on
     * success.
     */
    fun getSubmitReport(info:String){
        showLoadingProgress("")
        val pointId=intent.getStringExtra("id")?:""
        mRoadModel.getPointSubmitReport(pointId,info, object : BaseCallback<BaseResponse<String>> {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)

            }

            override fun onError(error: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error)
            }
        })
    }
    /** 发起算路 */
    private fun routePlanToNavi(start:LatLng,end: LatLng) {
        // The vehicle type extra is passed as 1 along with a two-node route: the start node first,
        // then the end node.
        val extras = Bundle()
        extras.putInt("calc_route_vehicle_type", 1)
        val calculateRoads: MutableList<BNRoutePlanNode> = ArrayList()
        calculateRoads.add(getStartNode(start))
        calculateRoads.add(getEndNode(end))
        // 正在巡航时先停止巡航
        val cruiserManager = BaiduNaviManagerFactory.getCruiserManager()
        // A running cruise is stopped before route planning begins.
        if (cruiserManager.isCruiserStarted) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        }
        // Progress and results of route planning come back as messages on handler.
        BaiduNaviManagerFactory.getRoutePlanManager()
            .routePlanToNavi(calculateRoads, 1, extras, handler)

    }

    /**
     * Bound to the main looper, so the toasts and the activity launch run on the UI thread. Codes
     * not listed are ignored.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1000 -> {
                    EasyToast.DEFAULT.show("算路开始")
                }
                1002 ->{
                    EasyToast.DEFAULT.show("算路成功")
                    val bundle = msg.obj as Bundle
                    bundle.getString("traffic_limit_info")
                }
                1003 -> {
                    EasyToast.DEFAULT.show("算路失败")
                }
                // Opens the guide screen with finishLatLng as the destination, or 0.0 for each
                // coordinate if it was never set.
                8000 -> {
                    EasyToast.DEFAULT.show("算路成功准备进入导航")
                    val bundle = Bundle()
                    bundle.putDouble("lat", finishLatLng?.latitude?: 0.0)
                    bundle.putDouble("lng", finishLatLng?.longitude?: 0.0)
                    openActivity(MotorShopGuideActivity::class.java,bundle)
                }
            }
        }
    }
    /**
     * 起点节点
     */
    fun getStartNode(start:LatLng): BNRoutePlanNode {
        // The node takes longitude and latitude from the given LatLng; getEndNode builds its node
        // the same way.
        return BNRoutePlanNode.Builder().longitude(start.longitude).latitude(start.latitude)
            .build()
    }

    /**
     * 终点节点
     */

    fun getEndNode(end:LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder().longitude(end.longitude).latitude(end.latitude).build()
    }

  //选择导航
    fun showNavigetionDialog(lat: Double, lng: Double, address: String){
        // Of the three choices, only onNerzhi plans a route inside the app; the other two pass the
        // destination and address to GpsUtils.
        if (mSelectNavigationDialog ==null){
            mSelectNavigationDialog = SelectNavigationDialog(getMContext())
        }

        mSelectNavigationDialog?.showView(object : SelectNavigationDialog.DialogEvent{
            override fun onNerzhi() {
                // The start point is the position held in AppManager, given to LatLng as latitude
                // first, then longitude.
                routePlanToNavi(LatLng(AppManager.latitude,AppManager.longitude), LatLng(lat,lng))
            }

            override fun onGaode() {
                GpsUtils.gotoGaodeMap(getMContext(), lat, lng, address)
            }

            override fun onBaidu() {
                GpsUtils.gotoBaiduMap(getMContext(), lat, lng, address)
            }
        })
    }

    fun showPointShareDialog(pointInfo: PointInfoBean){
        // The dialog turns the point into a bitmap, and the chosen callback forwards it to shareWx
        // or sharePyq; cancel does nothing.
        if (mPointShareDialog==null){
            mPointShareDialog = PointShareDialog(getMContext())
        }

        mPointShareDialog?.showView(pointInfo, object : PointShareDialog.DialogEvent{
            override fun onWx(bmp: Bitmap) {
                shareWx(bmp)
            }

            override fun onPyq(bmp: Bitmap) {
                sharePyq(bmp)

            }

            override fun onCancle() {

            }

        })
    }

    /**
     * Shares the bitmap as an image message to a WeChat chat using the app-wide API held in
     * App.wxApi. sharePyq is identical except that it targets the timeline scene.
     */
    fun shareWx(bmp: Bitmap){
        val imgObj =  WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // The thumbnail is a 100 x 100 scaled copy made before the original bitmap is recycled,
        // and it is converted to bytes for thumbData.
        val thumbBmp = Bitmap.createScaledBitmap(bmp,100, 100, true)
        bmp.recycle()
        msg.thumbData = TimeUtil.bmpToByteArray(thumbBmp, true)
        val req =  SendMessageToWX.Req()
        req.transaction = "下载链接"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        App.wxApi.sendReq(req)
    }

    /**
     * Same steps as shareWx; only req.scene differs.
     */
    fun sharePyq(bmp: Bitmap){
        val imgObj =  WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(bmp,100, 100, true)
        bmp.recycle()
        msg.thumbData = TimeUtil.bmpToByteArray(thumbBmp, true)
        val req =  SendMessageToWX.Req()
        req.transaction = "下载链接"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        App.wxApi.sendReq(req)
    }

/**
 * Only a return from the evaluation screen, where both request and result codes are 2000, triggers
 * a reload.
 */
override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
super.onActivityResult(requestCode, resultCode, data)
    //评论
    if (requestCode==2000&&resultCode==2000){
        // startRefresh runs the pull-down path, so RefreshListener.onRefresh resets pageNum to 1
        // and reloads the comments.
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
    }

}
}
