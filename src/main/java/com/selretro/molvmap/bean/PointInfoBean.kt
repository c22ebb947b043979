/*
 * Detail fields for one point: coordinates, address, star ratings, type and difficulty texts,
 * poster details, weather, comment images and collection state. All fields are nullable strings
 * except is_collection, an Int that stays 0 unless set, and comment_images, a nullable list.
 */
package com.selretro.molvmap.bean

class PointInfoBean {
    /**
     * lat and lng are strings, so callers have to parse them before using them as numbers.
     */
    var lat: String? = null
    var lng: String? = null
    var address: String? = null
    var bend_star: String? = null
    var view_star: String? = null
    var quality_star: String? = null
    var alt_max: String? = null
    var type_text: String? = null
    var difficulty_text: String? = null
    var traffic_text: String? = null
    var special_text: String? = null
    var info_text: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var model: String? = null
    var distance: String? = null
    var image: String? = null
    var is_collection: Int = 0
    var comment_images: List<String>? = null
    var clocked: String? = null
    var clocking: String? = null
    var weather_info: String? = null
    var weather_air: String? = null
    var weather_temperature: String? = null
    var weather_wid: String? = null
}
