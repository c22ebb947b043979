/*
 * Holds an id, a name and info, each a nullable string.
 */
package com.selretro.molvmap.bean

class RouteTypeBean {
    var id: String? = null
    var name: String? = null
    var info: String? = null
}
