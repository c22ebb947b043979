/*
 * Holds an id, a title, a star and an image, all nullable strings.
 */
package com.selretro.molvmap.bean

class RoadRankBean {
    var id: String? = null
    var title: String? = null
    var star: String? = null
    var image: String? = null
}
