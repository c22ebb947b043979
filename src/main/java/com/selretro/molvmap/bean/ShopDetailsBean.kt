package com.selretro.molvmap.bean

class ShopDetailsBean {
    var id: String? = null//	商家ID
    var name: String? = null//	商家名称
    var type_id :String? = null// 商家类 ID
    var type_name :String? = null//商家分类
    var shop_image: String? = null//	商家照片
    var star :String? = null//综合评分
    var owner :String? = null//申请人
    var is_owner :String? =null //是否持证商家：0=否，1=是
    var tel: String? = null
    var city :String? = null//	所在城市
    var address :String? =null //详细地址
    /**
     * lng and lat are non-null Doubles defaulting to 0.0, so an unset coordinate reads as 0.0,
     * never null.
     */
    var lng :Double = 0.0//	经度
    var lat :Double = 0.0//	纬度
    var info : String? = null
    var info2 :String? = null
    var info3 :String? = null
    var info4 :String? = null
    var info_images: String? = null
    var consumption :String? = null
    var giving :String? = null
    var giving2 :String? = null
    var giving3 :String? = null
    var giving4 :String? = null
    var cert_time: String? = null
    var status: String? = null//	状态:0=下架,1=上架
    var distance :String? = null
    /**
     * is_collection is an Int, while is_owner, status and edit are String codes; compare each in
     * its own type.
     */
    var is_collection :Int = 0//	是否收藏0=未收藏,1=已收藏
    var cert :String? = null// 商家认证
    var status_text :String? =null
    /**
     * Images appear both as single strings and as lists in the _arr fields.
     */
    var info_images_arr: List<String>? = null
    var business_image_arr: List<String>? = null
    var owner_card_image: String? = null
    var owner_card_image_back: String? = null
    var edit :String? = null //能否编辑商家
}
