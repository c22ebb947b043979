/*
 * Holds an info string and a nullable list of brands, each with id, logo_image and name.
 */
package com.selretro.molvmap.bean

class PhoneSetBean {
    var info: String? = null
    var brand: List<BrandBean>? = null

    class BrandBean {
        var id: String? = null
        var logo_image: String? = null
        var name: String? = null
    }
}
