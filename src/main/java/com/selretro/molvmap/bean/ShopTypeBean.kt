package com.selretro.molvmap.bean

/**
 * Fields are @JvmField so that getId()/getName() can stand beside .id/.name; callers use both.
 */
class ShopTypeBean {
    @JvmField var id: String? = null
    @JvmField var name: String? = null

    fun getId() = id
    fun getName() = name
}
