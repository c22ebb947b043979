/*
 * A shop's listing fields as nullable strings, with lng and lat as Doubles that default to 0.0
 * instead of strings.
 */
package com.selretro.molvmap.bean

class ShopMineBean {
    var id: String? = null
    var name: String? = null
    var star: String? = null
    var shop_image: String? = null
    var cert: String? = null
    var tel: String? = null
    var info: String? = null
    var city: String? = null
    var address: String? = null
    var distance: String? = null
    var lng: Double = 0.0
    var lat: Double = 0.0
    var status: String? = null
    var cert_time_text: String? = null
    var status_text: String? = null
}
