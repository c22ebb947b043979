/*
 * Groups three nullable lists: routes, shops and points. Every entry keeps its own fields, mostly
 * as nullable strings. PointBean and ShopBean implement Serializable, so they can go through Java
 * serialization, while RouteInfoBean does not. Each route carries two coordinate pairs and a list
 * of point strings.
 */
package com.selretro.molvmap.bean

import java.io.Serializable

class RoadIndexBean {
    var route: List<RouteInfoBean>? = null
    var shop: List<ShopBean>? = null
    var point: List<PointBean>? = null

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
     * removing fields changes it.
     */
    class PointBean : Serializable {
        var id: String? = null
        var name: String? = null
        var image: String? = null
        var star: String? = null
        var address: String? = null
        var distance: String? = null
        var status: String? = null
        var type_text: String? = null
        var difficulty_text: String? = null
        var alt_max: String? = null
        var lat: String? = null
        var lng: String? = null
        var clocking: String? = null
        var clocked: String? = null
        var weather_info: String? = null
        var weather_air: String? = null
        var weather_temperature: String? = null
        var weather_wid: String? = null
    }

    class ShopBean : Serializable {
        var id: String? = null
        var name: String? = null
        var shop_image: String? = null
        var address: String? = null
        var distance: String? = null
        var cert: String? = null
        var star: String? = null
        var lat: String? = null
        var lng: String? = null
        /**
         * The only Int in ShopBean; it stays 0 when no value is given.
         */
        var type_id: Int = 0
    }

    class RouteInfoBean {
        var id: String? = null
        var lng: String? = null
        var lat: String? = null
        /**
         * A second coordinate pair next to lat/lng; all four are strings that callers must parse.
         */
        var lat2: String? = null
        var lng2: String? = null
        var length: String? = null
        /**
         * Declared as ArrayList rather than List, so assigning it needs an ArrayList.
         */
        var point: ArrayList<String>? = null
        var image: String? = null
        var title: String? = null
        var duration: String? = null
        var alt_max: String? = null
        var alt_min: String? = null
        var star: String? = null
        var clocked: String? = null
        var clocking: String? = null
        var weather_info: String? = null
        var weather_air: String? = null
        var weather_temperature: String? = null
        var weather_wid: String? = null
    }
}
