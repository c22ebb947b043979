/*
 * Holds two nullable lists of strings, url and fullurl, for uploaded images.
 */
package com.selretro.molvmap.bean

class UpImageListEntity {
    var url:List<String>?=null
    var fullurl:List<String>?=null
}
