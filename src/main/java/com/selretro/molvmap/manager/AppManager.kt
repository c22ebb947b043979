/*
 * Process-wide last-known province, city and coordinates; the strings start empty and the
 * coordinates start at 0.0.
 */
package com.selretro.molvmap.manager

/**
 * 最近一次定位得到的位置
 */
object AppManager {
    @JvmField
    var province: String = ""
    @JvmField
    var city: String = ""
    var longitude: Double = 0.0
    var latitude: Double = 0.0

    fun getProvince() = province

    fun getCity() = city
}
