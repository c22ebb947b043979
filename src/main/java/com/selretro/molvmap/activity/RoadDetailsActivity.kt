/*
 * Shows the details of one route: a map with an animated trace of its points, a picture banner, a
 * weather icon, a favorite checkbox, and two tabs that page through comments and check-ins in one
 * RecyclerView. initData loads the route, the user info and the first tab, and asks for location
 * permission. bindEvent sizes the map, creates both adapters and wires the clicks. Selecting a tab
 * in initData sets one of those adapters, so bindEvent must already have run. The tabs, the
 * refresh listener and the sort toggle share pageNum, iType and type, and each response is
 * appended to or replaces clockList or commentList.
 */
package com.selretro.molvmap.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.UiSettings
import com.baidu.mapapi.map.track.TraceAnimationListener
import com.baidu.mapapi.map.track.TraceOptions
import com.baidu.mapapi.map.track.TraceOverlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.App
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.ClockAdapter
import com.selretro.molvmap.adapter.RoadEvaluationAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.EventBean
import com.selretro.molvmap.base.GlideImageLoader
import com.selretro.molvmap.bean.ClockListBean
import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.EditViewDialog
import com.selretro.molvmap.dialog.ImageViewDialog
import com.selretro.molvmap.dialog.RoadShareDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.TimeUtil
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_road_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RoadDetailsActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_road_details
    }

    /**
     * Serves the route, comment, reply, check-in, report and favorite requests. Each answers
     * through a BaseCallback.
     */
    val mRoadModel = RoadModel()
    /**
     * Used here only by getUserInfo.
     */
    val mMyModel = MyModel()
    private lateinit var mRoadEvaluationAdapter: RoadEvaluationAdapter
    private lateinit var mClockAdapter: ClockAdapter
    /**
     * One page counter is shared by both tabs. Tab switches, pull-to-refresh and the sort toggle
     * reset it to 1.
     */
    var pageNum = 1

    /**
     * Check-in rows for every page loaded so far. A page-1 response replaces them and a later page
     * is appended.
     */
    var clockList: MutableList<ClockListBean> = ArrayList<ClockListBean>()
    /**
     * Comments for every page loaded so far. getRouteReply indexes into this list by adapter
     * position, so the positions must match what the adapter shows.
     */
    var commentList: MutableList<RoadCommnetBean> = ArrayList<RoadCommnetBean>()
    /**
     * Sort passed to getClockList. The tvDuration click flips it between 1 and 2.
     */
    var type = 1
    /**
     * Favorite flag from getRouteCollection. Any nonzero value checks cbFavorite.
     */
    var isCollection = 0

    /**
     * The three dialogs are created on first use and reused after that.
     */
    private var mEditViewDialog: EditViewDialog? = null
    private var mImageViewDialog: ImageViewDialog? = null
    private var mRoadShareDialog: RoadShareDialog? = null
    /**
     * Filled by getUserInfo. Each stays empty when the response has no data.
     */
    var avater = ""
    var userName = ""
    /**
     * Selected tab: 0 for comments, 1 for check-ins. RefreshListener uses it to pick which list to
     * reload.
     */
    var iType = 0
    /**
     * True while the map is enlarged. Each ivEnlarge click flips it.
     */
    var isEnlarge = false
    var mBaiduMap: BaiduMap? = null
    var mUiSettings: UiSettings? = null
    override fun initData() {
        refreshStyle(refreshView, mContext, true, true)
        refreshView.setFloatRefresh(false)
        refreshView.setOnRefreshListener(
            RefreshListener()
        )

        // The order matters: index 0 must be the comments tab and index 1 the check-in tab, to
        // match the branches in onTabSelected and the text taken from list[position].
        var titleList = ArrayList<String>()
        titleList.add("路段评价")
        titleList.add("打卡摩友")

        mTabLayouts(titleList)
        // The route id comes from the launching intent. The paging and report calls read it again
        // from the intent each time, and an empty string is sent if it is missing.
        val id = intent.getStringExtra("id") ?: ""
        // The map is taken with the view, so a route that loads before the location permission is
        // answered, or when it is refused, is still shown on it.
        mBaiduMap = mMapView.map
        // Clearing removes every overlay before anything for this route is drawn.
        mBaiduMap!!.clear()

        // The coordinates sent here are whatever AppManager holds at this moment, because the
        // permission request only comes after this call.
        getRouteInfo(id)

        requestPermissions()

        mapContainer.setScrollView(scrollView)

        // Opens its own loading progress, which is closed on success or on error.
        getUserInfo()

    }

    /** 动态请求定位权限 */
    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        // The permission result is handed to RequestPermissionsConsumer with this activity.
        val rxPermission = RxPermissions(this)
        rxPermission.request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
            .subscribe(RequestPermissionsConsumer(this))
    }

    /**
     * Pull-to-refresh and load-more reload whichever tab iType names, using the same sort type as
     * the tab.
     */
    inner class RefreshListener : RefreshListenerAdapter() {
        override fun onRefresh(refreshLayout: com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout?) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            if (iType == 1) {
                getClockList(pageNum, type)
            } else {
                getCommentList(pageNum)
            }
        }

        /**
         * Example: pages 1 and 2 are loaded and page 3 comes back empty, so pageNum returns to 2,
         * and the next load-more asks for page 3 again.
         */
        override fun onLoadMore(refreshLayout: com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout?) {
            super.onLoadMore(refreshLayout)
            // pageNum is raised before the request returns. It is lowered again when a later page
            // comes back empty or fails.
            pageNum++
            if (iType == 1) {
                getClockList(pageNum, type)
            } else {
                getCommentList(pageNum)
            }
        }
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Unregistered in onDestroy, so register and unregister stay paired over the activity's
        // life.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener(FinishClickListener)
        var metric = DisplayMetrics()
        // The screen size is read only once here. Both click branches below use these captured
        // values.
        windowManager.defaultDisplay.getMetrics(metric)
        var width = metric.widthPixels;     // 屏幕宽度（像素）
        var height = metric.heightPixels;
        var relm = rlMap.layoutParams as RelativeLayout.LayoutParams
        // The map starts square, as tall as the screen is wide. Example: on a 1080 x 2340 screen
        // it is 1080 high, and 2190 (2340 − 150) when enlarged.
        relm.height = width
        rlMap.layoutParams = relm
        ivEnlarge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isEnlarge = !isEnlarge
                if (isEnlarge) {//全屏
                    ivEnlarge.setImageResource(R.mipmap.icon_zoomout)

                    var relm = rlMap.layoutParams as RelativeLayout.LayoutParams
                    relm.height = height - 150
                    rlMap.layoutParams = relm
                } else {
                    ivEnlarge.setImageResource(R.mipmap.icon_quanping)
                    var relm = rlMap.layoutParams as RelativeLayout.LayoutParams
                    relm.height = width
                    rlMap.layoutParams = relm
                }
            }
        })

        ivJB.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getReportItem()
            }
        })

        // The down arrow shows the state for sort 1 and bjH shows it for sort 2. No arrow is set
        // here before the first click.
        var bj = ContextCompat.getDrawable(
            mContext,
            R.mipmap.icon_xiangxia
        )
        var bjH = ContextCompat.getDrawable(
            mContext,
            R.mipmap.icon_xl
        )
        tvDuration.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (type == 1) {
                    type = 2
                    tvDuration.setCompoundDrawablesWithIntrinsicBounds(null, null, bjH, null);
                } else {
                    type = 1
                    tvDuration.setCompoundDrawablesWithIntrinsicBounds(null, null, bj, null);
                }
                // The new sort starts again from the first page, which replaces the list.
                pageNum = 1
                getClockList(pageNum, type)
            }

        })

        // Both adapters start empty and are filled only through updateData from the paging
        // responses.
        mClockAdapter = ClockAdapter(mContext, ArrayList(), R.layout.adapter_clock)

        /** 路段评价 */
        mRoadEvaluationAdapter = RoadEvaluationAdapter(
            mContext,
            arrayListOf(),
            R.layout.adapter_road_evaluation
        )
        // A reply to a comment and a reply to a nested reply take the same path. The new reply
        // goes into the reply list of the comment at position, and itemPosition and upid are not
        // passed on.
        mRoadEvaluationAdapter.setOnItemBtnClickListener(object :
            RoadEvaluationAdapter.BtnClickListener {
            override fun onItemClickReply(view: View, position: Int, name: String, id: String) {
                showEditViewDialog("回复@" + name, position, id, name)
            }

            override fun onItemClickReplyItem(
                view: View,
                position: Int,
                itemPosition: Int,
                id: String,
                upid: String,
                name: String
            ) {
                showEditViewDialog("回复@" + name, position, id, name)
            }

            override fun onItemImg(view: View, position: Int, img: String) {
                showImageViewDialog(img)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // With nested scrolling off, the list moves with the surrounding scrollView instead of
        // scrolling by itself.
        mRecyclerView.isNestedScrollingEnabled = false
    }

    /**
     * A result with request and result code both 2000 starts a refresh. That runs onRefresh and
     * reloads page 1 of the current tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2000 -> {
                if (resultCode == 2000) {
                    refreshView.startRefresh()
                }
            }
        }
    }

    /**
     * Draws the layout at its current size. The layout must already be measured, since
     * createBitmap throws for a width or height of 0. ARGB_4444 uses half the memory of ARGB_8888
     * but keeps fewer color levels.
     */
    fun getScrollViewBitmap(layout: LinearLayout): Bitmap {
        val bitmap =
            Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        layout.draw(canvas)
        return bitmap
    }

    /**显示分享弹窗 */
    fun showRoadShareDialog(route: RouteBean) {
        if (mRoadShareDialog == null)
            mRoadShareDialog = RoadShareDialog(mContext)

        mRoadShareDialog?.showView(route, object : RoadShareDialog.DialogEvent {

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
     * Sends the image to a chat. sharePyq differs only in the scene. bmp is recycled here, so the
     * caller must not use it again; the 100 x 100 thumbnail is made before that.
     */
    fun shareWx(bmp: Bitmap) {
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
        bmp.recycle()

        msg.thumbData = TimeUtil.bmpToByteArray(thumbBmp, true)

        val sendReq = SendMessageToWX.Req()
        sendReq.transaction = "下载链接"
        sendReq.message = msg
        sendReq.scene = SendMessageToWX.Req.WXSceneSession// 发送到聊天界面 WXSceneSession；发送到朋友圈 WXSceneTimeline；添加到微信收藏 WXSceneFavorite

        App.wxApi.sendReq(sendReq)
    }

    fun sharePyq(bmp: Bitmap) {
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
        bmp.recycle()
        msg.thumbData = TimeUtil.bmpToByteArray(thumbBmp, true)

        val sendReq = SendMessageToWX.Req()
        sendReq.transaction = "下载链接"
        sendReq.message = msg
        sendReq.scene = SendMessageToWX.Req.WXSceneTimeline// 发送到聊天界面 WXSceneSession；发送到朋友圈 WXSceneTimeline；添加到微信收藏 WXSceneFavorite

        App.wxApi.sendReq(sendReq)
    }

    /**
     * text is shown as the reply prompt. Confirming sends the reply for commonId, and cancelling
     * does nothing.
     */
    fun showEditViewDialog(text: String, position: Int, commonId: String, nickname: String) {
        if (mEditViewDialog == null)
            mEditViewDialog = EditViewDialog(mContext)

        mEditViewDialog?.showView(text, object : EditViewDialog.DialogEvent {
            override fun onStart(text: String) {
                getRouteReply(commonId, text, nickname, position)
            }

            override fun onCancel() {

            }

        })
    }

    fun getUserInfo() {
        showLoadingProgress("")
        mMyModel.getUserInfo(object : BaseCallback<BaseResponse<UserIndexBean>> {
            override fun onSuccess(result: BaseResponse<UserIndexBean>) {
                avater = result.data?.avatar ?: ""
                userName = result.data?.nickname ?: ""
                cancelLoadingProgress()

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //用户回复评论
    fun getRouteReply(commonId: String, info: String, nickname: String, position: Int) {
        showLoadingProgress("")
        mRoadModel.getRouteReply(
            commonId,
            info,
            nickname,
            object : BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>> {
                override fun onSuccess(result: BaseResponse<RoadCommnetBean.ReplayBean>) {
                    cancelLoadingProgress()

                    var list = commentList.get(position)?.reply as MutableList
                    // If the response has no data, the list is written back unchanged.
                    result.data?.let { list.add(0, it) }

                    commentList.get(position).reply = list

                    mRoadEvaluationAdapter.notifyDataSetChanged()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    //举报列表
    fun getReportItem() {
        showLoadingProgress("")
        // The loading progress started here is left to ReportItemCallback.
        mRoadModel.getReportItem(ReportItemCallback(this@RoadDetailsActivity))
    }

    //举报提交
    fun getSubmitReport(info: String) {
        showLoadingProgress("")
        mRoadModel.getSubmitReport(
            intent.getStringExtra("id") ?: "",
            info,
            object : BaseCallback<BaseResponse<String>> {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }


    //获取路段详情数据
    fun getRouteInfo(routeId: String) {
        showLoadingProgress("")
        mRoadModel.getRouteInfo(
            routeId,
            AppManager.longitude,
            AppManager.latitude,
            RouteInfoCallback(this@RoadDetailsActivity, routeId)
        )
    }


    /**
     * Holds the last trace added by setAnimationTraceOverlay, so upDataMapStatus can read its
     * bounds.
     */
    var mTraceOverlay: TraceOverlay? = null

    /**
     * The listener is added before the tabs, so selecting the first tab already runs its branch
     * and loads comments page 1.
     */
    fun mTabLayouts(list: MutableList<String>) {
        mTabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // Clearing the custom view brings back the tab's plain text. The selected tab
                    // gets a freshly inflated tab_iterm view each time.
                    tab?.customView = null
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.tab_iterm, null)
                    val textView = view.findViewById<TextView>(R.id.tv_tab)
                    tab?.apply {
                        textView.setText(list[position])
                        customView = textView
                    }
                    // A tab switch resets paging, swaps the shared RecyclerView's adapter and
                    // loads page 1 of that tab. The card row llCard is shown only for check-ins.
                    when (tab?.position) {
                        0 -> {
                            llCard.setVisibility(View.GONE)

                            iType = 0
                            pageNum = 1
                            mRecyclerView.adapter = mRoadEvaluationAdapter
                            getCommentList(pageNum)
                        }
                        1 -> {
                            llCard.setVisibility(View.VISIBLE)
                            iType = 1
                            pageNum = 1
                            mRecyclerView.adapter = mClockAdapter
                            getClockList(pageNum, type)
                        }
                    }
                }
            }
        )
        for (currentTab in list) {
            mTabLayout.addTab(mTabLayout.newTab().setText(currentTab))
        }

        mTabLayout.getTabAt(0)?.select()
    }


    /**
     * Shows the given image URLs through Glide, with circle indicators, auto-playing every 3000
     * ms.
     */
    fun banner(list: List<String>) {
        bannerCount.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(list)
        bannerCount.setBannerAnimation(Transformer.Default)
        bannerCount.isAutoPlay(true)
        bannerCount.setDelayTime(3000)
        bannerCount.setIndicatorGravity(BannerConfig.CENTER)
        bannerCount.start()
    }


    //获取打卡列表
    fun getClockList(page: Int, sort: Int) {
        mRoadModel.getClockList(intent.getStringExtra("id") ?: "", page, sort, object :
            BaseCallback<BaseResponse<List<ClockListBean>>> {
            override fun onError(message: String) {
                // A failed page is finished like an answered one; a failed later page is asked
                // for again on the next load-more.
                if (pageNum == 1) {
                    refreshView.finishRefreshing()
                } else {
                    pageNum--
                    refreshView.finishLoadmore()
                }
                EasyToast.DEFAULT.show(message)
            }

            override fun onSuccess(result: BaseResponse<List<ClockListBean>>) {
                // A null data field throws here. An empty first page clears the list, so the empty
                // list is shown.
                if (pageNum == 1) {
                    clockList.clear()
                    for (temp in result.data!!) {
                        clockList.add(temp)
                    }
                    refreshView.finishRefreshing()
                } else {
                    // An empty later page adds nothing and lowers pageNum by 1, as the note in
                    // RefreshListener explains.
                    if (result.data?.size!! > 0) {
                        for (temp in result.data!!) {
                            clockList.add(temp)
                        }
                    } else {
                        pageNum--
                    }
                    refreshView.finishLoadmore()
                }
                // The adapter gets the full accumulated list, not just this page.
                mClockAdapter.updateData(clockList)
            }
        })
    }

    //获取评论列表
    fun getCommentList(page: Int) {
        mRoadModel.getCommentList(intent.getStringExtra("id") ?: "", page, object :
            BaseCallback<BaseResponse<List<RoadCommnetBean>>> {
            override fun onError(message: String) {
                // A failed page is finished like an answered one; a failed later page is asked
                // for again on the next load-more.
                if (pageNum == 1) {
                    refreshView.finishRefreshing()
                } else {
                    pageNum--
                    refreshView.finishLoadmore()
                }
                EasyToast.DEFAULT.show(message)
            }

            override fun onSuccess(result: BaseResponse<List<RoadCommnetBean>>) {
                if (pageNum == 1) {
                    commentList.clear()
                    for (temp in result.data!!) {
                        commentList.add(temp)
                    }
                    refreshView.finishRefreshing()
                } else {
                    if (result.data?.size!! > 0) {
                        for (temp in result.data!!) {
                            commentList.add(temp)
                        }
                    } else {
                        pageNum--
                    }
                    refreshView.finishLoadmore()
                }
                // setClean is called on the adapter before each update with the full accumulated
                // list.
                mRoadEvaluationAdapter.setClean()
                mRoadEvaluationAdapter.updateData(commentList)
            }
        })
    }

    /**
     * 设置地图中心点以及缩放级别
     */
    fun setMapLocation(pointsDraw: MutableList<LatLng>) {

        val builder = MapStatus.Builder()

        val locData = MyLocationData.Builder()
            .latitude(pointsDraw[pointsDraw.size / 2].latitude)
            .longitude(pointsDraw[pointsDraw.size / 2].longitude)
            .build()
        mBaiduMap?.setMyLocationData(locData)

        builder.target(pointsDraw[pointsDraw.size / 2]).zoom(16f)
        mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    /**
     * Adds an animated line through pointsDraw. averageSpeed is truncated to an Int and used as
     * the animation time; for example, 2500.9 becomes 2500. The overlay is stored in mTraceOverlay
     * for the framing done when the animation ends.
     */
    fun setAnimationTraceOverlay(averageSpeed: Double, pointsDraw: MutableList<LatLng>) {
        //轨迹覆盖组件配置项
        val traceOverlayOptions = TraceOptions()
        //设置轨迹动画时间
        traceOverlayOptions.animationTime(averageSpeed.toInt())
        //设置动画状态，true为开启，false为关闭
        traceOverlayOptions.animate(true)
        //设置轨迹动画类型
        traceOverlayOptions.animationType(TraceOptions.TraceAnimateType.TraceOverlayAnimationEasingCurveLinear)
        //设置轨迹颜色
        traceOverlayOptions.color(0xAA00CD00.toInt())
        //设置轨迹宽度，单位：像素
        traceOverlayOptions.width(10)
        traceOverlayOptions.points(pointsDraw)
        traceOverlayOptions.setTrackMove(true)

        // If mBaiduMap is null, mTraceOverlay becomes null and the framing at the end returns
        // early.
        mTraceOverlay = mBaiduMap?.addTraceOverlay(traceOverlayOptions, object :
            TraceAnimationListener {
            override fun onTraceAnimationUpdate(percent: Int) {

            }

            override fun onTraceUpdatePosition(position: LatLng?) {

            }

            override fun onTraceAnimationFinish() {
                //轨迹动画结束后,自动将轨迹显示到地图范围中
                upDataMapStatus()
            }
        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        bean.eventType
    }

    //百度地图 设置轨迹缩放
    private fun upDataMapStatus() {
        if (null == mTraceOverlay || null == mBaiduMap) {
            return
        }
        val latLngBounds: LatLngBounds = mTraceOverlay?.latLngBounds!!
        mBaiduMap?.setMapStatus(
            MapStatusUpdateFactory.newLatLngBounds(
                latLngBounds
            )
        )
    }

    /**
     * The MapView needs the activity's destroy, resume and pause forwarded to it, as the three
     * overrides here do.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    /**显示图片预览弹窗 */
    fun showImageViewDialog(url: String) {
        if (mImageViewDialog == null)
            mImageViewDialog = ImageViewDialog(mContext)

        mImageViewDialog?.showView(url)
    }

    /**
     * Picks the background icon from a two-digit code string. The match is exact, so "0" or "3"
     * without the leading zero, and any code not listed, fall to the else icon.
     */
    fun setImg(wid: String) {
        when (wid) {
            "00" -> ivTanqi.setBackgroundResource(R.drawable.qing)
            "01" -> ivTanqi.setBackgroundResource(R.drawable.qingduoyun)
            "02" -> ivTanqi.setBackgroundResource(R.drawable.yintian1)
            "03" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "04" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "05" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "06" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "07" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "08" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "09" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "10" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "11" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "12" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "13" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "14" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "15" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "16" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "17" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "18" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "19" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "20" -> ivTanqi.setBackgroundResource(R.drawable.wu)
            "21" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "22" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "23" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "24" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "25" -> ivTanqi.setBackgroundResource(R.drawable.yu)
            "26" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "27" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "28" -> ivTanqi.setBackgroundResource(R.drawable.xue)
            "29" -> ivTanqi.setBackgroundResource(R.drawable.wu)
            "30" -> ivTanqi.setBackgroundResource(R.drawable.wu)
            "31" -> ivTanqi.setBackgroundResource(R.drawable.wu)
            "53" -> ivTanqi.setBackgroundResource(R.drawable.wu)
            else -> ivTanqi.setBackgroundResource(R.drawable.qingduoyun)
        }
    }

    /**
     * Asks for the route's favorite state. A null result counts as 0, so cbFavorite is unchecked.
     */
    fun getRouteCollection(routeId: String) {
        showLoadingProgress("")
        mRoadModel.getRouteCollection(
            routeId, object : BaseCallback<BaseResponse<Int>> {

                override fun onSuccess(result: BaseResponse<Int>) {
                    cancelLoadingProgress()
                    isCollection = result.data ?: 0
                    cbFavorite.isChecked = isCollection != 0
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            }
        )
    }
}
