/*
 * A process-wide mutable holder; each field reads zero until something writes it.
 */
package com.selretro.molvmap.yingyan.utils

/**
 * 鹰眼查询到的当前位置（locTime 单位秒）
 */
object CurrentLocation {
    var locTime: Long = 0
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
