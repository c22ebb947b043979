/*
 * Holds a list of entries, each with an image and a jump link; both classes are Serializable.
 */
package com.selretro.molvmap.bean

import java.io.Serializable

class FindBean : Serializable {
    var list: List<DataBean>? = null

    class DataBean : Serializable {
        var id: String? = null
        var image: String? = null
        var jump_link: String? = null
        var status_switch_text: String? = null
    }
}
