/*
 * Holds a duration, a length and a list of point strings, all nullable.
 */
package com.selretro.molvmap.bean

class BehaviorBean {
    var duration: String? = null
    var point: List<String>? = null
    var length: String? = null
}
