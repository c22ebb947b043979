/*
 * Holds a nickname, clock and avatar as nullable strings.
 */
package com.selretro.molvmap.bean

class UserRankBean {
    var nickname: String? = null
    var clock: String? = null
    var avatar: String? = null
}
