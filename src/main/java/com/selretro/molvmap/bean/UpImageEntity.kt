package com.selretro.molvmap.bean

/**
 * url is the stored relative path (read by OssManagerKt.upload).
 */
class UpImageEntity {
    var url: String? = null
}
