/*
 * Achievements split into two lists, has and not; each entry is an id, a name, an image and info.
 */
package com.selretro.molvmap.bean

class AchievementBean {
    var has: List<DataBean>? = null
    var not: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var name: String? = null
        var image: String? = null
        var info: String? = null
    }
}
