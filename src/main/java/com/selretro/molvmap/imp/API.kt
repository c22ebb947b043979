/*
 * Declares the app's server calls as a Retrofit service. Each method POSTs a caller-built OkHttp
 * RequestBody to its path and returns an RxJava Observable that yields the reply, parsed into a
 * BaseResponse wrapping the payload type in its signature. As with Retrofit's RxJava adapters, no
 * request is sent until the Observable is subscribed. Paths starting with a slash resolve from the
 * root of the base URL's host. getUploadMore's path has no leading slash, so it resolves against
 * the base URL's own path, and the two differ whenever that base URL has a path.
 */
package com.selretro.molvmap.imp

import com.selretro.molvmap.bean.AchievementBean
import com.selretro.molvmap.bean.BehaviorBean
import com.selretro.molvmap.bean.BuildTradkBean
import com.selretro.molvmap.bean.CarBeandBean
import com.selretro.molvmap.bean.CarInfoBean
import com.selretro.molvmap.bean.ClockListBean
import com.selretro.molvmap.bean.ClockSummaryBean
import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.bean.FindBean
import com.selretro.molvmap.bean.HistoryRecordBean
import com.selretro.molvmap.bean.IntegralTankBean
import com.selretro.molvmap.bean.LaseCommentBean
import com.selretro.molvmap.bean.PhoneSetBean
import com.selretro.molvmap.bean.PointInfoBean
import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.bean.RoadRankBean
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.bean.RouteLibraryBean
import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.bean.ShopDetailsBean
import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.bean.ShopTypeBean
import com.selretro.molvmap.bean.UpImageEntity
import com.selretro.molvmap.bean.UpImageListEntity
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.bean.UserInfoBean
import com.selretro.molvmap.bean.UserRankBean
import com.selretro.molvmap.bean.VersionInfoBean
import com.selretro.molvmap.bean.VideoBean
import com.selretro.molvmap.client.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Several paths are shared by methods that expect different result types. /api/User/rank backs
 * getIntegralRank, getRoadRank and getUserRank, and /api/User/collection backs
 * getMyRoadCollection, getMyPointCollection and getMyShopCollection. Only the request body can
 * tell those calls apart, so each caller's body must match the list type it expects.
 * getRouteCollection, getPointCollection and getCollectioin return an Int payload rather than a
 * String. The reply endpoints for routes, points and shops all return the same
 * RoadCommnetBean.ReplayBean type.
 */
interface API {
    /*发送短信验证码*/
    @POST("/api/User/sendSMS")
    fun getSendSms(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*登录*/
    @POST("/api/User/mobilelogin")
    fun getLogin(@Body body: RequestBody) : Observable<BaseResponse<UserInfoBean>>
    /*首页*/
    @POST("/api/Index/index")
    fun getRoadIndex(@Body body: RequestBody) : Observable<BaseResponse<RoadIndexBean>>
    /*上传文件*/
    @POST("/api/Common/upload")
    fun getUploadFile(@Body body: RequestBody) : Observable<BaseResponse<UpImageEntity>>
    /*上传多个文件*/
    @POST("api/Common/uploadMore")
    fun getUploadMore(@Body body: RequestBody) : Observable<BaseResponse<UpImageListEntity>>
    /*获取路线类型*/
    @POST("/api/Route/type")
    fun getRouteType(@Body body: RequestBody) : Observable<BaseResponse<List<RouteTypeBean>>>
    /*获取路线难度系数*/
    @POST("/api/Route/difficulty")
    fun getRouteDifficulty(@Body body: RequestBody) : Observable<BaseResponse<List<RouteTypeBean>>>
    /*获取常见路况*/
    @POST("/api/Route/traffic")
    fun getRouteTraffic(@Body body: RequestBody) : Observable<BaseResponse<List<RouteTypeBean>>>
    /*获取特色路线*/
    @POST("/api/Route/routeInfo")
    fun getRouteSpecial(@Body body: RequestBody) : Observable<BaseResponse<List<RouteTypeBean>>>
    /*路线列表*/
    @POST("/api/Route/list")
    fun getRouteList(@Body body: RequestBody) : Observable<BaseResponse<List<RouteLibraryBean>>>
    /*路线详情*/
    @POST("/api/Route/info")
    fun getRouteInfo(@Body body: RequestBody) : Observable<BaseResponse<RouteBean>>
    /*轮播*/
    @POST("/api/Route/banner")
    fun getRouteBanner(@Body body: RequestBody) : Observable<BaseResponse<List<String>>>
    /*创建路线*/
    @POST("/api/Route/create")
    fun getRoutecreate(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*路线行为*/
    @POST("/api/Route/behavior")
    fun getBehavior(@Body body: RequestBody) : Observable<BaseResponse<BehaviorBean>>
    /*路线收藏*/
    @POST("/api/Route/collection")
    fun getRouteCollection(@Body body: RequestBody) : Observable<BaseResponse<Int>>
    /*最后一条评论*/
    @POST("/api/Route/getLastComment")
    fun getLastComment(@Body body: RequestBody) : Observable<BaseResponse<LaseCommentBean>>
    /*路线评论列表*/
    @POST("/api/Route/commentList")
    fun getCommentList(@Body body: RequestBody) : Observable<BaseResponse<List<RoadCommnetBean>>>
    ////添加评论
    @POST("/api/Route/comment")
    fun getRouteComment(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*路线评论 回复*/
    @POST("/api/Route/reply")
    fun getRouteReply(@Body body: RequestBody) : Observable<BaseResponse<RoadCommnetBean.ReplayBean>>
    /*创建草稿*/
    @POST("/api/Route/createDraft")
    fun getCreateDraft(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*草稿列表*/
    @POST("/api/Route/draftList")
    fun getRouteDraftList(@Body body: RequestBody) : Observable<BaseResponse<List<DradListBean>>>
    /*我的路线*/
    @POST("/api/Route/mine")
    fun getRouteMine(@Body body: RequestBody) : Observable<BaseResponse<List<DradListBean>>>
    /*获取草稿内容*/
    @POST("/api/Route/draftInfo")
    fun getDraftInfo(@Body body: RequestBody) : Observable<BaseResponse<RouteBean>>
    /*编辑路线*/
    @POST("/api/Route/edit")
    fun getRouteEdit(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*路线确认*/
    @POST("/api/Route/confirm")
    fun getRouteConfirm(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*确认打卡*/
    @POST("/api/Route/clock")
    fun getRouteClock(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*我的打卡*/
    @POST("/api/Route/myClock")
    fun getRouteMyClock(@Body body: RequestBody) : Observable<BaseResponse<List<HistoryRecordBean>>>
    /*删除草稿*/
    @POST("/api/Route/deleteDraft")
    fun getRouteDeleteDraft(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*获取骑行*/
    @POST("/api/Route/startTrack")
    fun getStartTrack(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*生成轨迹图*/
    @POST("/api/Route/buildTrack")
    fun getBuildTrack(@Body body: RequestBody) : Observable<BaseResponse<BuildTradkBean>>
    /*获取所有品牌*/
    @POST("/api/Car/brand")
    fun getCarBrand(@Body body: RequestBody) : Observable<BaseResponse<List<CarBeandBean>>>
    /*获取品牌下的型号*/
    @POST("/api/Car/model")
    fun getCarModel(@Body body: RequestBody) : Observable<BaseResponse<List<CarBeandBean>>>
    /*获取车辆类型*/
    @POST("/api/Car/type")
    fun getCarType(@Body body: RequestBody) : Observable<BaseResponse<List<CarBeandBean>>>
    /*创建车辆*/
    @POST("/api/Car/create")
    fun getCarCreate(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*获取用户车辆列表*/
    @POST("/api/Car/mine")
    fun getCarMaine(@Body body: RequestBody) : Observable<BaseResponse<List<CarInfoBean>>>
    /*设置默认*/
    @POST("/api/Car/default")
    fun getCarDefault(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*删除车辆*/
    @POST("/api/Car/delete")
    fun getCarDelete(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*获取路线报错建议项*/
    @POST("/api/Route/getReportItem")
    fun getReportItem(@Body body: RequestBody) : Observable<BaseResponse<List<RouteTypeBean>>>
    /*提交报错内容*/
    @POST("/api/Route/submitReport")
    fun getSubmitReport(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*全部视频*/
    @POST("/api/Video/list")
    fun getVideoList(@Body body: RequestBody) : Observable<BaseResponse<List<VideoBean>>>
    /*获取版本信息*/
    @POST("/api/index/versionHandle")
    fun getVersionInfo(@Body body: RequestBody) : Observable<BaseResponse<VersionInfoBean.UpdateData>>
    /*个人信息*/
    @POST("/api/User/index")
    fun getUserIndex(@Body body: RequestBody) : Observable<BaseResponse<UserIndexBean>>
    /*我的收藏路线*/
    @POST("/api/User/collection")
    fun getMyRoadCollection(@Body body: RequestBody) : Observable<BaseResponse<List<RouteLibraryBean>>>
    /*发现页面列表*/
    @POST("/api/index/found")
    fun getFindList(@Body body: RequestBody) : Observable<BaseResponse<FindBean>>
    /*积分榜*/
    @POST("/api/User/rank")
    fun getIntegralRank(@Body body: RequestBody) : Observable<BaseResponse<List<IntegralTankBean>>>
    /*预约服务*/
    @POST("/api/Index/appointment")
    fun getAppointment(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*客服电话*/
    @POST("/api/User/server")
    fun getServerPhone(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*个人页面 签到*/
    @POST("/api/User/sign")
    fun getUserSign(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*获取个人页面信息*/
    @POST("/api/User/getInfo")
    fun getUserInfo(@Body body: RequestBody) : Observable<BaseResponse<UserIndexBean>>
    /*修改用户信息*/
    @POST("/api/User/setInfo")
    fun getSetInfo(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*路跑排行榜*/
    @POST("/api/User/rank")
    fun getRoadRank(@Body body: RequestBody) : Observable<BaseResponse<List<RoadRankBean>>>
    /*后台优化建议*/
    @POST("/api/Index/optimizeInfo")
    fun getOptimizeInfo(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*获取优化建议*/
    @POST("/api/Index/optimize")
    fun getOptimize(@Body body: RequestBody) : Observable<BaseResponse<PhoneSetBean>>
    /*删除路线点标*/
    @POST("/api/Point/delete")
    fun getPointDelet(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*我的收藏标点*/
    @POST("/api/User/collection")
    fun getMyPointCollection(@Body body: RequestBody) : Observable<BaseResponse<List<RoadIndexBean.PointBean>>>
    /*我的所有标点*/
    @POST("/api/Point/mine")
    fun getMyPointMine(@Body body: RequestBody) : Observable<BaseResponse<List<RoadIndexBean.PointBean>>>
    /*标点集合*/
    @POST("/api/Point/list")
    fun getPointList(@Body body: RequestBody) : Observable<BaseResponse<List<RoadIndexBean.PointBean>>>
    /*标点收藏*/
    @POST("/api/Point/collection")
    fun getPointCollection(@Body body: RequestBody) : Observable<BaseResponse<Int>>
    /*创建标记*/
    @POST("/api/Point/create")
    fun getPointCreate(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*点标报错*/
    @POST("/api/Point/submitReport")
    fun getPointSubmitReport(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*报错项目*/
    @POST("/api/Point/getReportItem")
    fun getPointReportItem(@Body body: RequestBody) : Observable<BaseResponse<List<RouteTypeBean>>>
    /*回复*/
    @POST("/api/Point/reply")
    fun getPointReply(@Body body: RequestBody) : Observable<BaseResponse<RoadCommnetBean.ReplayBean>>
    /*评论*/
    @POST("/api/Point/comment")
    fun getRointComment(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*点标信息*/
    @POST("/api/Point/info")
    fun getPointInfo(@Body body: RequestBody) : Observable<BaseResponse<PointInfoBean>>
    /*评论列表*/
    @POST("/api/Point/commentList")
    fun getPointCommentList(@Body body: RequestBody) : Observable<BaseResponse<List<RoadCommnetBean>>>
    /*店铺类型*/
    @POST("/api/Shop/type")
    fun getShopType(@Body body: RequestBody) : Observable<BaseResponse<List<ShopTypeBean>>>
    /*店铺列表*/
    @POST("/api/Shop/list")
    fun getShopList(@Body body: RequestBody) : Observable<BaseResponse<List<ShopMineBean>>>
    /*店铺详情*/
    @POST("/api/Shop/info")
    fun getShopInfo(@Body body: RequestBody) : Observable<BaseResponse<ShopDetailsBean>>
    /*创建一个店铺*/
    @POST("/api/Shop/create")
    fun getShopCreate(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*店铺收藏 */
    @POST("/api/Shop/collection")
    fun getCollectioin(@Body body: RequestBody) : Observable<BaseResponse<Int>>
    /*添加"我要"店铺 */
    @POST("/api/Shop/myMark")
    fun getShopMyMark(@Body body: RequestBody) : Observable<BaseResponse<List<ShopMineBean>>>
    /*所有喜欢的店铺 */
    @POST("/api/Shop/like")
    fun getShopLike(@Body body: RequestBody) : Observable<BaseResponse<List<ShopMineBean>>>
    /*我的收藏小店 */
    @POST("/api/User/collection")
    fun getMyShopCollection(@Body body: RequestBody) : Observable<BaseResponse<List<ShopMineBean>>>
    /*我创建的 */
    @POST("/api/Shop/mine")
    fun getShopMine(@Body body: RequestBody) : Observable<BaseResponse<List<ShopMineBean>>>
    /*是否是自己的 */
    @POST("/api/Shop/isMine")
    fun getShopIsMine(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*编辑*/
    @POST("/api/Shop/edit")
    fun getShopEdit(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*回复*/
    @POST("/api/Shop/reply")
    fun getShopReply(@Body body: RequestBody) : Observable<BaseResponse<RoadCommnetBean.ReplayBean>>
    /*评论列表*/
    @POST("/api/Shop/commentList")
    fun getShopCommentList(@Body body: RequestBody) : Observable<BaseResponse<List<RoadCommnetBean>>>
    /*评论*/
    @POST("/api/Shop/comment")
    fun getShopComment(@Body body: RequestBody) : Observable<BaseResponse<String>>
    /*个人总成就*/
    @POST("/api/User/achievement")
    fun getAchievement(@Body body: RequestBody) : Observable<BaseResponse<AchievementBean>>
    /*用户积分排行榜*/
    @POST("/api/User/rank")
    fun getUserRank(@Body body: RequestBody) : Observable<BaseResponse<List<UserRankBean>>>
    /*骑行时长*/
    @POST("/api/Route/clockSummary")
    fun getClockSummary(@Body body: RequestBody) : Observable<BaseResponse<ClockSummaryBean>>
    /*路线导航  骑行历史*/
    @POST("/api/Route/clockList")
    fun getClockList(@Body body: RequestBody) : Observable<BaseResponse<List<ClockListBean>>>
    /*路线导航  骑行*/
    @POST("/api/Route/clockComplete")
    fun getClockComplete(@Body body: RequestBody) : Observable<BaseResponse<String>>

}
