/*
 * User profile fields as nullable strings, with gender an Int that defaults to 0.
 */
package com.selretro.molvmap.bean

class UserIndexBean {
    var avatar: String? = null
    var nickname: String? = null
    var birthday: String? = null
    var city: String? = null
    var tel: String? = null
    var model: String? = null
    var score: String? = null
    var level: String? = null
    var gender: Int = 0
    var is_sign: String? = null
    var car: String? = null
}
