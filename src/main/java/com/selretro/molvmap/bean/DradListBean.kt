/*
 * List-row holder of nullable strings: id, image, title, star, type and difficulty text, length,
 * top altitude, distance and applyed.
 */
package com.selretro.molvmap.bean

class DradListBean {
    var id: String? = null
    var image: String? = null
    var title: String? = null
    var star: String? = null
    var type_text: String? = null
    var length: String? = null
    var difficulty_text: String? = null
    var alt_max: String? = null
    var distance: String? = null
    var applyed: String? = null
}
