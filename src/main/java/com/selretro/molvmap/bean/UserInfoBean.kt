/*
 * Wraps a nullable userinfo that holds a token and an id.
 */
package com.selretro.molvmap.bean

class UserInfoBean {
    var userinfo: UserinfoBean? = null

    class UserinfoBean {
        var token: String? = null
        var id: String? = null
    }
}
