/*
 * Holds a version-check response and its nested update details; every field is a read-only val
 * that starts at a default value.
 */
package com.selretro.molvmap.bean

class VersionInfoBean {
    val code = 0
    val msg: String? = null
    val time: Long = 0
    val data: UpdateData? = null

    class UpdateData {
        val update = false //是否需要更新
        val new_version: String? = null //后台版本号
        val title: String? = null //彈框标题
        val content: String? = null // 更新内容
        val download_link: String? = null // 下载地址
    }
}
