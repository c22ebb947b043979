/*
 * Holds coordinate and time helpers; both date formats use the JVM's default time zone.
 */
package com.selretro.molvmap.yingyan.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object CommonUtil {

    /** 经纬度是否为 0 点 */
    fun isZeroPoint(latitude: Double, longitude: Double): Boolean =
        abs(latitude) < 0.00000001 && abs(longitude) < 0.00000001

    /** "yyyy-MM-dd HH:mm:ss" 转为时间戳（秒），无法解析时为 0 */
    fun toTimeStamp(time: String): Long = try {
        // The date is parsed in the default time zone, and milliseconds are divided down to whole
        // seconds.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)!!.time / 1000
    } catch (e: Exception) {
        // Unparseable or empty input gives 0 instead of throwing.
        0
    }

    /** 毫秒时间戳转为 "HH:mm:ss" */
    fun getHMS(timeMillis: Long): String = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(timeMillis))
}
