/*
 * Holds one shop's details as mutable, mostly nullable properties, and adds named getter functions
 * that only return the current value of each property. The getters read the properties directly,
 * so a value changed after assignment is seen on the next call.
 */
package com.selretro.molvmap.bean

class ShopDetailsBean {
    var id: String? = null//	商家ID
    var name: String? = null//	商家名称
    var type_id :String? = null// 商家类 ID
    var type_name :String? = null//商家分类
    var shop_image: String? = null//	商家照片
    var star :String? = null//综合评分
    var owner :String? = null//申请人
    /**
     * Kept as a String such as "0" or "1", so is_owner() below returns that text, not a Boolean.
     */
    var is_owner :String? =null //是否持证商家：0=否，1=是
    var tel: String? = null
    var city :String? = null//	所在城市
    var address :String? =null //详细地址
    /**
     * Non-null with a 0.0 default, so a missing coordinate reads as 0.0 and cannot be told apart
     * from a real zero; getLat and getLng return these Doubles.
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
     * An Int flag, unlike String flags such as is_owner and status, so callers compare it with 0
     * or 1 as a number.
     */
    var is_collection :Int = 0//	是否收藏0=未收藏,1=已收藏
    var cert :String? = null// 商家认证
    var status_text :String? =null
    var info_images_arr: List<String>? = null
    var business_image_arr: List<String>? = null
    var owner_card_image: String? = null
    var owner_card_image_back: String? = null
    var edit :String? = null //能否编辑商家

    /*
     * Getter-style calls used by ShopDetailsEditActivity and ShopShareDialog. @JvmName keeps them
     * apart from the properties' own JVM getters.
     */
    @JvmName("addressOf") fun getAddress() = address
    @JvmName("certOf") fun getCert() = cert
    @JvmName("cityOf") fun getCity() = city
    @JvmName("consumptionOf") fun getConsumption() = consumption
    @JvmName("distanceOf") fun getDistance() = distance
    @JvmName("editOf") fun getEdit() = edit
    @JvmName("givingOf") fun getGiving() = giving
    @JvmName("giving2Of") fun getGiving2() = giving2
    @JvmName("giving3Of") fun getGiving3() = giving3
    @JvmName("giving4Of") fun getGiving4() = giving4
    @JvmName("infoOf") fun getInfo() = info
    @JvmName("info2Of") fun getInfo2() = info2
    @JvmName("info3Of") fun getInfo3() = info3
    @JvmName("info4Of") fun getInfo4() = info4
    @JvmName("info_images_arrOf") fun getInfo_images_arr() = info_images_arr
    @JvmName("latOf") fun getLat() = lat
    @JvmName("lngOf") fun getLng() = lng
    @JvmName("nameOf") fun getName() = name
    @JvmName("ownerOf") fun getOwner() = owner
    @JvmName("owner_card_imageOf") fun getOwner_card_image() = owner_card_image
    @JvmName("owner_card_image_backOf") fun getOwner_card_image_back() = owner_card_image_back
    @JvmName("shop_imageOf") fun getShop_image() = shop_image
    @JvmName("starOf") fun getStar() = star
    @JvmName("telOf") fun getTel() = tel
    @JvmName("type_idOf") fun getType_id() = type_id
    @JvmName("type_nameOf") fun getType_name() = type_name
    /**
     * Shares its Kotlin name with the is_owner property, which Kotlin allows because one is a
     * function and the other a property.
     */
    @JvmName("isOwnerOf") fun is_owner() = is_owner
}
