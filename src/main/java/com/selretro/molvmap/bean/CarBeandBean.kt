/*
 * Holds an id and a name, both nullable strings.
 */
package com.selretro.molvmap.bean

class CarBeandBean {
    var id: String? = null
    var name: String? = null
}
