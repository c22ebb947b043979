/*
 * Holds a nickname, score_all and an avatar, all nullable strings.
 */
package com.selretro.molvmap.bean

class IntegralTankBean {
    var nickname: String? = null
    var score_all: String? = null
    var avatar: String? = null
}
