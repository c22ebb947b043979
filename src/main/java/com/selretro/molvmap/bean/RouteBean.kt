package com.selretro.molvmap.bean

class RouteBean {
    var id: String? = null//	路线ID
    var title: String? = null//	标题
    var type: String? = null//	分类
    var difficulty: String? = null//	季节
    var traffic: String? = null//	车辆通行状况
    var special: String? = null//	线路类型
    var length: String? = null//	线路长度
    var bend: String? = null//	弯道数
    var duration: String? = null//	时长
    var alt_max: String? = null//	最高海拔
    var alt_min: String? = null//	最低海拔
    /**
     * Coordinates are strings here, unlike the Double lng and lat in ShopDetailsBean, so parse
     * them before numeric use.
     */
    var lng: String? = null//	起点经度
    var lat: String? = null//	起点纬度
    var lng2: String? = null//	终点经度
    var lat2: String? = null//	终点纬度
    var star: String? = null//	综合星级
    var bend_star: String? = null//	弯道指数
    var view_star: String? = null//	风景质量
    var quality_star: String? = null//	路面质量
    var createtime: String? = null//	创建时间
    var status: String? = null //	线路状态0=待审核,1=上架,2=下架
    var nickname: String? = null//	昵称
    var avatar: String? =null //头像
    var model: String? = null//	关联车型
    var image: String? = null
    var distance: String? = null
    var type_text: String? = null  //类型
    var difficulty_text: String? = null  //季节
    var traffic_text: String? = null //车辆通行状况
    var special_text: String? = null //线路类型
    var info_text: String? = null //简述
    var info: String? = null //简述
    var images: String? = null
    var createtime_text: String? = null   //ex时间
    var comment_images: List<String>? = null
    /**
     * is_collection is an Int while status, clocked and edit are String codes, so compare each in
     * its own type.
     */
    var is_collection: Int = 0//是否收藏0=未收藏,1=已收藏
    var status_text: String? = null
    var url: String? = null
    var confirmed: String? = null //打卡审核通过的文章数
    var edit: String? = null //能否编辑线路
    /**
     * The point list and comment_images are nullable; check for null before iterating.
     */
    var point: ArrayList<String>?=null
    var clocking: String? = null //	打卡
    /**
     * Compare clocked against "0", "1" or "2" as strings, not as numbers.
     */
    var clocked: String? = null //	打卡按钮状态0不可点,1可打卡,2已打卡
    var weather_info: String? = null //	天气
    var weather_air: String? = null //	PM2.5
    var weather_temperature: String? = null //	气温
    var weather_wid: String? = null //	天气图标
}
