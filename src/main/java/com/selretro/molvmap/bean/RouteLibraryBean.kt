/*
 * One route in a list: image, title, star, type, length, difficulty, altitude, distance and
 * weather texts, two coordinate pairs as strings, and an ArrayList of point strings, all nullable.
 */
package com.selretro.molvmap.bean

class RouteLibraryBean {
    var id: String? = null
    var image: String? = null
    var title: String? = null
    var star: String? = null
    var type_text: String? = null
    var length: String? = null
    var difficulty_text: String? = null
    var alt_max: String? = null
    var distance: String? = null
    var clocking: String? = null
    var clocked: String? = null
    var weather_info: String? = null
    var weather_air: String? = null
    var weather_temperature: String? = null
    var weather_wid: String? = null
    var lng: String? = null
    var lat: String? = null
    var lat2: String? = null
    var lng2: String? = null
    var point: ArrayList<String>? = null
}
