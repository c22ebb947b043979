/*
 * A comment with its author, star, text, images and replies; each ReplayBean reply names its
 * author and p_nickname.
 */
package com.selretro.molvmap.bean

class RoadCommnetBean {
    var id: String? = null
    var avatar: String? = null
    var star: String? = null
    var model: String? = null
    var nickname: String? = null
    var createtime_text: String? = null
    var info: String? = null
    var images: List<String>? = null
    /**
     * Starts as an empty ArrayList, not null, so replies can be added to a fresh comment straight
     * away.
     */
    var reply: MutableList<ReplayBean> = ArrayList()
    var isExpanded: Boolean = false // 客户端状态, 不来自服务器

    class ReplayBean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var p_nickname: String? = null
        var info: String? = null
        var createtime_text: String? = null
    }
}
