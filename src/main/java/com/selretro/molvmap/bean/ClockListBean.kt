/*
 * Holds one clock-in record's fields, each defaulting to an empty string.
 */
package com.selretro.molvmap.bean

class ClockListBean(
    var id: String = "",
    var duration: String = "",
    var model: String = "",
    var nickname: String = "",
    var createtime_text: String = ""
)
