/*
 * Wraps the app's road, point, shop, ranking, upload and feed server calls behind one method per
 * endpoint, each taking plain values and a BaseCallback. Every method except the two uploads
 * follows the same path. It takes the base request map from BaseBiz, adds its own keys, and turns
 * the map into a body with Client.INSTANCE.responseBodyFnc. It then passes the matching API call
 * to observe and subscribes a dedicated observer built around the listener. The uploads build
 * their bodies from file paths instead, so they carry no base request fields. No method returns a
 * value, and the only state kept is the API proxy made once in the constructor.
 */
package com.selretro.molvmap.model

import android.util.ArrayMap
import com.selretro.molvmap.bean.BehaviorBean
import com.selretro.molvmap.bean.BuildTradkBean
import com.selretro.molvmap.bean.ClockListBean
import com.selretro.molvmap.bean.ClockSummaryBean
import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.bean.FindBean
import com.selretro.molvmap.bean.IntegralTankBean
import com.selretro.molvmap.bean.LaseCommentBean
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
import com.selretro.molvmap.bean.UserRankBean
import com.selretro.molvmap.bean.VideoBean
import com.selretro.molvmap.client.BaseBiz
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.client.Client
import com.selretro.molvmap.client.ClientLoader
import com.selretro.molvmap.client.serverAddress
import com.selretro.molvmap.imp.API
import com.selretro.molvmap.imp.BaseCallback

/**
 * Results are delivered only through the listener handed to each method, so callers get nothing
 * back directly and must wait for the callback.
 */
class RoadModel : ClientLoader {
	/**
	 * Created once in the constructor and shared by every request method below, the uploads
	 * included.
	 */
	private val api: API
	constructor() {
		// Builds the proxy from the API interface against the address wrapped by serverAddress, so
		// every endpoint below resolves against this one base.
		api = Client.INSTANCE.create(serverAddress("https://api.roadapp.example"), API::class.java)
	}

	/**
	 * pageSize is fixed at 10, so callers choose only the position, the search key and the page
	 * index.
	 */
	fun getRouteList(lng: String, lat: String, key: String, page: Int, listener: BaseCallback<BaseResponse<List<RouteLibraryBean>>>) {
		// Every body starts from the base request map, and the keys added below sit beside
		// whatever it already holds. ArrayMap replaces the value of an existing key, so a base
		// field with the same name as one set here is overwritten.
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["lng"] = lng
		map["lat"] = lat
		map["key"] = key
		map["page"] = page
		map["pageSize"] = 10
		// responseBodyFnc turns the filled map into the request body, and the API call built from
		// it is passed to observe. The subscribed RouteListObserver holds the listener, which is
		// how the route list reaches the caller.
		observe(api.getRouteList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteListObserver(listener))
	}

	/**
	 * Same shape as getRouteList without the key filter, again with a page size of 10.
	 */
	fun getPointList(lng: String, lat: String,  page: Int, listener: BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["lng"] = lng
		map["lat"] = lat
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getPointList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointListObserver(listener))
	}

	/**
	 * Passes the caller's type through unchanged, unlike getMyPointCollection, which pins type to
	 * 4.
	 */
	fun getMyPointMine(page: Int, type: Int, lng: String, lat: String, listener: BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["page"] = page
		map["type"] = type
		map["pageSize"] = 10
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getMyPointMine(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(MyPointMineObserver(listener))
	}

	/**
	 * Sends only point_id beside the base fields, and the String result arrives through
	 * PointDeletObserver.
	 */
	fun getPointDelet(pointId: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map.put("point_id", pointId)
		observe(api.getPointDelet(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointDeletObserver(listener))
	}

	/**
	 * Looks up by trid, the same key getCreateDraft sends.
	 */
	fun getBehavior(trid: String, listener: BaseCallback<BaseResponse<BehaviorBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map.put("trid", trid)
		observe(api.getBehavior(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(BehaviorObserver(listener))
	}

	/**
	 * Sends nothing but the base request. getRouteDifficulty, getRouteTraffic, getRouteSpecial,
	 * getReportItem and getPointReportItem have the same shape and result type and differ only in
	 * endpoint and observer.
	 */
	fun getRouteType(listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getRouteType(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteTypeObserver(listener))
	}

	fun getRouteDifficulty(listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getRouteDifficulty(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteDifficultyObserver(listener))
	}

	fun getRouteTraffic(listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getRouteTraffic(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteTrafficObserver(listener))
	}

	fun getRouteSpecial(listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getRouteSpecial(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteSpecialObserver(listener))
	}

	/**
	 * Maps each parameter to a snake_case key, and every value goes out as a String. Numeric track
	 * figures such as length, speed or alt_max must therefore be formatted by the caller before
	 * the call.
	 */
	fun getCreateDraft(trid: String, length: String, bend: String, alt_max: String, alt_min: String,
					   duration: String, angle: String, speed: String, start_time: String,
					   name: String, type: String, difficulty: String,
					   traffic: String, special: String, star: String,
					   bendStar: String, viewStar: String,
					   qualityStar: String, images: String, info: String,
					   listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["length"] = length
		map["bend"] = bend
		map["alt_max"] = alt_max
		map["alt_min"] = alt_min
		map["duration"] = duration
		map["angle"] = angle
		map["speed"] = speed
		map["start_time"] = start_time
		// name is stored under the title key, the same key getRoutecreate and getRouteEdit use for
		// their title parameter.
		map["title"] = name
		map["type"] = type
		map["trid"] = trid
		map["difficulty"] = difficulty
		map["traffic"] = traffic
		map["special"] = special
		map["star"] = star
		map["bend_star"] = bendStar
		map["view_star"] = viewStar
		map["quality_star"] = qualityStar
		map["images"] = images
		map["info"] = info
		observe(api.getCreateDraft(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(CreateDraftObserver(listener))
	}

	/**
	 * pageSize is 999 rather than the 10 used by most list calls, so page 1 can cover up to 999
	 * drafts in one response if the server applies pageSize.
	 */
	fun getRouteDraftList(page: Int, lng: String, lat: String, listener: BaseCallback<BaseResponse<List<DradListBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["page"] = page
		// The caller's page index still goes with the 999 size, so page 2 would start after the
		// first 999 entries.
		map["pageSize"] = 999
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getRouteDraftList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteDraftListObserver(listener))
	}

	/**
	 * Same body as getRouteDraftList, including the 999 page size, sent to a different endpoint.
	 */
	fun getRouteMine(page: Int, lng: String, lat: String, listener: BaseCallback<BaseResponse<List<DradListBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["page"] = page
		map["pageSize"] = 999
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getRouteMine(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteMineObserver(listener))
	}

	/**
	 * Coordinates are Doubles here and are stored as boxed numbers, while getPointInfo stores
	 * Strings. How each form is written into the body depends on responseBodyFnc.
	 */
	fun getRouteInfo(routeId: String, lng: Double, lat: Double, listener: BaseCallback<BaseResponse<RouteBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		// lat is put before lng here, but ArrayMap keeps entries ordered by key hash, not by
		// insertion. The order of the puts has no effect on the map's contents or iteration.
		map["lat"] = lat
		map["lng"] = lng
		observe(api.getRouteInfo(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteInfoObserver(listener))
	}

	/**
	 * The listener's payload is typed RouteBean?, so the caller must handle a null draft body.
	 */
	fun getDraftInfo(draftId: String, listener: BaseCallback<BaseResponse<RouteBean?>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["draft_id"] = draftId
		observe(api.getDraftInfo(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(DraftInfoObserver(listener))
	}

	/**
	 * Takes the descriptive fields of getCreateDraft without the track figures and trid, and
	 * refers to the draft by draft_id. getRouteEdit sends the same set keyed by route_id, and the
	 * listener payload here is String?.
	 */
	fun getRoutecreate(title: String,
					   type: String,
					   difficulty: String,
					   traffic: String,
					   special: String,
					   draftId: String,
					   star: String,
					   bendStar: String,
					   viewStar: String,
					   qualityStar: String,
					   images: String,
					   info: String, listener: BaseCallback<BaseResponse<String?>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["title"] = title
		map["type"] = type
		map["difficulty"] = difficulty
		map["traffic"] = traffic
		map["special"] = special
		map["draft_id"] = draftId
		map["star"] = star
		map["bend_star"] = bendStar
		map["view_star"] = viewStar
		map["quality_star"] = qualityStar
		map["images"] = images
		map["info"] = info
		observe(api.getRoutecreate(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RoutecreateObserver(listener))
	}

	/**
	 * Sends only draft_id, the key getDraftInfo and getRouteDeleteDraft also use.
	 */
	fun getRouteConfirm(draftId: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["draft_id"] = draftId
		observe(api.getRouteConfirm(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteConfirmObserver(listener))
	}

	/**
	 * Sends route_id only and expects a String result.
	 */
	fun getRouteClock(routeId: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		observe(api.getRouteClock(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteClockObserver(listener))
	}

	/**
	 * The time parameter is sent as duration_time next to duration, so the two values must not be
	 * swapped by callers.
	 */
	fun getClockComplete(id: String, duration: String, time: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["id"] = id
		map["duration"] = duration
		map["duration_time"] = time
		observe(api.getClockComplete(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ClockCompleteObserver(listener))
	}

	/**
	 * Sends only entity, and getBuildTrack sends the same key along with a start and end time.
	 */
	fun getStartTrack(entity: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["entity"] = entity
		observe(api.getStartTrack(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(StartTrackObserver(listener))
	}

	/**
	 * point is the last parameter and defaults to null, so existing callers can omit it. The
	 * listener's response type is nullable here, unlike most methods in this class.
	 */
	fun getBuildTrack(startTime: String, endTime: String, entity: String, listener: BaseCallback<BaseResponse<BuildTradkBean>?>, point: List<String>? = null) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["start_time"] = startTime
		map["end_time"] = endTime
		map["entity"] = entity
		// 本机记录的轨迹点（"lng,lat"）
		if (point != null) map["point"] = point
		observe(api.getBuildTrack(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(BuildTrackObserver(listener))
	}

	/**
	 * Every field is a String, including lng, lat and isOwner. getShopIsMine and getShopEdit send
	 * this same key set plus shop_id.
	 */
	fun getShopCreate(name: String,
					  typeId: String,
					  city: String,
					  address: String,
					  lng: String,
					  lat: String,
					  owner: String,
					  tel: String,
					  shopImage: String,
					  isOwner: String,
					  consumption: String,
					  info: String,
					  infoImages: String,
					  giving: String,
					  businessImage: String,
					  ownerCardImage: String,
					  ownerCardImageBack: String,
					  info1: String,
					  info2: String,
					  info3: String,
					  giving1: String,
					  giving2: String,
					  giving3: String,
					  listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["name"] = name
		map["type_id"] = typeId
		map["city"] = city
		map["address"] = address
		map["lng"] = lng
		map["lat"] = lat
		map["owner"] = owner
		map["tel"] = tel
		map["shop_image"] = shopImage
		map["is_owner"] = isOwner
		map["consumption"] = consumption
		map["info"] = info
		// The numbered parameters are sent one number higher: info1 to info3 go out as info2 to
		// info4, and giving1 to giving3 as giving2 to giving4, while info and giving keep the
		// unnumbered keys.
		map["info2"] = info1
		map["info3"] = info2
		map["info4"] = info3
		map["info_images"] = infoImages
		map["giving"] = giving
		map["giving2"] = giving1
		map["giving3"] = giving2
		map["giving4"] = giving3
		map["business_image"] = businessImage
		map["owner_card_image"] = ownerCardImage
		map["owner_card_image_back"] = ownerCardImageBack
		observe(api.getShopCreate(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopCreateObserver(listener))
	}


	/**
	 * Builds the body from a file path and name with responseBodyFncFile instead of the base
	 * request map, so none of the base fields go with the upload.
	 */
	fun getUploadFile(filePath: String, fileName: String, listener: BaseCallback<BaseResponse<UpImageEntity>>) {
		observe(api.getUploadFile(Client.INSTANCE.responseBodyFncFile(filePath, fileName)))
				.subscribe(UploadFileObserver(listener))
	}

	/**
	 * Sends every path in one body via responseBodyMoreFncFile and gets one list entity back
	 * rather than one UpImageEntity per file. The list is passed through without any size check,
	 * so an empty list is sent as is.
	 */
	fun getUploadMore(filePaths: List<String>, listener: BaseCallback<BaseResponse<UpImageListEntity>>) {
		observe(api.getUploadMore(Client.INSTANCE.responseBodyMoreFncFile(filePaths)))
				.subscribe(UploadMoreObserver(listener))
	}

	/**
	 * pageSize is fixed at 100, and sort is passed through as the caller's Int without checking.
	 */
	fun getClockList(routeId: String, page: Int, sort: Int, listener: BaseCallback<BaseResponse<List<ClockListBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		map["page"] = page
		map["pageSize"] = 100
		map["sort"] = sort
		observe(api.getClockList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ClockListObserver(listener))
	}


	/**
	 * Sends four star ratings, text and images for a route. getRointComment sends the same keys
	 * with point_id instead of route_id, and getShopComment keeps only star, info and images.
	 */
	fun getRouteComment(routeId: String,
						star: String,
						bendStar: String,
						viewStar: String,
						qualityStar: String,
						info: String,
						images: String,
						listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		map["star"] = star
		map["bend_star"] = bendStar
		map["view_star"] = viewStar
		map["quality_star"] = qualityStar
		map["info"] = info
		map["images"] = images
		observe(api.getRouteComment(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteCommentObserver(listener))
	}


	fun getRointComment(pointId: String,
						star: String,
						bendStar: String,
						viewStar: String,
						qualityStar: String,
						info: String,
						images: String,
						listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["point_id"] = pointId
		map["star"] = star
		map["bend_star"] = bendStar
		map["view_star"] = viewStar
		map["quality_star"] = qualityStar
		map["info"] = info
		map["images"] = images
		observe(api.getRointComment(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RointCommentObserver(listener))
	}

	/**
	 * Route and point comment lists page by 10, while getShopCommentList asks for 9999 per page.
	 */
	fun getCommentList(routeId: String, page: Int, listener: BaseCallback<BaseResponse<List<RoadCommnetBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getCommentList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(CommentListObserver(listener))
	}

	fun getPointCommentList(pointId: String, page: Int, listener: BaseCallback<BaseResponse<List<RoadCommnetBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["point_id"] = pointId
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getPointCommentList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointCommentListObserver(listener))
	}


	fun getShopComment(shopId: String, star: String, info: String, images: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["shop_id"] = shopId
		map["star"] = star
		map["info"] = info
		map["images"] = images
		observe(api.getShopComment(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopCommentObserver(listener))
	}

	/**
	 * pageSize 9999 means one page index of 1 can return up to 9999 comments if the server applies
	 * it.
	 */
	fun getShopCommentList(shopId: String, page: Int, listener: BaseCallback<BaseResponse<List<RoadCommnetBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["shop_id"] = shopId
		map["page"] = page
		map["pageSize"] = 9999
		observe(api.getShopCommentList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopCommentListObserver(listener))

	}

	fun getShopType(listener: BaseCallback<BaseResponse<List<ShopTypeBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getShopType(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopTypeObserver(listener))
	}

	/**
	 * Body identical to getShopMyMark: pageSize 9999 with Double coordinates. Only the endpoint
	 * and observer differ.
	 */
	fun getShopMine(page: Int, lng: Double, lat: Double, listener: BaseCallback<BaseResponse<List<ShopMineBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["page"] = page
		map["pageSize"] = 9999
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getShopMine(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopMineObserver(listener))
	}

	fun getShopMyMark(page: Int, lng: Double, lat: Double, listener: BaseCallback<BaseResponse<List<ShopMineBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["page"] = page
		map["pageSize"] = 9999
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getShopMyMark(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopMyMarkObserver(listener))
	}

	/**
	 * Sends shop_id plus the caller's Double coordinates; the result is a single ShopDetailsBean.
	 */
	fun getShopInfo(shopId: String, lng: Double, lat: Double, listener: BaseCallback<BaseResponse<ShopDetailsBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["shop_id"] = shopId
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getShopInfo(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopInfoObserver(listener))
	}

	/**
	 * Carries every getShopCreate field plus shop_id, with the same one-up numbering of the info
	 * and giving keys. The payload type is String?, so a null result must be handled by the
	 * listener.
	 */
	fun getShopIsMine(shopId: String, name: String,
					  typeId: String,
					  city: String,
					  address: String,
					  lng: String,
					  lat: String,
					  owner: String,
					  tel: String,
					  shopImage: String,
					  isOwner: String,
					  consumption: String,
					  info: String,
					  infoImages: String,
					  giving: String,
					  businessImage: String,
					  ownerCardImage: String,
					  ownerCardImageBack: String,
					  info1: String,
					  info2: String,
					  info3: String,
					  giving1: String,
					  giving2: String,
					  giving3: String,
					  listener: BaseCallback<BaseResponse<String?>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["shop_id"] = shopId
		map["name"] = name
		map["type_id"] = typeId
		map["city"] = city
		map["address"] = address
		map["lng"] = lng
		map["lat"] = lat
		map["owner"] = owner
		map["tel"] = tel
		map["shop_image"] = shopImage
		map["is_owner"] = isOwner
		map["consumption"] = consumption
		map["info"] = info
		map["info2"] = info1
		map["info3"] = info2
		map["info4"] = info3
		map["info_images"] = infoImages
		map["giving"] = giving
		map["giving2"] = giving1
		map["giving3"] = giving2
		map["giving4"] = giving3
		map["business_image"] = businessImage
		map["owner_card_image"] = ownerCardImage
		map["owner_card_image_back"] = ownerCardImageBack
		observe(api.getShopIsMine(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopIsMineObserver(listener))
	}

	/**
	 * Same body as getShopIsMine, sent to the edit endpoint, with a non-null String payload type.
	 */
	fun getShopEdit(shopId: String, name: String,
					typeId: String,
					city: String,
					address: String,
					lng: String,
					lat: String,
					owner: String,
					tel: String,
					shopImage: String,
					isOwner: String,
					consumption: String,
					info: String,
					infoImages: String,
					giving: String,
					businessImage: String,
					ownerCardImage: String,
					ownerCardImageBack: String,
					info1: String,
					info2: String,
					info3: String,
					giving1: String,
					giving2: String,
					giving3: String,
					listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["shop_id"] = shopId
		map["name"] = name
		map["type_id"] = typeId
		map["city"] = city
		map["address"] = address
		map["lng"] = lng
		map["lat"] = lat
		map["owner"] = owner
		map["tel"] = tel
		map["shop_image"] = shopImage
		map["is_owner"] = isOwner
		map["consumption"] = consumption
		map["info"] = info
		map["info2"] = info1
		map["info3"] = info2
		map["info4"] = info3
		map["info_images"] = infoImages
		map["giving"] = giving
		map["giving2"] = giving1
		map["giving3"] = giving2
		map["giving4"] = giving3
		map["business_image"] = businessImage
		map["owner_card_image"] = ownerCardImage
		map["owner_card_image_back"] = ownerCardImageBack
		observe(api.getShopEdit(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopEditObserver(listener))
	}

	/**
	 * Sends no page or pageSize at all, leaving paging to the server's defaults, unlike
	 * getShopLike.
	 */
	fun getShopList(typeId: String, lng: Double, lat: Double, listener: BaseCallback<BaseResponse<List<ShopMineBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["type_id"] = typeId
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getShopList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopListObserver(listener))
	}

	fun getShopLike(typeId: String, lng: Double, lat: Double, listener: BaseCallback<BaseResponse<List<ShopMineBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["type_id"] = typeId
		map["lng"] = lng
		map["lat"] = lat
		// page is fixed at 1 and the size at 10, so this call never reaches a second page.
		map["page"] = 1
		map["pageSize"] = 10

		observe(api.getShopLike(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopLikeObserver(listener))
	}

	/**
	 * Sends only the position; RoadIndexBean is the type whose nested PointBean the point list
	 * methods return.
	 */
	fun getRoadIndex(lng: Double, lat: Double, listener: BaseCallback<BaseResponse<RoadIndexBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getRoadIndex(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RoadIndexObserver(listener))
	}

	/**
	 * Sends route_id only and returns one LaseCommentBean rather than a list.
	 */
	fun getLastComment(routeId: String, listener: BaseCallback<BaseResponse<LaseCommentBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		observe(api.getLastComment(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(LastCommentObserver(listener))
	}

	/**
	 * Base request only; the banner arrives as a list of strings.
	 */
	fun getRouteBanner(listener: BaseCallback<BaseResponse<List<String>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getRouteBanner(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteBannerObserver(listener))
	}

	/**
	 * Looks up by the clock_id key, not the id key that getClockComplete sends.
	 */
	fun getClockSummary(clockId: String, listener: BaseCallback<BaseResponse<ClockSummaryBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["clock_id"] = clockId
		observe(api.getClockSummary(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ClockSummaryObserver(listener))
	}

	/**
	 * Sends draft_id only, the same key getRouteConfirm and getDraftInfo use.
	 */
	fun getRouteDeleteDraft(draftId: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["draft_id"] = draftId
		observe(api.getRouteDeleteDraft(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteDeleteDraftObserver(listener))
	}

	/**
	 * Same keys as getRoutecreate but names the target by route_id instead of draft_id, with a
	 * non-null String result.
	 */
	fun getRouteEdit(title: String, type: String,
					 difficulty: String,
					 traffic: String,
					 special: String,
					 routeId: String,
					 star: String,
					 bendStar: String,
					 viewStar: String,
					 qualityStar: String,
					 images: String,
					 info: String,
					 listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["title"] = title
		map["type"] = type
		map["difficulty"] = difficulty
		map["traffic"] = traffic
		map["special"] = special
		map["route_id"] = routeId
		map["star"] = star
		map["bend_star"] = bendStar
		map["view_star"] = viewStar
		map["quality_star"] = qualityStar
		map["images"] = images
		map["info"] = info
		observe(api.getRouteEdit(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteEditObserver(listener))
	}

	fun getReportItem(listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getReportItem(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ReportItemObserver(listener))
	}

	fun getPointReportItem(listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getPointReportItem(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointReportItemObserver(listener))
	}

	/**
	 * The report text goes under info alongside route_id; getPointSubmitReport mirrors it with
	 * point_id on its own endpoint.
	 */
	fun getSubmitReport(routeId: String, info: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		map["info"] = info
		observe(api.getSubmitReport(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(SubmitReportObserver(listener))
	}

	fun getPointSubmitReport(pointId: String, info: String, listener: BaseCallback<BaseResponse<String>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["point_id"] = pointId
		map["info"] = info
		observe(api.getPointSubmitReport(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointSubmitReportObserver(listener))
	}

	/**
	 * type is fixed at 4 here, while getMyShopCollection uses 2 and getMyRoadCollection uses 3,
	 * each on its own endpoint. This listener also accepts a null list.
	 */
	fun getMyPointCollection(lng: String, lat: String, page: Int, listener: BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>?>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["lng"] = lng
		map["lat"] = lat
		map["type"] = 4
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getMyPointCollection(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(MyPointCollectionObserver(listener))
	}

	/**
	 * All three reply methods send the same common_id, info and nickname keys and return one
	 * ReplayBean; only the endpoint and observer differ.
	 */
	fun getRouteReply(commonId: String, info: String, nickname: String, listener: BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["common_id"] = commonId
		map["info"] = info
		map["nickname"] = nickname
		observe(api.getRouteReply(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteReplyObserver(listener))
	}

	fun getPointReply(commonId: String, info: String, nickname: String, listener: BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["common_id"] = commonId
		map["info"] = info
		map["nickname"] = nickname
		observe(api.getPointReply(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointReplyObserver(listener))
	}

	fun getShopReply(commonId: String, info: String, nickname: String, listener: BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["common_id"] = commonId
		map["info"] = info
		map["nickname"] = nickname
		observe(api.getShopReply(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(ShopReplyObserver(listener))
	}


	/**
	 * Returns an Int, as getRouteCollection and getPointCollection do, and each of the three sends
	 * just its one id key.
	 */
	fun getCollectioin(shopId: String, listener: BaseCallback<BaseResponse<Int>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["shop_id"] = shopId
		observe(api.getCollectioin(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(CollectioinObserver(listener))
	}


	fun getRouteCollection(routeId: String, listener: BaseCallback<BaseResponse<Int>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["route_id"] = routeId
		observe(api.getRouteCollection(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RouteCollectionObserver(listener))
	}

	fun getPointCollection(pointId: String, listener: BaseCallback<BaseResponse<Int>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["point_id"] = pointId
		observe(api.getPointCollection(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointCollectionObserver(listener))
	}

	fun getMyShopCollection(lng: String, lat: String, page: Int, listener: BaseCallback<BaseResponse<List<ShopMineBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["lng"] = lng
		map["lat"] = lat
		map["type"] = 2
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getMyShopCollection(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(MyShopCollectionObserver(listener))
	}

	fun getMyRoadCollection(lng: String, lat: String, page: Int, listener: BaseCallback<BaseResponse<List<RouteLibraryBean>>>) {
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["lng"] = lng
		map["lat"] = lat
		map["type"] = 3
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getMyRoadCollection(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(MyRoadCollectionObserver(listener))
	}

	/**
	 * Calls the same api.getRoadRank endpoint as getRoadRank and differs only in type 4 instead of
	 * 1. getUserRank uses 2 and getIntegralRank uses 3 on their own endpoints, and all four send
	 * area, city and a page size of 10.
	 */
	fun getPointRank(area:String,city:String,page:Int,listener: BaseCallback<BaseResponse<List<RoadRankBean>>>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["type"] = 4
		map["area"] = area
		map["city"] = city
		map["page"] = page
		map["pageSize"] = 10
		// The endpoint is shared with getRoadRank, but the response goes to PointRankObserver,
		// keeping the point ranking on its own observer.
		observe(api.getRoadRank(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointRankObserver(listener))
	}



	fun getRoadRank(area:String,city:String,page:Int,listener: BaseCallback<BaseResponse<List<RoadRankBean>>>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["type"] = 1
		map["area"] = area
		map["city"] = city
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getRoadRank(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(RoadRankObserver(listener))

	}


	fun getUserRank(area:String,city:String,page:Int,listener: BaseCallback<BaseResponse<List<UserRankBean>>>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["type"] = 2
		map["area"] = area
		map["city"] = city
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getUserRank(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(UserRankObserver(listener))
	}

	fun getIntegralRank(area:String,city:String,page:Int,listener: BaseCallback<BaseResponse<List<IntegralTankBean>>>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["type"] = 3
		map["area"] = area
		map["city"] = city
		map["page"] = page
		map["pageSize"] = 10
		observe(api.getIntegralRank(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(IntegralRankObserver(listener))
	}

	/**
	 * Sends the point's name, address, position and intro with the same type, rating and image
	 * keys the route methods use, plus alt_max and alt_min. All values are Strings.
	 */
	fun getPointCreate(name:String,address:String,lng:String,lat:String,intro:String,type:String,difficulty:String,traffic:String,
					   special:String,star:String,bendStar:String,viewStar:String,qualityStar:String,images:String,altMax:String,altMin:String,
					   info:String,listener: BaseCallback<BaseResponse<String>>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["name"] = name
		map["address"] = address
		map["lng"] = lng
		map["lat"] = lat
		map["intro"] = intro
		map["type"] = type
		map["difficulty"] = difficulty
		map["traffic"] = traffic
		map["special"] = special
		map["star"] = star
		map["bend_star"] = bendStar
		map["view_star"] = viewStar
		map["quality_star"] = qualityStar
		map["images"] = images
		map["alt_max"] = altMax
		map["alt_min"] = altMin
		map["info"] = info
		observe(api.getPointCreate(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointCreateObserver(listener))
	}


	/**
	 * Coordinates are Strings here, unlike getShopInfo, which takes Doubles.
	 */
	fun getPointInfo(pointId:String,lng: String,lat:String,listener: BaseCallback<BaseResponse<PointInfoBean>>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest

		map["point_id"] = pointId
		map["lng"] = lng
		map["lat"] = lat
		observe(api.getPointInfo(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(PointInfoObserver(listener))
	}

	/**
	 * The listener type allows a null response, a null list and null entries. Nothing is sent
	 * beyond the base request.
	 */
	fun getVideoList(listener: BaseCallback<BaseResponse<List<VideoBean?>?>?>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		observe(api.getVideoList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(VideoListObserver(listener))
	}

	/**
	 * Pages by 10 with the caller's index; the result is a single FindBean rather than a list.
	 */
	fun getFindList(pageNum: Int,listener: BaseCallback<BaseResponse<FindBean>>){
		val map: ArrayMap<String, Any> = BaseBiz.getInstances().baseRequest
		map["page"] = pageNum
		map["pageSize"] = 10
		observe(api.getFindList(Client.INSTANCE.responseBodyFnc(map)))
				.subscribe(FindListObserver(listener))
	}


}
