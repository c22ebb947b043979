/*
 * Holds the fields of one summary: avatar, nickname, model, weather, title, length, altitude
 * range, city, counts and duration. Every field is a nullable string except duration_time, a
 * Double that stays 0.0 unless it is set.
 */
package com.selretro.molvmap.bean

class ClockSummaryBean {
    var avatar: String? = null
    var background: String? = null
    var weather_info: String? = null
    var weather_temperature: String? = null
    var weather_wid: String? = null
    var nickname: String? = null
    var model: String? = null
    var createtime_text: String? = null
    var title: String? = null
    var length: String? = null
    var alt_max: String? = null
    var alt_min: String? = null
    var city: String? = null
    var this_count: String? = null
    var total_count: String? = null
    var complete: String? = null
    var duration: String? = null
    var duration_time: Double = 0.0
}
