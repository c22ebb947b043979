package com.selretro.molvmap.bean

/**
 * Every field is a nullable String, including the switch and status codes, so compare against text
 * like "1".
 */
class CarInfoBean {
    var id: String? = null//	认证ID
    var brand_id: String? = null//	车标
    var type_id: String? = null//	车型
    var model_id: String? = null//	车款
    var card_image: String? = null//	行驶证照片
    var car_image: String? = null//	全车照片
    var switch :String? = null//是否展示认证车信息:0=关闭,1=开启
    var status :String? = null//status:审核状态:0=待审核,1=审核通过,2=审核不过
    var brand_text: String? =null //车品牌
    var type_text:  String? =null //车类型
    var model_text:  String? =null //车型号
    var status_text:  String? =null //状态
}
